package com.almevia.pnshared.task.register;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.database.DatabaseLifecycle;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.startup.StartupTasks;

import json.services.param.RegisterDeleteAllParam;
import json.services.param.RegisterDeleteAllResult;

/**
 * Asks the server to delete all data for this device. Only a confirmed deletion wipes local state,
 * and loads a new device ID.
 */
public class RequestDeleteAllTask extends RequestTask {
    private final HttpRequest request;

    public RequestDeleteAllTask(AbstractAlmeViaApplication application, ResultCallback2 resultCallback) {
        super("RequestDeleteAllTask", application, resultCallback, true);

        RegisterDeleteAllParam pr = new RegisterDeleteAllParam();
        pr.setId(LicensePrefs.getDeviceId(application));
        pr.setChild(false);
        pr.setTicket(LicensePrefs.getTicket(application));
        // Built once in the constructor, so the device ID and ticket are those stored when the
        // task was created.
        request = new HttpRequest(getApplication(), RegisterDeleteAllResult.class, ServerEndpoint.REGISTER_DELETE, false, pr, null);
    }

    @Override
    public HttpRequest createRequest() {
        return request;
    }

    @Override
    protected void onResult(ResultWrapper result) {
        // Only a result whose isDone is true triggers the local wipe; every other outcome goes
        // only to the base handling.
        if (result.hasResult() && ((RegisterDeleteAllResult) result.getResult()).isDone()) {
            // Все перемены удалились на сервере, и стартуем с нуля.
            LicensePrefs.clearPreferences(getApplication());
            // Preferences and database are cleared before a new device ID is loaded, so the new ID
            // is not mixed with old data.
            DatabaseLifecycle.tearDown(getApplication());

            // Получаем новый ID
            new StartupTasks();
            StartupTasks.loadDeviceId(getApplication());
        }
        // Runs for every result; the callback exits the app.
        super.onResult(result);
    }
}
