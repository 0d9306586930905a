/*
 * A single-child picker used inside the full map. The chosen child becomes the map's only child,
 * and a find is then started. A choice made from any other activity is ignored.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.ChildSelectorDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnshared.activities.PnActivity;

import java.util.Arrays;
import java.util.HashSet;

public class FindChildSelector extends ChildSelectorDialogMaker {

    public FindChildSelector(Long selectedChildId) {
        super(R.string.alertdialog_find_child, R.drawable.ic_directions_black_24dp, "ChildFullMapChildForFindSelector", false, selectedChildId, false);
    }

    @Override
    public void onItemChosen(PnActivity activity, long itemId) {
        if (activity instanceof FullMapActivity) {
            FullMapActivity fullMapActivity = (FullMapActivity) activity;
            // The child set is replaced before startFind is called.
            fullMapActivity.setChildIds(new HashSet<>(Arrays.asList(itemId)));
            fullMapActivity.startFind();
        }
    }
}
