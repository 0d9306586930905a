/*
 * A multi-child picker, with nothing preselected, that opens the full map in POSITION state for
 * the chosen children, using request code 431.
 */
package com.almevia.pnparent.dialogs;

import android.content.Intent;

import com.medicgeo.app.R;
import com.almevia.dialog.MultipleSelectionDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnshared.activities.PnActivity;

import java.util.HashSet;
import java.util.Set;

public class PositionMaker extends MultipleSelectionDialogMaker {

    public PositionMaker() {
        super(null, null, R.string.alertdialog_position_child, R.drawable.ic_map_black_24dp, "ParentHomePositionMaker", true);
    }

    @Override
    public void onSelected(PnActivity activity, Set<Long> selectedChildIds) {
        // A null or empty selection opens nothing. The ids are copied into a new HashSet because a
        // plain Set is not a Serializable type for putExtra.
        if (selectedChildIds != null && !selectedChildIds.isEmpty()) {
            Intent intent = new Intent(activity, FullMapActivity.class);
            intent.putExtra("PARAM_CHILD_IDS", new HashSet<>(selectedChildIds));
            intent.putExtra("PARAM_MY_STATE", FullMapPage.POSITION.name());
            activity.startActivityForResult(intent, 431);
        }
    }

}
