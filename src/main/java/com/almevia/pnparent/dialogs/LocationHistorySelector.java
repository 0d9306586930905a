/*
 * A single-child picker used on the full map to show one child's location history. A child can be
 * preselected through the constructor. A choice made from any activity other than FullMapActivity
 * is ignored.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.ChildSelectorDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnshared.activities.PnActivity;

import java.util.Arrays;
import java.util.HashSet;

public class LocationHistorySelector extends ChildSelectorDialogMaker {

    public LocationHistorySelector(Long selectedChildId) {
        super(R.string.alertdialog_location_history_child, R.drawable.ic_history_black_48dp, "FullMapChildForHistorySelector", false, selectedChildId, true);
    }

    @Override
    public void onItemChosen(PnActivity activity, long itemId) {
        if (activity instanceof FullMapActivity) {
            FullMapActivity fullMapActivity = (FullMapActivity) activity;
            // The map's child set becomes just this child before startHistory runs.
            fullMapActivity.setChildIds(new HashSet<Long>(Arrays.asList(itemId)));
            fullMapActivity.startHistory();
        }
    }
}
