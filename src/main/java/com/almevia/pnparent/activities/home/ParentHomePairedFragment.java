/*
 * Shows the paired children in a list above a map; in portrait the list takes its content height,
 * capped at 40% of the root height. onCreateView builds the adapter from PairedDeviceManager's
 * sorted children. It wires a tap that opens ChildDetailActivity, a long-press popup menu, and a
 * one-shot layout listener that records the root height. onResume and that listener call
 * refreshListAndMap, which skips re-measuring when the cached ListLayoutState matches the current
 * height and row count. setChildEnabled stores the new state, runs a callback and posts a
 * ChildEvent on the bus. The ad helper used in onPause, onResume and onDestroy is created in
 * onCreateView.
 */
package com.almevia.pnparent.activities.home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.medicgeo.app.R;
import com.almevia.pnparent.dialogs.AlarmMaker;
import com.almevia.pnparent.dialogs.GuardingSetMaker;
import com.almevia.pnparent.dialogs.PositionMaker;
import com.almevia.pnparent.dialogs.UnGuardSelector;
import com.almevia.pnparent.activities.childdetail.ChildDetailActivity;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.fragments.AbstractMapFragment;
import com.almevia.pnparent.fragments.MapMode;
import com.almevia.pnparent.map.ChildMapManager;
import com.almevia.pnparent.map.ZoomLevel;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.helpers.AdBannerHelper;
import com.almevia.pnshared.helpers.DeviceTimeUtils;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.util.List;

public final class ParentHomePairedFragment extends AbstractMapFragment {

    /**
     * Last sizing inputs and results; resizeListAndMap compares against it so rows are measured
     * again only when the root height or row count changes.
     */
    private ListLayoutState layoutState;

    private AdBannerHelper adBannerHelper;

    /**
     * Device List ListView
     */
    private ListView childListView;
    /**
     * Null until onCreateView runs, which is why reloadChildren and refreshChildrenIfChanged check
     * it first.
     */
    ChildListAdapter childAdapter;
    /**
     * Root height in pixels, recorded in portrait by the layout listener. It stays 0 until the
     * first layout, and resizeListAndMap ignores any value below 1.
     */
    int listHeight;

    public ParentHomePairedFragment() {
        super(false, MapMode.Map);
    }

    /* ########## LIFECYCLE METHODS ########## */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting to 0 lets the layout listener treat the next non-zero root height as the first
        // valid one and trigger a resize.
        listHeight = 0;
        final View rootView = inflater.inflate(
            AdBannerHelper.getHomeLayout(this.getActivity()), container, false);

        // load views
        childListView = (ListView) rootView.findViewById(R.id.listViewChildDevice);
        childListView.setLongClickable(true);

        // This list becomes the adapter's backing list and is cleared and refilled by
        // ChildListAdapter.reloadChildren. The cast requires a ParentHomeActivity host.
        List<PairedDevice> children = PairedDeviceManager.INSTANCE.getChildrenSorted();
        childAdapter = new ChildListAdapter((ParentHomeActivity) getActivity(), children);

        childListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Get device
                final PairedDevice child = (PairedDevice) childAdapter.getItem(i);
                // Captured as finals so the menu item listeners below can use them when clicked
                // later.
                final long deviceId = child.getId();
                final boolean isActive = child.isActive();

                // Create and show menu
                PopupMenu menu = new PopupMenu(getActivity(), view);
                Menu m = menu.getMenu();

