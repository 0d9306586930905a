/*
 * Builds one register-validate request that describes this device and sends it as a background
 * request; when asked, it also names the active children for quick locate. All parameters are
 * gathered once in the constructor from license preferences, app state and Play services status.
 * createResult runs the stored request and, when a result arrives, turns the server's time into a
 * clock offset saved in LicensePrefs.
 */
package com.almevia.pnshared.startup;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.AccountType;
import com.almevia.pnshared.helpers.AppConstants;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.BackgroundRequest;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.task.register.RequestIdTask;

import java.util.Locale;

import json.domain.enums.DeviceOS;
import json.services.param.RegisterValidateParam;
import json.services.param.RegisterValidateResult;

public class DeviceSyncJob extends BackgroundRequest {

    /**
     * Built once in the constructor and reused by every createResult call, so the payload reflects
     * the state at construction time.
     */
    private final HttpRequest request;

    public DeviceSyncJob(AbstractAlmeViaApplication application,
            String pushId, boolean withQuickLocate) {
        super("DeviceSyncJob", application, true);
        String locale = Locale.getDefault().getDisplayLanguage();
        RegisterValidateParam data = new RegisterValidateParam();
        data.setOperatingSystem(DeviceOS.Android.name());
        data.setId(LicensePrefs.getDeviceId(application));
        data.setChild(false);
        data.setPushId(pushId);
        data.setFree(AppState.defaultPlan == AccountType.FREE);
        data.setAppVersion(AppConstants.APP_VERSION);
        data.setName(LicensePrefs.getDeviceName(application));
        data.setLocale(locale);
        // Null is sent when Play services reports success; otherwise the raw status code is sent.
        data.setPlayStatus(PlayServicesStatus.getPlayServicesStatus(getApplication()));
        data.setTicket(LicensePrefs.getTicket(application));
        data.setClientVersion(RequestIdTask.getAppVersion(application));
        data.setAppBuildVersion(RequestIdTask.getAppVersion(application));
        data.setAppPackageName(application.getPackageName());
        // Child ids are only attached for quick locate; otherwise the field is left unset.
        if (withQuickLocate) {
            data.setChildsToQuickLocate(PairedDeviceManager.INSTANCE.getActiveChildIds());
        }
        // The command label is null unless quick locate was requested.
        String commandLabel = withQuickLocate ? "Quicklocate" : null;
        this.request = new HttpRequest(
                application, RegisterValidateResult.class,
                ServerEndpoint.REGISTER_VALIDATE, true, data,
                commandLabel);
    }

    @Override
    protected ResultWrapper createResult() {
        // The times taken before and after execute bracket the round trip, so the server time can
        // be matched to its midpoint.
        long start = System.currentTimeMillis();
        ResultWrapper<RegisterValidateResult> result =
                request.execute(getApplication());
        if (result.hasResult()) {
            long end = System.currentTimeMillis();
            adjustClock(result, start, end);
        }
        return result;
    }

    private void adjustClock(
            ResultWrapper<RegisterValidateResult> result, long start, long end) {
        long serverTime = result.getResult().getServertime();
        if (serverTime > 0) {
            // Example: start 1000 and end 1400 give a midpoint of 1200, and a server time of 5000
            // gives an offset of 3800. A server time of 0 or less saves nothing.
            long travelTime = (end + start) / 2L;
            long offsetTime = serverTime - travelTime;
            LicensePrefs.saveServerTime(getApplication(), offsetTime, serverTime);
        }
    }
}
