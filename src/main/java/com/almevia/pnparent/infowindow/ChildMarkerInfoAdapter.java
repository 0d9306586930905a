/*
 * Fills the contents of Google Maps info windows for the child map's markers. getInfoContents asks
 * the IdLookup whether the tapped marker's id is a child marker or, failing that, a zone marker,
 * then inflates the matching layout and fills it from cached device, location and geofence state.
 * getInfoWindow returns null, so the map keeps its default frame and takes only the contents from
 * here.
 */
package com.almevia.pnparent.infowindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.medicgeo.app.R;
import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.alarm.TimeTextFormatter;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.map.IdLookup;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceTimeUtils;
import com.almevia.pnshared.helpers.DistanceFormatter;

import json.services.domain.ChildDeviceData;

public class ChildMarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

	private final AlmeViaParentApplication application;
	private final LayoutInflater inflater;
	/**
	 * Maps marker ids back to child ids. The shown implementation is ChildMapManager, which scans
	 * its entries for the id.
	 */
	private final IdLookup markerResolver;

	public ChildMarkerInfoAdapter(AlmeViaParentApplication application, LayoutInflater inflater, IdLookup markerResolver) {
		super();
		this.application = application;
		this.inflater = inflater;
		this.markerResolver = markerResolver;
	}

	/**
	 * Static, so other screens can fill the same child detail layout. Two cache reads feed the
	 * views. The last location (posData) drives accuracy, position age and location status. The
	 * last received data (statusData) drives battery and activity, and also goes into the status.
	 */
	public static void bindChildDetail(AlmeViaParentApplication application, View inflate, long childId) {
		TextView textDetailChildName = (TextView) inflate.findViewById(R.id.childDetailChildName);
		PairedDevice childDevice = PairedDeviceManager.INSTANCE.getChildDevice(childId);
		String deviceName = PairedDeviceManager.INSTANCE.getDeviceName(childId);
		textDetailChildName.setText(deviceName);

		ChildDeviceData posData = LocationCache.INSTANCE.getLastLocation(childId);
		ChildDeviceData statusData = LocationCache.INSTANCE.getLastReceived(childId);

		ChildHomeHolder.setBatteryText(application, (TextView) inflate.findViewById(R.id.marker_battery), statusData);

		ChildHomeHolder.setActivityIconForData((ImageView) inflate.findViewById(R.id.imageViewActivity), statusData, false);

		ChildHomeHolder.setAccuracyText(application, (TextView) inflate.findViewById(R.id.textPrecition), posData, true, R.dimen.infowindow_icon_size);

		ChildHomeHolder.setPositionAgeText((TextView) inflate.findViewById(R.id.positionAge), application, posData);

		// The status icon and progress bar are passed together so applyStatus can decide between
		// them using the device record and both data snapshots.
		ChildHomeHolder.applyStatus(application, childDevice, statusData, posData, (ImageView) inflate.findViewById(R.id.imageViewLocationStatus), (ProgressBar) inflate
			.findViewById(R.id.progressLocationStatus));

	}

	/**
	 * The title is the playzone label followed by the device name in brackets, for example
	 * "Playzone (Anna)".
	 */
	private void bindPlayzone(AlmeViaParentApplication application, View result, Long id) {
		String deviceName = PairedDeviceManager.INSTANCE.getDeviceName(id);
		TextView textDetailChildName = (TextView) result.findViewById(R.id.childDetailChildName);
		textDetailChildName.setText(application.getResources().getString(R.string.playzone) + " (" + deviceName + ")");
		GuardingEntry guardingEntry = GeofenceStateCache.INSTANCE.get(id);
		// With no guarding entry for this child, the remaining-time and diameter views keep
		// whatever text the layout gives them.
		if (guardingEntry != null) {
			TextView textDauer = (TextView) result.findViewById(R.id.textDauerRemaining);
			// Time left is measured from now to the entry's end time and handed to the formatter
			// as-is.
			long timeLeft = DeviceTimeUtils.timeUntil(guardingEntry.getEndTime());
			textDauer.setText(TimeTextFormatter.formatGuardingTimeLeft(application, timeLeft));

			TextView textRadius = (TextView) result.findViewById(R.id.textRadius);
			// The radius is formatted as a doubled distance, and the label beside it names a
			// diameter.
			String lbl = DistanceFormatter.formatDoubledDistance(application, guardingEntry.getRadius());
			String s = application.getResources().getString(R.string.fragement_fullmap_setguardingarea_diameter);
			textRadius.setText(lbl + " " + s);
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Child markers are checked before zone markers. A marker id that matches neither returns
		// null, and the map then falls back to its default contents.
		View result = null;
		Long id = markerResolver.getChildIdByChildMarker(marker.getId());

		if (id != null) {
			result = inflater.inflate(R.layout.view_marker, null);
			bindChildDetail(application, result, id);
		} else {
			id = markerResolver.getChildIdByZoneMarker(marker.getId());
			if (id != null) {
				result = inflater.inflate(R.layout.view_marker_playzone, null);
				bindPlayzone(application, result, id);
			}
		}

		return result;
	}

}