                // "Up" is offered for every row but the first. Example: with 3 rows, row 0 gets
                // only "down", row 2 gets only "up", and a single row gets neither.
                if (i > 0) {
                    MenuItem up = m.add(R.string.popup_menu_child_up);
                    up.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            PairedDeviceManager.INSTANCE.moveDevice(getActivity(), deviceId, false);
                            // Reloading re-reads the sorted children so the moved row appears in
                            // its new place.
                            childAdapter.reloadChildren();
                            return false;
                        }
                    });
                }

                if (i < childAdapter.getCount() - 1) {
                    MenuItem down = m.add(R.string.popup_menu_child_down);
                    down.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            PairedDeviceManager.INSTANCE.moveDevice(getActivity(), deviceId, true);
                            childAdapter.reloadChildren();
                            return false;
                        }
                    });
                }

                // Add guard/unguard/alarm items if it's active
                if (child.isActive()) {
                    // Add appropriate guard/unguard menu items depending if the child is currently guarded
                    if (!GeofenceStateCache.INSTANCE.getChildIds().contains(deviceId)) {
                        // Guard is offered only when the child has no GeofenceStateCache entry and
                        // its last cached location is recent. An unguarded child with a stale
                        // location gets neither guard nor unguard.
                        if (DeviceTimeUtils.isLocationRecent(LocationCache.INSTANCE.getLastLocation(deviceId))) {
                            final MenuItem guard = m.add(R.string.action_guard);
                            guard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    GuardingSetMaker maker = new GuardingSetMaker(deviceId);
                                    maker.confirmSelection((PnActivity) getActivity(), false);
                                    return false;
                                }
                            });
                        }
                    } else {
                        // Reached when the child id is present in GeofenceStateCache.
                        MenuItem unguard = m.add(R.string.action_unguard);
                        unguard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                UnGuardSelector selector = new UnGuardSelector(deviceId);
                                selector.confirmSelection((PnActivity)getActivity(), false);
                                return false;
                            }
                        });
                    }

                    // The alarm item appears for every active child, guarded or not.
                    MenuItem alarm = m.add(R.string.action_pushAlarm);
                    alarm.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            AlarmMaker alarmMaker = new AlarmMaker(deviceId,false);
                            alarmMaker.showChooser((PnActivity)getActivity());
                            return false;
                        }
                    });
                }

                // Add activate/deactivate menu item
                addToggleMenuItem(getActivity().getApplication(), deviceId, isActive, menu, new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the rows so the list shows the child's new active state.
                        reloadChildren();
                    }
                });

                // Finish & show menu
                menu.show();

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });


        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected device
                PairedDevice child = (PairedDevice) childAdapter.getItem(position);

                Intent intent = new Intent(getActivity(), ChildDetailActivity.class);
                intent.putExtra("CHILD_ID", child.getId());
                // The activity starts the detail screen, so the result for request code 21 goes to
                // the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 21);
            }
        });

        childListView.setAdapter(childAdapter);

        // Remember the root height once laid out and resize list and map on the first valid height
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // isPortrait calls getResources, which needs an attached fragment, so nothing runs
                // while getActivity is null.
                if (getActivity() != null) {
                    if (isPortrait()) {
                        // Example: the first layout reports 1800 with listHeight still 0, so
                        // reinit is true and the list and map are resized. A later pass with a
                        // height already stored would not resize.
                        boolean reinit = (listHeight <=0 );
                        listHeight = rootView.getHeight();

                        if (reinit && listHeight > 0) {
                            refreshListAndMap();
                        }
                    }

                    // removeGlobalOnLayoutListener is the name before API 16;
                    // removeOnGlobalLayoutListener exists only from JELLY_BEAN. Removing the
                    // listener here makes it run once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        bindViews(rootView);

        // Load ads
        adBannerHelper = AdBannerHelper.create(rootView, getApp(), 1L);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Created in onCreateView; onPause and onResume use it without a null check.
        adBannerHelper.destroy();
        adBannerHelper = null;

        super.onDestroy();
    }

    @Override
    public void onPause(){
        adBannerHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume ad
        adBannerHelper.resumeOrHide();

        setInfoWindow();

        // Does nothing when the view is gone, because refreshListAndMap checks getView.
        refreshListAndMap();
    }

    /* ########## HELPER METHODS ########## */

    final void reloadChildren(){
        if(childAdapter != null) {
            childAdapter.reloadChildren();
        }
    }

    final boolean isPortrait(){
        // Reads the current configuration; getResources needs the fragment to be attached.
        return this.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void refreshChildrenIfChanged() {
        if(childAdapter != null){
            childAdapter.refreshIfChanged();
        }
    }

    public void refreshListAndMap() {
        // Before onCreateView, or once the view is gone, nothing happens.
        if (childAdapter != null && childListView != null && getView() != null) {
            // Only redraws the rows; reading new data from PairedDeviceManager is left to
            // reloadChildren and refreshChildrenIfChanged.
            childAdapter.notifyDataSetChanged();
            if(isPortrait()){
                // Only portrait gets computed heights; landscape keeps the sizes from the layout.
                resizeListAndMap(childListView,getView().findViewById(R.id.layoutOverviewMap),listHeight);
            }
            refreshMap();
        }
    }

    /**
     * The condition reduces to !isActive || activeGuard == null. An inactive child gets "enable",
     * an active unguarded child gets "disable", and an active child with a guard entry gets no
     * item.
     */
    public static void addToggleMenuItem(final Application app, final long deviceId, final boolean isActive,
                                         PopupMenu menu, final Runnable ondone) {

        GuardingEntry activeGuard = GeofenceStateCache.INSTANCE.get(deviceId);

        // If device is active and has active guard, hide toggle
        // Else show toggle
        if (!isActive || (isActive && activeGuard == null)) {
            // Add action menu
            Menu m = menu.getMenu();

            // Add activate/deactivate menu item
            MenuItem toggle = m.add(isActive ? R.string.popup_menu_child_disable : R.string.popup_menu_child_enable);
            toggle.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Set the device state
                    setChildEnabled(app, deviceId, !isActive, ondone);

                    String name = PairedDeviceManager.INSTANCE.getDeviceName(deviceId);
                    // The toast uses the state from before the click: a child that was active
                    // shows the deactivated message. The name is read after setChildEnabled has
                    // run.
                    String message = app.getString(isActive ? R.string.toast_child_deactivated : R.string.toast_child_activated, name);
                    Toast.makeText(app, message, Toast.LENGTH_LONG).show();
                    return false;
                }
            });
        }
    }

    /**
     * Order: store the state, then run ondone (which may be null) so the UI reloads from the
     * updated data, then post a ChildEvent to bus subscribers.
     */
    public static void setChildEnabled(Context app, long deviceId, boolean enabled, Runnable ondone) {
        // Set the device state
        PairedDeviceManager.INSTANCE.setDeviceState(app, deviceId, enabled);

        // Run the callback, if any
        if (ondone != null) ondone.run();

        // Send event to subscribers
        BusProvider.getInstance().post(new ChildEvent(deviceId));
    }

    /**
     * Builds a fresh row for each item by passing convertView as null, measures it without
     * constraints and sums the heights, then adds 1dp from dpToPx, truncated by the int cast.
     * Example: three 150px rows give 450 plus that border. The cost grows with the row count,
     * which the ListLayoutState cache avoids repeating.
     */
    private int measureListHeight(ListView list, int containerHeight, Context ctx, ListAdapter adapter) {
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += listItem.getMeasuredHeight();
        }

        // add a 1dp border
        return (int) (totalHeight + MapOverlayFactory.dpToPx(ctx, 1));
    }

    private void resizeListAndMap(ListView list, View container, int containerHeight) {
        Context context = this.getActivity();

        ListAdapter adapter = list.getAdapter();

        // A null adapter or a height below 1 (no layout yet) leaves the current sizes as they are.
        if (adapter != null && containerHeight >= 1) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ListLayoutState newState = new ListLayoutState(containerHeight, list.getCount());
                // When the new state equals the cached one, the sizes applied last time stay in
                // place.
                if (layoutState == null || !layoutState.equals(newState)) {
                    layoutState = newState;

                    // Measure the total list view height
                    int totalheight = measureListHeight(list, containerHeight, context, adapter);
                    // Example: for a container of 1800, the cap is round(720.0)=720. Rows
                    // totalling 452 give list 452 and map 1348; rows totalling 900 give list 720
                    // and map 1080.
                    int listheight = Math.round(containerHeight * 0.4F);

                    // List takes its content height, but at most 40% of the container
                    if (totalheight <= listheight) {
                        listheight = totalheight;
                    }
                    layoutState.setListHeight(listheight);

                    // Map gets the remaining height
                    layoutState.setMapHeight(Math.abs(containerHeight - listheight));

                    // The heights are written into the views' existing LayoutParams and applied
                    // again through setLayoutParams.
                    ViewGroup.LayoutParams listParams = list.getLayoutParams();
                    listParams.height = layoutState.getListHeight();
                    list.setLayoutParams(listParams);

                    // Map
                    ViewGroup.LayoutParams mapParams = container.getLayoutParams();
                    mapParams.height = layoutState.getMapHeight();
                    container.setLayoutParams(mapParams);

                    list.requestLayout();
                }
            }
        }
    }

    /* ########## Abstract METHODS ########## */

    @Override
    public ChildMapManager createMapHelper(GoogleMap map) {
        // The map helper covers every paired child id at overview zoom, not only active children.
        return ChildMapManager.createForChildren(
            getActivity(),
            map,
            ZoomLevel.Overview,
            PairedDeviceManager.INSTANCE.getChildIds());
    }

    @Override
    public void onEnlargeClick() {
        // Enlarging opens the PositionMaker confirmation; the cast requires a PnActivity host.
        PositionMaker pos = new PositionMaker();
        pos.confirmSelection((PnActivity)getActivity(),false);
    }

    @Override
    public void setupMap(ChildMapManager mapHelper, GoogleMap map) {
        super.setupMap(mapHelper, map);

        // Sync all markers w/ devices
        mapHelper.syncWithDevices(getActivity(), map);

        // Draw markers with any cached data, without animations
        mapHelper.refreshMarkers(false);

        // fit map only when the map fragment is present
        if (getMapFragment() != null) {
            mapHelper.fitCamera(getActivity());
        }
    }

    @Override
    public void onHistoryClick() {
        ((ParentHomeActivity) getPnActivity()).openHistory();
    }

    @Override
    public boolean canEnlarge() {
        // Enlarging is allowed only while at least one child is active.
        return PairedDeviceManager.INSTANCE.getActiveChildIds().size() > 0;
    }

}
