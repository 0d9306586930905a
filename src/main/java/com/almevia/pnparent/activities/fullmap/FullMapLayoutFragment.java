/*
 * Hosts the map for FullMapActivity and, in a child container, one sub-page fragment that matches
 * the activity's current FullMapPage. refresh(true) drops the current sub-page, so the next pass
 * builds a new one and sets which child markers the map manager shows. refresh() then redraws the
 * map and the sub-page. Enlarge, history and definition actions are dispatched to whichever
 * sub-page type is shown. The instance is retained across configuration changes, and an ad banner
 * helper follows its view and lifecycle.
 */
package com.almevia.pnparent.activities.fullmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.submap.AbstractFullMapSubMapFragment;
import com.almevia.pnparent.activities.fullmap.submap.FullMapDefineGuardingFragment;
import com.almevia.pnparent.activities.fullmap.submap.FullMapDefineZoneFragment;
import com.almevia.pnparent.activities.fullmap.submap.FullMapFindFragment;
import com.almevia.pnparent.activities.fullmap.submap.FullMapGeoTransitionFragment;
import com.almevia.pnparent.activities.fullmap.submap.FullMapHistoryFragment;
import com.almevia.pnparent.activities.fullmap.submap.FullMapPositionFragment;
import com.almevia.pnparent.dialogs.ChildPositionMapSelector;
import com.almevia.pnparent.fragments.AbstractMapFragment;
import com.almevia.pnparent.fragments.MapMode;
import com.almevia.pnparent.map.ChildMapManager;
import com.almevia.pnparent.map.ZoomLevel;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.AdBannerHelper;

import java.util.Arrays;
import java.util.HashSet;

public class FullMapLayoutFragment extends AbstractMapFragment implements FullMapSection {

    /**
     * Current sub-page. Null means the next refresh builds one, and its runtime type decides how
     * the actions are dispatched.
     */
    private AbstractFullMapSubMapFragment subFragment;
    /**
     * Set in onCreateView and cleared in onDestroy. onPause and onResume use it in between.
     */
    private AdBannerHelper adBannerHelper;

    public FullMapLayoutFragment() {
        super(true, MapMode.Hide);
    }

