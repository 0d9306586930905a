/*
 * A multi-child picker for the full map. The chosen ids replace the map's child set, and
 * setStateIfChanged is then asked for the POSITION page. From any activity other than
 * FullMapActivity, the choice is ignored.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.MultipleSelectionDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnshared.activities.PnActivity;

import java.util.Set;

public class ChildPositionMapSelector extends MultipleSelectionDialogMaker {

    public ChildPositionMapSelector(Set initial) {
        super(null, initial, R.string.alertdialog_position_child, R.drawable.ic_group_black_24dp, "ChildFullMapChildsSelector", true);
    }

    @Override
    public void onSelected(PnActivity activity, Set<Long> selectedChildIds) {
        if (activity instanceof FullMapActivity) {
            FullMapActivity fullMapActivity = (FullMapActivity) activity;
            fullMapActivity.setChildIds(selectedChildIds);
            fullMapActivity.setStateIfChanged(FullMapPage.POSITION);
        }
    }
}
