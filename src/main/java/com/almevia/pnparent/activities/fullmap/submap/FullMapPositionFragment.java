/*
 * Hosts a pager with one child status page per child id, and keeps the map camera on the child
 * whose page is selected. Child records are loaded in the order of getChildIds into a list that
 * the page-change listener indexes by page number. Refreshes go only to the page fragment cached
 * for the visible index. The badge opens child selection and shows a child count; the circle
 * indicator appears only for two or more records.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapSection;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceLocation;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Set;

import json.services.domain.ChildDeviceData;

public class FullMapPositionFragment extends AbstractFullMapSubMapFragment implements FullMapSection{
	/**
	 * Built in onCreateView; refresh and page changes reach page fragments through its cache by
	 * index.
	 */
	FullMapPositionPagerAdapter pagerAdapter;
	/**
	 * Untyped list of PairedDevice, indexed by page number and rebuilt in each onCreateView.
	 */
	ArrayList childRecords;
	private ViewPager viewPager;

	final void moveCameraToChild(long childId) {
		GoogleMap map = getMap();
		if (map != null) {
			ChildDeviceData lastLocation = LocationCache.INSTANCE.getLastLocation(childId);
			if (lastLocation != null) {
				// Unlike the page's own tap, this keeps the current zoom and only recentres.
				map.moveCamera(CameraUpdateFactory.newLatLng(DeviceLocation.toLatLng(lastLocation)));
			}
		}
	}

	private void loadChildRecords() {
		childRecords = new ArrayList();
		Set<Long> childIds = getChildIds();
		for (Long childId : childIds) {
			// Each id adds exactly one entry, so list indices line up with the iteration order of
			// getChildIds.
			PairedDevice device = PairedDeviceManager.INSTANCE.getChildDevice(childId);
			childRecords.add(device);
		}

	}

	private FullMapPositionChildHelperFragment currentChildFragment() {
		int pageIndex = viewPager.getCurrentItem();
		// This can be null when the pager has not created that page yet.
		return pagerAdapter.getCachedFragment(pageIndex);
	}

	@Override
	public void refresh() {
		if (getFullMapActivity() != null) {
			FullMapPositionChildHelperFragment currentChildFragment = currentChildFragment();
			if (currentChildFragment != null) {
				currentChildFragment.refresh();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_fullposition_position, container, false);
		loadChildRecords();
		pagerAdapter = new FullMapPositionPagerAdapter(this, getChildFragmentManager());
		viewPager = (ViewPager) view.findViewById(R.id.layoutViewPagerPosition);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

        RelativeLayout actionBarBadge = (RelativeLayout) view.findViewById(R.id.actionBarBadge);
        // Visibility counts the active children, while the number shown below counts getChildIds.
        int childCount = PairedDeviceManager.INSTANCE.getActiveChildIds().size();
        actionBarBadge.setVisibility(childCount > 1 ? View.VISIBLE : View.GONE);
        actionBarBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFullMapActivity().showChildSelection();
            }
        });
        TextView textOne = (TextView) actionBarBadge.findViewById(R.id.textOne);
        textOne.setText(String.valueOf(getChildIds().size()));

        CirclePageIndicator circles = (CirclePageIndicator) view.findViewById(R.id.indicator);
		circles.setViewPager(viewPager);
		// The listener is set on the indicator that is bound to the pager, so page selections
		// reach it.
		circles.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageSelected(int pageIndex) {
				// Indices outside the records list are ignored. A page that is not cached yet gets
				// neither a refresh nor a camera move.
				if (pageIndex >= 0 && pageIndex < childRecords.size()) {
					FullMapPositionChildHelperFragment fragment = pagerAdapter.getCachedFragment(pageIndex);
					if (fragment != null) {
						fragment.refresh();
                        PairedDevice pairedDevice = (PairedDevice) childRecords.get(pageIndex);
                        moveCameraToChild(pairedDevice.getId());
					}
				}
			}
		});
		circles.setSnap(true);
		// One record hides the dots; two or more show them.
		circles.setVisibility(childRecords.size() >= 2 ? View.VISIBLE : View.GONE);
        return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		getFullMapActivity().getUpdater().pauseUpdates();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The updater may not exist yet at resume, hence the null check before resuming.
		if (getFullMapActivity().getUpdater() != null) {
			getFullMapActivity().getUpdater().resumeUpdates();
		}
		refresh();
	}
}
