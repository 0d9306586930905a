/*
 * A single-child picker, with nothing preselected, that opens the full map in FIND state for the
 * chosen child, using request code 431.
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

public class FindChildMaker extends ChildSelectorDialogMaker {

    public FindChildMaker() {
        super(R.string.alertdialog_find_child, R.drawable.ic_directions_black_24dp, "ParentHomeFindMaker", false, null, false);
    }

    @Override
    public void onItemChosen(PnActivity activity, long itemId) {
        Intent intent = new Intent(activity, FullMapActivity.class);
        // Arrays.asList(itemId) autoboxes the id to a List<Long>, so the extra is a HashSet<Long>
        // holding just that one id.
        intent.putExtra("PARAM_CHILD_IDS", new HashSet<>(Arrays.asList(itemId)));
        intent.putExtra("PARAM_MY_STATE", FullMapPage.FIND.name());
        activity.startActivityForResult(intent, 431);
    }
}
