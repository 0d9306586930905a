/*
 * Background service that sets up in-app billing on each start and reports the outcome to
 * analytics. On success it runs an InventoryQuerier and then stops itself. The iabHelper field is
 * shared by onStartCommand, the setup callback and onDestroy. onDestroy disposes the helper and
 * clears the field, and the callback checks for null before querying.
 */
package com.almevia.pnparent.iab;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.request.ResultListener;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;
import app.log.AppLog;

public class IabStartupService extends Service {

    public IabStartupService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field lets a setup callback that arrives after destruction skip the
        // inventory query.
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
    }

    IabHelper iabHelper;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new helper is made on every start command and replaces whatever the field held.
        iabHelper = new IabHelper(getApplication());
        AppLog.debug("Starting setup.");
        iabHelper.startSetup(new OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                AppLog.debug("Setup finished.");
                if (!result.isSuccess()) {
                    AppLog.warn("Problem setting up in-app billing: " + result);
                    // The label joins "Startup=" with the numeric response code, so the event
                    // records which code setup returned.
                    AnalyticsHelper.sendActionEvent(getApplication(),EventCategory.IAB, TrackerAction.IaB_Failed, "Startup="+result.getResponse(),null);
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null)
                    return;
                // SUCCESS!
                AppLog.debug("Setup successful. Querying inventory.");
                new InventoryQuerier((AbstractAlmeViaApplication)getApplication(),
                        iabHelper, false, new ResultListener<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.IAB, TrackerAction.IaB_Setup, "Startup", null);
                        // The service stops itself whether the sync succeeds or fails, which leads
                        // to onDestroy disposing the helper.
                        stopService(new Intent(getApplication(), IabStartupService.class));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.IAB, TrackerAction.IaB_Failed,"SyncFailed", null);
                        stopService(new Intent(getApplication(), IabStartupService.class));
                    }
                }).execute();
            }
        });
        // The system restarts the service if it is killed, which runs setup again.
        return START_STICKY;
    }
}
