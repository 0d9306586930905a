/*
 * Handles the cancel button of a ZoneOrGuardingChoice dialog by resetting the activity's dialog
 * factory, without running either the zone or the guarding action.
 */
package com.almevia.pnparent.dialogs;

import android.content.DialogInterface;

import com.almevia.pnshared.activities.PnActivity;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ZoneOrGuardingChoice owner;
    final PnActivity activity;

    CancelClickListener(ZoneOrGuardingChoice owner, PnActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resetDialogFactory();
    }

}
