/*
 * Turns child device data into a map LatLng, or null when the device is null or reports isZero().
 */
package com.almevia.pnshared.helpers;

import com.google.android.gms.maps.model.LatLng;

import json.services.domain.ChildDeviceData;

/**
 * Location helpers for device data.
 */
public class DeviceLocation {
	
	/*
	 * Converts to LatLng
	 */
	public static LatLng toLatLng(ChildDeviceData device) {
		LatLng latlng = null;
		if(device != null && !device.isZero()) {
			latlng = new LatLng(device.getLatitude(), device.getLongitude());
		}
		return latlng;
	}
	
}
