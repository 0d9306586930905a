/*
 * Sends the app's build version and package name to the version-check endpoint as a background
 * request. The request is built once in the constructor and run when the base class asks for a
 * result, which is returned with no handling here.
 */
package com.almevia.pnshared.task.register;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.BackgroundRequest;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ResultWrapper;

import json.domain.enums.DeviceOS;
import json.services.param.RegisterVersionCheckParam;
import json.services.param.RegisterVersionCheckResult;

public class BackgroundVersionCheckTask extends BackgroundRequest {
    private final HttpRequest request;

    public BackgroundVersionCheckTask(AbstractAlmeViaApplication application) {
        super("VersionCheckTask", application, true);

        RegisterVersionCheckParam pr = new RegisterVersionCheckParam();
        pr.setChild(false);
        pr.setAppBuildVersion(RequestIdTask.getAppVersion(application));
        pr.setAppPackageName(application.getPackageName());
        pr.setDeviceOS(DeviceOS.Android);

        request = new HttpRequest(application, RegisterVersionCheckResult.class, ServerEndpoint.REGISTER_VERSION, false, pr, null);
    }

    @Override
    protected ResultWrapper createResult() {
        // Runs the prepared request with the application and returns its wrapper unchanged, so the
        // caller deals with any value or error.
        return request.execute(getApplication());
    }
}
