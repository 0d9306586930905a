/*
 * A single-child picker that asks whether to unpair a child device and, for the chosen child,
 * starts UnpairTask with the boxed id.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.ChildSelectorDialogMaker;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.task.register.UnpairTask;

public class UnPairMaker extends ChildSelectorDialogMaker {

    public UnPairMaker(Long selectedChildId) {
        super(R.string.popup_title_unpair_child_device_question, R.drawable.ic_person_black_24dp, "UnPairDialogMaker", true, selectedChildId, true);
    }

    @Override
    public void onItemChosen(PnActivity activity, long itemId) {
        UnpairTask.start(activity, Long.valueOf(itemId));
    }
}
