/*
 * Shows a small overview map for the child selected in the master fragment's pager. The master
 * fragment passes the selected id through setChildId, which redraws only when the id changes.
 * setupMap then limits the ChildMapManager to that one child, or clears all markers when no
 * positive id is set. Enlarge opens the full map's POSITION page for an active child, and History
 * is handed to ChildDetailActivity.openHistory.
 */
package com.almevia.pnparent.activities.childdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnparent.fragments.AbstractMapFragment;
import com.almevia.pnparent.fragments.MapMode;
import com.almevia.pnparent.map.ChildMapManager;
import com.almevia.pnparent.map.ZoomLevel;
import com.almevia.pnshared.database.PairedDeviceManager;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Map of a single Child. The user can select to enlarge the map or the History
 */
public class ChildDetailMapFragment extends AbstractMapFragment {


    /**
     * 0 until setChildId is first called; any value of 0 or below shows no child markers.
     */
    private long childId;

    public ChildDetailMapFragment() {
        super(false, MapMode.Map);
    }


    @Override
    public ChildMapManager createMapHelper(GoogleMap map) {
        return ChildMapManager.create(getActivity(), map, ZoomLevel.Overview);
    }


    /**
     * A child whose device is not active is ignored silently; canEnlarge applies the same test.
     */
    @Override
    public void onEnlargeClick() {
        HashSet<Long> activeChildIds = PairedDeviceManager.INSTANCE.getActiveChildIds();

        if (activeChildIds.contains(childId)) {
            Intent intent = new Intent(getActivity(), FullMapActivity.class);
            intent.putExtra("PARAM_CHILD_IDS", new HashSet<Long>(Arrays.asList(childId)));
            intent.putExtra("PARAM_MY_STATE", FullMapPage.POSITION.name());
            startActivity(intent);
        }
    }


    public void setChildId(long newId) {
        // Selecting the page that is already shown passes the same id again, so no redraw happens.
        if (newId != childId) {
            childId = newId;
            refreshMap();
        }
    }


    @Override
    public void setupMap(ChildMapManager helper, GoogleMap map) {
        super.setupMap(helper, map);

        if (childId > 0) {
            helper.setChildIds(new HashSet<Long>(Arrays.asList(childId)));
        } else {
            helper.removeAll();
        }

        helper.refreshMarkers(false);
    }


    @Override
    public void onHistoryClick() {
        // Try to buy the subscription and show History Dialog
        ((ChildDetailActivity) getPnActivity()).openHistory();
    }


    @Override
    public boolean canEnlarge() {
        HashSet<Long> activeChildIds = PairedDeviceManager.INSTANCE.getActiveChildIds();
        return activeChildIds.contains(childId);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // The base class's returned view is not used; this layout is inflated and bound in its
        // place.
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        View rootView = layoutInflater.inflate(R.layout.part_overview_map, viewGroup, false);
        bindViews(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        setInfoWindow();
    }
}
