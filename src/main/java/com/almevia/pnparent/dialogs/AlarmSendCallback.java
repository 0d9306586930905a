/*
 * Turns the result of an alarm push into a long toast. It shows the sent message when the result
 * reports done. It shows the not-played message when the result is not done or when no result came
 * back.
 */
package com.almevia.pnparent.dialogs;

import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;

import json.services.param.ParentPushSoundResult;

class AlarmSendCallback implements ResultCallback2 {

    final AlarmMaker owner;
    final AbstractAlmeViaApplication app;

    AlarmSendCallback(AlarmMaker owner, AbstractAlmeViaApplication app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onResult(ResultWrapper wrapper) {
        // The activity is looked up when the result arrives, not when the push started; if no
        // current activity is tracked, no toast is shown.
        PnActivity activity = app.getActivityTracker().getCurrentActivity();
        if (activity != null) {
            if (wrapper.hasResult()) {
                // Assumes the wrapped result is a ParentPushSoundResult; any other type would
                // throw ClassCastException here.
                ParentPushSoundResult r = (ParentPushSoundResult) wrapper.getResult();
                if (r.isDone())
                    Toast.makeText(activity, R.string.popup_alarm_send_to_child_device, Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(activity, R.string.popup_alarm_not_played, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, R.string.popup_alarm_not_played, Toast.LENGTH_LONG).show();
            }
        }
    }

}
