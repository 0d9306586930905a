/*
 * A multi-child picker that opens the full map in ADD_GUARDING state for the chosen children.
 * Either one id or a set can be preselected; the one-id constructor wraps it in a HashSet.
 */
package com.almevia.pnparent.dialogs;

import android.content.Intent;

import com.medicgeo.app.R;
import com.almevia.dialog.MultipleSelectionDialogMaker;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnshared.activities.PnActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GuardingSetMaker extends MultipleSelectionDialogMaker {

    public GuardingSetMaker(long preselectedId) {
        this(new HashSet<>(Arrays.asList(preselectedId)));
    }

    public GuardingSetMaker(HashSet<Long> preselectedIds) {
        super(preselectedIds, null, R.string.alertdialog_add_guarding_for, R.drawable.ic_action_guarding_add, "ParentHomeDefineZoneMaker", true);
    }

    @Override
    public void onSelected(PnActivity activity, Set<Long> selectedChildIds) {
        // A null or empty selection opens nothing. Otherwise the ids are copied into a fresh
        // HashSet, which putExtra accepts as Serializable, and the map starts with request code
        // 431.
        if (selectedChildIds != null && !selectedChildIds.isEmpty()) {
            Intent intent = new Intent(activity, FullMapActivity.class);
            intent.putExtra("PARAM_CHILD_IDS", new HashSet<>(selectedChildIds));
            intent.putExtra("PARAM_MY_STATE", FullMapPage.ADD_GUARDING.name());
            activity.startActivityForResult(intent, 431);
        }
    }
}
