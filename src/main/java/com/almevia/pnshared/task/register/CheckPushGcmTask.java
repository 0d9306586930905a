/*
 * Asks the GCM checker whether a push ID is registered, without calling the server, and wraps the
 * boolean answer for the callback given to the base class.
 */
package com.almevia.pnshared.task.register;

import com.almevia.push.GcmChecker;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.tracker.AnalyticsHelper;

public class CheckPushGcmTask extends RequestTask {

    private final String pushId;

    public CheckPushGcmTask(AbstractAlmeViaApplication application, String pushId, ResultCallback2 callback) {
        super("CheckPushGcmTask", application, callback, false);
        this.pushId = pushId;
    }

    @Override
    public HttpRequest createRequest() {
        // This task has no HTTP request; runRequest is overridden and never calls this method.
        throw new UnsupportedOperationException();
    }

    @Override
    protected ResultWrapper runRequest(Void... params) {
        ResultWrapper result;
        try {
            result = ResultWrapper.ofResult(GcmChecker.INSTANCE.isRegistered(pushId));
        } catch (Exception ex) {
            AnalyticsHelper.sendExceptionWithFatal(getApplication(), ex, true);
            result = ResultWrapper.ofGcmError(ex);
        }
        return result;
    }
}
