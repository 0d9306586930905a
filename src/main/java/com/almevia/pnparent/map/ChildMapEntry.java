/*
 * Holds the two markers drawn for one child: the child's position marker and its zone marker.
 * ChildMapManager creates one entry per shown child, calls update on each refresh, matches marker
 * ids through hasChildMarker and hasZoneMarker, and calls clear before dropping the entry.
 */
package com.almevia.pnparent.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.almevia.pnparent.AlmeViaParentApplication;

import json.services.domain.ChildDeviceData;

public class ChildMapEntry {

	private ZoomLevel zoomLevel;
	private final Context context;
	private final long childId;
	private final ChildMarker childMarker;
	private final ChildMarker zoneMarker;

	public ChildMapEntry(AlmeViaParentApplication application, long childId, ZoomLevel zoomLevel) {
		super();
		this.zoomLevel = zoomLevel;
		this.context = application.getApplicationContext();
		this.childId = childId;
		this.childMarker = new ChildMarker(true, true);
		this.zoneMarker = new ChildMarker(true, true);
	}

	public long getChildId() {
		return childId;
	}

	/**
	 * showAccuracy only decides whether accuracy is drawn. The zone marker is redrawn from the child
	 * id on every update, whatever data holds.
	 */
	public void update(boolean centered, boolean showAccuracy, GoogleMap map, ChildDeviceData data, boolean multiple) {
		childMarker.setShowAccuracy(showAccuracy);
		childMarker.updateFromDevice(context, data, map, centered, zoomLevel, multiple);
		zoneMarker.showChildById(map, childId, context);
	}

	/**
	 * Compares with id.equals, so the id passed in must not be null.
	 */
	public boolean hasChildMarker(String id) {
		return id.equals(childMarker.getMarkerId());
	}

	public LatLng getPosition() {
		return (childMarker == null) ? null : childMarker.getPosition();
	}

	public boolean hasZoneMarker(String id) {
		return id.equals(zoneMarker.getMarkerId());
	}

	/**
	 * Removes both markers. The entry can be updated again afterwards, since its fields stay set.
	 */
	public void clear() {
		childMarker.clear();
		zoneMarker.clear();
	}
}
