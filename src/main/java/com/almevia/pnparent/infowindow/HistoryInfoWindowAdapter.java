/*
 * Builds the info window contents for markers on the location history map. The tapped marker is
 * resolved to a LocationItem through HistoryMapManager. A live item is filled from the latest
 * cached location of its child. A recorded item is filled from its own place and record. With no
 * item, the date and time fields are blanked.
 */
package com.almevia.pnparent.infowindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.data.history.LocationHistoryUtils;
import com.almevia.pnparent.map.HistoryMapManager;
import com.almevia.pnparent.map.LocationItem;

import json.services.domain.ChildDeviceData;

public class HistoryInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	private final Context context;
	private final HistoryMapManager markerSource;
	private final LayoutInflater inflater;

	public HistoryInfoWindowAdapter(Context context, LayoutInflater inflater, HistoryMapManager markerSource) {
		super();
		this.context = context;
		this.markerSource = markerSource;
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View inflate = inflater.inflate(R.layout.view_marker_history, null);
		// May be null when the marker is not one the history manager knows.
		LocationItem item = markerSource.findLocationByMarker(marker);
		TextView textDatum = (TextView) inflate.findViewById(R.id.historyDatum);
		TextView textUhrzeit = (TextView) inflate.findViewById(R.id.historyUhrzeit);
		if (item != null) {
			if (item.isLiveLocation()) {
				// If the cache has no location for the child, the layout is returned unfilled.
				ChildDeviceData data = LocationCache.INSTANCE.getLastLocation(item.getChildId());
				if (data != null) {
					textDatum.setText(LocationHistoryUtils.formatDate(context, data.getTimeLocation()));
					textUhrzeit.setText(LocationHistoryUtils.formatTime(context, data.getTimeLocation()));

					// A fresh ChildDeviceData carrying only the accuracy is built so the shared
					// accuracy helper sees no other fields of the cached record.
					ChildDeviceData st = new ChildDeviceData();
					st.setAccuracy(data.getAccuracy());

					ChildHomeHolder.setAccuracyText(context, (TextView) inflate.findViewById(R.id.textPrecition), st, true, R.dimen.childdetail_icon_size);
					ChildHomeHolder
						.setBatteryOrHide(context, (TextView) inflate.findViewById(R.id.marker_battery), data.getBatteryInPercent());

				}
			} else {
				// For recorded places, the date comes from the place, and the time text is a
				// period built from the record key and the place.
				textDatum.setText(LocationHistoryUtils.formatRecordDate(context, item.getPlace()));
				textUhrzeit.setText(LocationHistoryUtils.formatPeriod(context, item.getRecord().getKey(), item.getPlace()));

				ChildDeviceData st = new ChildDeviceData();
				st.setAccuracy(item.getAccuracy());

				ChildHomeHolder.setAccuracyText(context, (TextView) inflate.findViewById(R.id.textPrecition), st, true, R.dimen.childdetail_icon_size);
				// Battery shown is the level at the end of the stay at that place.
				ChildHomeHolder.setBatteryOrHide(context, (TextView) inflate.findViewById(R.id.marker_battery), item.getPlace().getBatteryEnd());

			}
		} else {
			// Blanks the fields so the window never shows the layout's placeholder text.
			textDatum.setText("");
			textUhrzeit.setText("");
		}

		return inflate;
	}

}
