/*
 * Shows one child's latest status as a pager page of the full map: position age, activity icon,
 * location status, name, speed and accuracy. All of it is read from the location cache and the
 * paired device records for the child id in the arguments. The detail layouts start hidden and
 * appear on the first refresh that finds the full map activity. Tapping the details moves the
 * camera to the child's last cached position at a fixed zoom. Resuming restarts the activity's
 * updater and refreshes; pausing stops it unless the fragment is being removed.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapSection;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.activities.home.ChildStatusIcon;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceLocation;

import json.services.domain.ChildDeviceData;

public class FullMapPositionChildHelperFragment extends AbstractFullMapSubMapFragment implements FullMapSection {


	/**
	 * Read from the CHILD_ID argument in onCreateView; until then it holds the default long value
	 * 0.
	 */
	private long childId;
	private TextView statusText;
	private ImageView activityIcon;
	private ImageView locationStatusIcon;
	private ProgressBar progressBar;
	private TextView precisionText;
	private TextView speedText;
	private TextView childNameText;
	private TextView childPositionText;
	/**
	 * Looked up once when the view is created and used only for the name; refresh fetches a
	 * separate record for the status.
	 */
	private PairedDevice childRecord;
	private View upperLayout;
	private View lowerLayout;

	/**
	 * The map argument is ignored; the zoom is always 17.
	 */
	private float getZoomLevel(GoogleMap map) {
		return 17.0f;
	}

	private void setDetailsVisible(boolean isVisible) {
		int visibilty = isVisible ? View.VISIBLE : View.GONE;
		upperLayout.setVisibility(visibilty);
		lowerLayout.setVisibility(visibilty);
	}

	final void moveToChild() {
		GoogleMap map = getMap();
		if (map != null) {
			ChildDeviceData lastLocation = LocationCache.INSTANCE.getLastLocation(childId);
			// Without a cached position the camera stays where it is.
			if (lastLocation != null) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(DeviceLocation.toLatLng(lastLocation), getZoomLevel(map)));
			}
		}
	}

	@Override
	public void refresh() {
		if (getFullMapActivity() != null) {
			ChildDeviceData position = LocationCache.INSTANCE.getLastLocation(childId);
			// The age text comes from the last location, while the activity icon and the status
			// use the last received data, a separate cache entry.
			ChildHomeHolder.setPositionAgeText(statusText, getFullMapActivity(), position);
			ChildDeviceData values = LocationCache.INSTANCE.getLastReceived(childId);
			ChildHomeHolder.setActivityIconForData(activityIcon, values, true);
			PairedDevice child = PairedDeviceManager.INSTANCE.getChildDevice(childId);
			// Fills the status icon and progress bar, and returns the status whose title becomes
			// the position text.
			ChildStatusIcon status = ChildHomeHolder.applyStatus(getActivity(), child, values, position, locationStatusIcon, progressBar);
			childNameText.setText(childRecord.getName());
			childPositionText.setText(status.getStatus().getTitleRes());
            ChildHomeHolder.setSpeedText(getActivity(), speedText, position, R.dimen.fullmap_find_icon_size);
            ChildHomeHolder.setAccuracyText(getParentApp(), precisionText, position, false, R.dimen.fullmap_position_icon_size);
			setDetailsVisible(true);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_fullposition_child, container, false);
		statusText = (TextView) view.findViewById(R.id.textViewStatus);
		// The id must be read before the paired device lookup on the next line, which depends on
		// it.
		childId = getArguments().getLong("CHILD_ID");
		childRecord = PairedDeviceManager.INSTANCE.getChildDevice(childId);
		childNameText = (TextView) view.findViewById(R.id.childName);
		childPositionText = (TextView) view.findViewById(R.id.childPosition);
		activityIcon = (ImageView) view.findViewById(R.id.imageViewActivity);
		locationStatusIcon = (ImageView) view.findViewById(R.id.imageViewLocationStatus);
		progressBar = (ProgressBar) view.findViewById(R.id.progressLocationStatus);
		precisionText = (TextView) view.findViewById(R.id.textViewPrecision);
		upperLayout = view.findViewById(R.id.layoutOben);
		speedText = (TextView) view.findViewById(R.id.textViewSpeed);
		lowerLayout = view.findViewById(R.id.layoutUnten);
        view.findViewById(R.id.layoutPositionDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToChild();
            }
        });
		// The details stay hidden and the status text stays empty until refresh fills them.
		setDetailsVisible(false);
		statusText.setText("");
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// A page that leaves the pager is removed while the map stays shown, so it keeps the
		// updates running.
		if (!isRemoving()) {
			getFullMapActivity().getUpdater().pauseUpdates();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The updater may not exist yet at resume, hence the null check before resuming.
		if (getFullMapActivity().getUpdater() != null) {
			getFullMapActivity().getUpdater().resumeUpdates();
		}
		// Refreshing on every resume lets the texts catch up with the caches.
		refresh();
	}

}
