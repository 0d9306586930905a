/*
 * Offers a child picker that pushes an alarm sound to the chosen child's device: the pick starts
 * PushSoundTask, and an AlarmSendCallback later reports the outcome as a toast.
 */
package com.almevia.pnparent.dialogs;

import com.medicgeo.app.R;
import com.almevia.dialog.ChildSelectorDialogMaker;
import com.almevia.pnparent.guarding.PushSoundTask;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;

public class AlarmMaker extends ChildSelectorDialogMaker {

    public AlarmMaker(Long selectedChildId, boolean enabled) {
        super(R.string.popup_push_an_alarm_to_the_child_device, R.drawable.ic_action_alarm, "PushAlarmMaker", enabled, selectedChildId, false);
    }

    @Override
    public void onItemChosen(PnActivity activity, long itemId) {
        AbstractAlmeViaApplication app = activity.getAlmeViaApplication();
        // The callback gets the application rather than this activity, so it can look up whichever
        // activity is current when the result arrives.
        PushSoundTask.start(activity, Long.valueOf(itemId), new AlarmSendCallback(this, app));
    }

}
