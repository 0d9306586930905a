/*
 * A multi-child picker shown on the full map to choose which children get guarding. The chosen set
 * goes to FullMapActivity.guardChildren; in any other activity the choice is ignored.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.MultipleSelectionDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnshared.activities.PnActivity;

import java.util.HashSet;
import java.util.Set;

public class GuardingDefineSelector extends MultipleSelectionDialogMaker {

    public GuardingDefineSelector(HashSet<Long> initial) {
        // The given ids are the first base argument and the second is null, the reverse of the
        // order used by the position pickers.
        super(initial, null, R.string.alertdialog_add_guarding_for, R.drawable.ic_action_guarding_add, "FullMapChildForGuardingDefineSelector", true);
    }

    @Override
    public void onSelected(PnActivity activity, Set<Long> selectedChildIds) {
        if (activity instanceof FullMapActivity) {
            FullMapActivity fullMapActivity = (FullMapActivity) activity;
            fullMapActivity.guardChildren(selectedChildIds);
        }
    }
}
