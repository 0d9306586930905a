/*
 * A single-child picker, with nothing preselected, that opens the full map in HISTORY state for
 * the chosen child. The id goes in a one-element set, and the map starts with request code 431.
 */
package com.almevia.pnparent.dialogs;

import android.content.Intent;

import com.medicgeo.app.R;
import com.almevia.dialog.ChildSelectorDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnshared.activities.PnActivity;

import java.util.Arrays;
import java.util.HashSet;

public class LocationHistoryMaker extends ChildSelectorDialogMaker {

    public LocationHistoryMaker() {
        super(R.string.alertdialog_location_history_child, R.drawable.ic_history_black_48dp, "ParentHomeHistoryMaker", false, null, true);
    }

    @Override
    public void onItemChosen(PnActivity activity, long itemId) {
        // Only a positive id opens the map; an id of zero or below does nothing.
        if (itemId > 0) {
            Intent intent = new Intent(activity, FullMapActivity.class);
            intent.putExtra("PARAM_CHILD_IDS", new HashSet<>(Arrays.asList(itemId)));
            intent.putExtra("PARAM_MY_STATE", FullMapPage.HISTORY.name());
            activity.startActivityForResult(intent, 431);
        }
    }
}
