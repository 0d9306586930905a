/*
 * Turns the server reply to a guarding request into one toast text. It writes one line per created
 * guarding, with the child name and its length in minutes. It then writes one line per child whose
 * activation failed, naming the other parent and the minutes left. A null reply, or one that
 * yields no lines, gives the generic failure text.
 */
package com.almevia.pnparent.guarding;

import com.medicgeo.app.R;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceTimeUtils;

import json.services.domain.GuardingDefinition;
import json.services.param.ParentAddGuardingActivationFailed;
import json.services.param.ParentAddGuardingResult;

class GuardingMessageBuilder {

    private String appendLine(String msg) {
        // Adds a newline only between entries, so the text never starts with one.
        if (msg.length() > 0) {
            msg += "\n";
        }
        return msg;
    }


    private String formatRemainingMinutes(ParentAddGuardingActivationFailed failed) {
        // Stays "?" when the failure carries no end time.
        String minutesText = "?";
        final Long time = failed.getEndeDesGuardings();
        if (time != null) {
            // Example: 600000 left gives 10; anything under two minutes, including zero or
            // negative values, is shown as 2.
            long minutes = Math.round(DeviceTimeUtils.timeUntil(time) / 60000L);
            if (minutes < 2) minutes = 2;
            minutesText = String.valueOf(minutes);
        }
        return minutesText;
    }


    public String buildMessage(AbstractAlmeViaApplication application, ParentAddGuardingResult result) {
        String msg = "";
        if (result == null) {
            msg = application.getResources().getString(R.string.toast_guarding_define_failed);
        } else {
            if (result.getDefinition() != null && result.getDefinition().length > 0) {
                for (GuardingDefinition def : result.getDefinition()) {
                    msg = appendLine(msg);

                    Long childId = def.getChild();
                    String name = PairedDeviceManager.INSTANCE.getDeviceName(childId);
                    // Truncates to whole minutes: 5400000 between start and end gives 90.
                    final int minutes = (int) ((def.getEndTime() - def.getStartTime()) / 60000L);
                    msg += application.getResources().getString(R.string.toast_guarding_defined, name, minutes);
                }
            }
            if (result.getFailedActivations() != null && result.getFailedActivations().length > 0) {
                for (final ParentAddGuardingActivationFailed failed : result.getFailedActivations()) {
                    msg = appendLine(msg);
                    msg += application.getString(R.string.toast_guarding_failed_detail_info,
                            PairedDeviceManager.INSTANCE.getDeviceName(failed.getChildID()),
                            failed.getParentNameWithActiveGuaring(),
                            formatRemainingMinutes(failed));
                }
            }

            // Covers a non-null reply that has no definitions and no failures.
            if (msg.length() < 1) {
                msg = application.getResources().getString(R.string.toast_guarding_define_failed);
            }

        }
        return msg;
    }

}
