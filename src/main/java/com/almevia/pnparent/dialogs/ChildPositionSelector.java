/*
 * A multi-child picker that, on a full map, replaces the shown child set with the chosen ids
 * without changing the map page. From any other activity the choice has no effect.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.MultipleSelectionDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnshared.activities.PnActivity;

import java.util.Set;

public class ChildPositionSelector extends MultipleSelectionDialogMaker {

    public ChildPositionSelector(Set initial) {
        super(null, initial, R.string.alertdialog_position_child, R.drawable.ic_group_black_24dp, "ChildFullMapChildsSelector", true);
    }

    @Override
    public void onSelected(PnActivity activity, Set<Long> selectedChildIds) {
        if (activity instanceof FullMapActivity) {
            FullMapActivity fullMapActivity = (FullMapActivity) activity;
            fullMapActivity.setChildIds(selectedChildIds);
        }
    }
}
