/*
 * Checks with the server whether this app build may still be used, then either signals that
 * startup can continue or exits the app. The request is built once in the constructor with the
 * same fields as the background version check. No callback is set, so onResult makes every
 * decision, including the exit on a result without a value.
 */
package com.almevia.pnshared.task.register;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultWrapper;

import json.domain.enums.DeviceOS;
import json.services.param.RegisterVersionCheckParam;
import json.services.param.RegisterVersionCheckResult;

public class VersionCheckTask extends RequestTask {
    private final HttpRequest request;

    public VersionCheckTask(AbstractAlmeViaApplication application) {
        super("VersionCheckTask", application, null, true);

        RegisterVersionCheckParam pr = new RegisterVersionCheckParam();
        pr.setChild(false);
        pr.setAppBuildVersion(RequestIdTask.getAppVersion(application));
        pr.setAppPackageName(application.getPackageName());
        pr.setDeviceOS(DeviceOS.Android);
        request = new HttpRequest(application, RegisterVersionCheckResult.class, ServerEndpoint.REGISTER_VERSION, false, pr, null);
    }

    @Override
    public HttpRequest createRequest() {
        return request;
    }

    @Override
    protected void onResult(ResultWrapper result) {
        if (result.hasResult()) {
            RegisterVersionCheckResult resultValues = (RegisterVersionCheckResult) result.getResult();
            // A negative remaining-day count takes the valid branch: -1 sends the broadcast and
            // clears the outdated flag, while 0 or 3 exits and sets it.
            boolean versionValide = resultValues.getRemainingDays() < 0;
            if (versionValide) {
                // The local broadcast only reaches receivers registered in this process for this
                // action string.
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.almevia.pnshared.VersionChecked"));
                LicensePrefs.saveVersionOutdated(getApplication(), false);
            } else {
                AbstractStartupActivity.exitWithReason(getApplication(), ExitReason.PocknannyVersionUpdateNecessary, "VersionFailed_Init");
                LicensePrefs.saveVersionOutdated(getApplication(), true);
            }
        } else {
            // Any result without a value exits with the exit reason of the result's reason.
            AbstractStartupActivity.exitWithReason(getApplication(), result.getReason().getTrackerReason(), "VersionFailed_Init");
        }
    }
}
