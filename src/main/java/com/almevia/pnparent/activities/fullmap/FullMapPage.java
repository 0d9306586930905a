/*
 * Enumerates the pages of the full-map screen, each carrying a title string resource, an icon
 * drawable resource and a sub-map flag. Callers use the constants to style the action bar through
 * applyTitle and applyIcon, to pick a MapMode through toMapMode and to pick a navigation item id
 * through getNavId. open decides whether the action bar shows a child spinner. populateSpinner
 * fills that spinner from PairedDeviceManager, and choosing an entry replaces the activity's
 * child-id set with that one child.
 */
package com.almevia.pnparent.activities.fullmap;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.widget.ArrayAdapter;

import com.medicgeo.app.R;
import com.almevia.pnparent.fragments.MapMode;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public enum FullMapPage {
    POSITION(R.string.fragement_fullmap_position_title, R.drawable.ic_map_black_24dp, true),
    FIND(R.string.empty, R.drawable.ic_directions_black_24dp, true),
    ADD_GUARDING(R.string.fragement_fullmap_setguardingarea_title, R.drawable.ic_action_guarding_add_black, false),
    HISTORY(R.string.empty, R.drawable.ic_history_black_24dp, true),
    ZONE_TRANSITIONS(R.string.empty, R.drawable.ic_action_zone_in_out, false),
    ZONE_DEFINTION(R.string.fragement_fullmap_zonedefinition_title, R.drawable.ic_action_guarding_add_black,false);

    /**
     * The three pages that show the child spinner (FIND, HISTORY, ZONE_TRANSITIONS) use
     * R.string.empty as their title.
     */
    private final int titleRes;
    private final int iconRes;
    private final boolean subMap;

    FullMapPage(int titleRes, int iconRes, boolean subMap) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.subMap = subMap;
    }

    /**
     * Linear search for the list position of a child id, used as the spinner's initial selection;
     * e.g. ids [7, 3, 9] and id 3 give 1, while an absent id such as 5 gives 0.
     */
    private static int indexOfId(List<PairedDevice> children, long idToSearch) {
        for (int i = 0; i < children.size(); i++) {
            PairedDevice child = children.get(i);

            if (child.getId() == idToSearch) {
                return i;
            }
        }

        // Not found - if the ID was not in the list at all show the first one
        return 0;
    }


    /**
     * includeInactive picks between all children and only the active ones, both already sorted by
     * the manager; an empty list switches the action bar back to standard mode instead of showing
     * an empty spinner.
     */
    public static void populateSpinner(final FullMapActivity activity, final long idToSelect, boolean includeInactive) {

        List<PairedDevice> children;
        if (includeInactive)
            children = PairedDeviceManager.INSTANCE.getChildrenSorted();
        else
            children = PairedDeviceManager.INSTANCE.getActiveChildrenSorted();

        if (children.size() <= 0) {
            //Set no navigation, so the field gets NOT displayed.
            activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        } else {

            //Show the spinner:
            activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

            // The adapter renders each PairedDevice through its toString and holds the same list
            // the callback indexes, so spinner positions and list indices match.
            ArrayAdapter<PairedDevice> spinnerAdapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    children);

            activity.getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, new ActionBar.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                    // Each selection narrows the activity to a single child, wrapped in a new
                    // mutable set.
                    selectChild(childIdForActionBarPosition(itemPosition), activity, activity);
                    return true;
                }

                private void selectChild(long childId, Activity currentActivity, Context currentContext) {
                    // setChildIds changes nothing when this child is already the only one shown.
                    // Otherwise the map and its sub page reload for the new child.
                    activity.setChildIds(new HashSet<>(Arrays.asList(childId)));
                }

                private long childIdForActionBarPosition(int position) {
                    return children.get(position).getId();
                }
            });

            //Display the current selection
            activity.getSupportActionBar().setSelectedNavigationItem(indexOfId(children, idToSelect));
        }

    }

    /**
     * ADD_GUARDING, ZONE_TRANSITIONS and ZONE_DEFINTION all map to MapMode.Hide, and no current
     * constant reaches the final else.
     */
    public MapMode toMapMode() {
        if (this == POSITION) {
            return MapMode.Find;
        } else if (this == FIND) {
            return MapMode.Map;
        } else if (this == ADD_GUARDING) {
            return MapMode.Hide;
        } else if (this == HISTORY) {
            return MapMode.History;
        } else if (this == ZONE_TRANSITIONS) {
            return MapMode.Hide;
        } else if (this == ZONE_DEFINTION) {
            return MapMode.Hide;
        } else {
            return MapMode.Hide;
        }
    }

    public void applyTitle(Context context, ActionBar actionBar) {
        actionBar.setTitle(context.getString(titleRes));
    }

    public void applyIcon(ActionBar actionBar) {
        actionBar.setIcon(iconRes);
    }

    /**
     * FIND lists only active children, while HISTORY and ZONE_TRANSITIONS include inactive ones.
     * Other pages get NAVIGATION_MODE_STANDARD, which shows no spinner.
     */
    public void open(final FullMapActivity activity, final long idToSelect) {
        if (this == FIND) {
            populateSpinner(activity, idToSelect, false);
        } else if (this == HISTORY) {
            populateSpinner(activity, idToSelect, true);
        } else if (this == ZONE_TRANSITIONS) {
            populateSpinner(activity, idToSelect, true);
        } else {
            activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    public boolean getSubMap() {
        return this.subMap;
    }

    /**
     * Only POSITION, FIND and HISTORY have their own navigation id; every other page falls back to
     * R.id.positionAge.
     */
    public int getNavId() {
        switch (this) {
            case POSITION:
                return R.id.nav_position;
            case FIND:
                return R.id.nav_find;
            case HISTORY:
                return R.id.nav_history;
        }
        return R.id.positionAge;
    }


}