    /**
     * replace keeps at most one sub-page in the container.
     */
    private void showInChild(Fragment child) {
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.fragmentControll, child).
                commit();
    }

    private void showSubMap(AbstractFullMapSubMapFragment child) {
        subFragment = child;
        showInChild(subFragment);
    }

    private void showZoneDefinition(ChildMapManager mapHelper) {
        // The map helper is null until the map is set up. setupMap later applies the same marker
        // rule.
        if (mapHelper != null) {
            mapHelper.removeAll();
        }

        showSubMap(new FullMapDefineZoneFragment());
    }

    private void showGeoTransition(ChildMapManager mapHelper) {
        if (mapHelper != null) {
            mapHelper.removeAll();
        }

        showSubMap(new FullMapGeoTransitionFragment());
    }

    private void showHistory(ChildMapManager mapHelper) {
        if (mapHelper != null) {
            mapHelper.removeAll();
        }
        showSubMap(new FullMapHistoryFragment());
    }

    private void showGuarding(ChildMapManager mapHelper) {
        if (mapHelper != null) {
            // The guarding page shows the marker for the first shown child only.
            mapHelper.setChildIds(new HashSet<>(Arrays.asList((Long) getFullMapActivity().getChildIds().iterator().next())));
        }
        showSubMap(new FullMapDefineGuardingFragment());
    }

    private void showFind(ChildMapManager mapHelper) {
        if (mapHelper != null) {
            mapHelper.setChildIds(new HashSet<>(Arrays.asList((Long) getFullMapActivity().getChildIds().iterator().next())));
        }

        // Assigned directly instead of through showSubMap because the arguments must be set before
        // the transaction commits. FIND_CHILD_ID is the same first child whose marker is kept.
        this.subFragment = new FullMapFindFragment();
        Bundle args = new Bundle();
        args.putLong("FIND_CHILD_ID", (Long) getFullMapActivity().getChildIds().iterator().next());
        this.subFragment.setArguments(args);
        showInChild(this.subFragment);
    }

    private void showPosition(ChildMapManager mapHelper) {
        if (mapHelper != null) {
            // The position page keeps markers for all shown children.
            mapHelper.setChildIds(getFullMapActivity().getChildIds());
        }
        showSubMap(new FullMapPositionFragment());
    }

    @Override
    public ChildMapManager createMapHelper(GoogleMap map) {
        // The helper is built at detail zoom for the activity's current ids.
        return ChildMapManager.createForChildren(getActivity(), map, ZoomLevel.Detail, getFullMapActivity().getChildIds());
    }

    @Override
    public void onEnlargeClick() {
        // On the find and history pages, enlarge opens a child selection dialog. On the position
        // page, it starts a find. On any other page it does nothing.
        if (subFragment instanceof FullMapFindFragment) {
            getFullMapActivity().onMessage(new ChildPositionMapSelector(getFullMapActivity().getChildIds()));
        } else if (subFragment instanceof FullMapPositionFragment) {
            getFullMapActivity().startFind();
        } else if (subFragment instanceof FullMapHistoryFragment) {
            getFullMapActivity().onMessage(new ChildPositionMapSelector(getFullMapActivity().getChildIds()));
        }
    }

    public void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (subFragment instanceof FullMapFindFragment) {
            ((FullMapFindFragment) subFragment).onRequestPermissionsResult(
                    requestCode, permissions, grantResults
            );
        }
    }

    @Override
    public void setupMap(ChildMapManager mapHelper, GoogleMap map) {
        super.setupMap(mapHelper, map);

        // Applies the same marker rule as the show methods, for the case where the map helper
        // becomes available after the sub-page was chosen. When detached or on the history or zone
        // pages, all markers are cleared. Otherwise markers are drawn for the shown ids, and the
        // camera is fitted only when there are several entries and a map fragment exists.
        if ((this.getFullMapActivity() == null) ||
                (this.getFullMapActivity().getState() == FullMapPage.HISTORY) ||
                (this.getFullMapActivity().getState() == FullMapPage.ZONE_TRANSITIONS) ||
                (this.getFullMapActivity().getState() == FullMapPage.ZONE_DEFINTION)) {
            mapHelper.removeAll();
        } else {
            SupportMapFragment mf = this.getMapFragment();
            mapHelper.setChildIds(getFullMapActivity().getChildIds());
            mapHelper.refreshMarkers(true);
            if (mapHelper.hasMultipleEntries()) {
                if (mf != null) {
                    mapHelper.fitCamera(getActivity());
                }
            }
        }
    }

    public void refresh(boolean forceReload) {
        // forceReload discards the sub-page, so the switch below builds one for the current page.
        if (forceReload) {
            subFragment = null;
        }

        FullMapActivity act = getFullMapActivity();
        if (act != null) {
            FullMapPage state = act.getState();

            // With forceReload false, an existing sub-page is kept. This is what happens on a
            // resume that follows a rotation.
            if (subFragment == null) {
                ChildMapManager mapHelper = getMapHelper();
                switch (state) {
                    case POSITION:
                        showPosition(mapHelper);
                        break;
                    case FIND:
                        showFind(mapHelper);
                        break;
                    case ADD_GUARDING:
                        showGuarding(mapHelper);
                        break;
                    case HISTORY:
                        showHistory(mapHelper);
                        break;
                    case ZONE_TRANSITIONS:
                        showGeoTransition(mapHelper);
                        break;
                    case ZONE_DEFINTION:
                        showZoneDefinition(mapHelper);
                        break;
                }
            }
            // The map mode is applied on every call, even when the sub-page is kept.
            setMode(state.toMapMode());
        }
    }

    @Override
    public void onHistoryClick() {
        getFullMapActivity().startHistory();
    }

    @Override
    public boolean canEnlarge() {
        // Enlarging is allowed as long as at least one paired child is active.
        return PairedDeviceManager.INSTANCE.getActiveChildIds().size() > 0;
    }

    // ===============================================================
    //  PUBLIC
    // ===============================================================

    public FullMapActivity getFullMapActivity() {
        // Returns null while the fragment is detached, which refresh and setupMap check for.
        return (FullMapActivity) getActivity();
    }

    public void submitDefinition() {
        // Only the guarding and zone definition sub-pages submit; on other pages this does
        // nothing.
        if (subFragment instanceof FullMapDefineGuardingFragment) {
            ((FullMapDefineGuardingFragment) subFragment).submitGuarding();
        }

        if (subFragment instanceof FullMapDefineZoneFragment) {
            ((FullMapDefineZoneFragment) subFragment).submitZone();
        }
    }

    public void cancelDefinition() {
        // Cancelling the zone page closes the screen without a result, so no position is taken.
        if (subFragment instanceof FullMapDefineZoneFragment) {
            getActivity().finish();
        }
    }

    @Override
    public void refresh() {
        // The map is redrawn first, then the current sub-page, if there is one, refreshes its own
        // content.
        this.refreshMap();

        if (subFragment != null) {
            subFragment.refresh();
        }
    }

    public void updateMapTypeIcon() {
        if (subFragment != null) {
            // Map type changes reach the sub-page through its onMapReady.
            subFragment.onMapReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps subFragment and the banner helper across rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(AdBannerHelper.getMapLayout(getActivity()), container, false);
        bindViews(ret);
        // pause, resumeOrHide and destroy all rely on this being set here. onDestroy clears it
        // afterwards. A retained fragment gets a new view after a rotation without onDestroy, so
        // the helper of the old view is destroyed first.
        if (adBannerHelper != null) {
            adBannerHelper.destroy();
        }
        adBannerHelper = AdBannerHelper.create(ret, getApp(), 3l);
        return ret;
    }

    @Override
    public void onDestroy() {
        // Destroys the banner created in onCreateView and clears the reference, which onCreateView
        // checks.
        adBannerHelper.destroy();
        adBannerHelper = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adBannerHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adBannerHelper.resumeOrHide();
        // refresh(false) builds a sub-page only if none exists, then refresh() redraws the map and
        // the sub-page.
        refresh(false);
        refresh();
    }
}
