/*
 * Handles the OK button of a ZoneOrGuardingChoice dialog by running the action that matches the
 * owner's selectedChoice.
 */
package com.almevia.pnparent.dialogs;

import android.content.DialogInterface;

import com.almevia.pnshared.activities.PnActivity;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ZoneOrGuardingChoice owner;
    final PnActivity activity;

    ConfirmClickListener(ZoneOrGuardingChoice owner, PnActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog factory is reset before the chosen action runs. With None selected, OK does
        // nothing beyond this reset.
        activity.resetDialogFactory();
        if (owner.selectedChoice == ChoiceType.Zone)
            owner.onZoneChosen(activity);
        else if (owner.selectedChoice == ChoiceType.Guarding)
            owner.onGuardingChosen(activity);
    }

}
