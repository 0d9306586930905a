/*
 * Background request that reports the device's local time to the server time endpoint. The time is
 * taken in the constructor, so it reflects when the job was built, not when it runs. createResult
 * runs the prebuilt request against the application.
 */
package com.almevia.pnparent.guarding;

import android.app.Application;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.BackgroundRequest;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ResultWrapper;

import json.services.param.ParentServertimeParam;
import json.services.param.ParentServertimeResult;

public class ServerTimeJob extends BackgroundRequest {

    private final HttpRequest request;

    public ServerTimeJob(Application application) {
        // The application must be an AbstractAlmeViaApplication, or the cast fails.
        super("HistoryUploadJob", (AbstractAlmeViaApplication) application, true);
        ParentServertimeParam param = new ParentServertimeParam();
        param.setLocaltime(System.currentTimeMillis());
        request = new HttpRequest(application, ParentServertimeResult.class, ServerEndpoint.PARENT_SERVERTIME, true, param,null);
    }


    @Override
    protected ResultWrapper createResult() {
        return request.execute(getApplication());
    }

}
