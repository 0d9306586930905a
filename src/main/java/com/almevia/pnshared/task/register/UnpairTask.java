/*
 * Asks the server to unpair a child device from this parent. When the server confirms, it removes
 * the child locally, shows a toast and posts a change event; otherwise it reports the failure or
 * offers a retry. Callers go through start, because the constructor is private.
 */
package com.almevia.pnshared.task.register;

import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.dialog.RetryListener;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.PairedDevicesChangedEvent;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ProgressMode;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;

import json.services.param.RegisterUnpairParam;
import json.services.param.RegisterUnpairResult;
import app.log.AppLog;

public class UnpairTask extends RequestTask {

    private final HttpRequest request;
    final Long childId;

    /**
     * Count taken at construction, used only in the result description.
     */
    private final int childCount;
    /**
     * Read before the request runs, so the success toast can still name the child after it has
     * been removed from the store.
     */
    private final String childName;

    /**
     * Task für AlmeVia-Server-Kommunikation.
     */
    private UnpairTask(PnActivity activity, Long childId) {
        super("UnpairTask", activity, ProgressMode.ProgressCancelable, null, false);

        this.childId = childId;
        childCount = PairedDeviceManager.INSTANCE.getChildCount();
        childName = PairedDeviceManager.INSTANCE.getDeviceName(childId);

        RegisterUnpairParam pr = new RegisterUnpairParam();
		pr.setParentId(LicensePrefs.getDeviceId(activity));
		pr.setChildId(childId);
		pr.setTicket(LicensePrefs.getTicket(activity));
		request = new HttpRequest(getApplication(), RegisterUnpairResult.class, ServerEndpoint.PARENT_UNPAIR, false, pr, null);
	}

    @Override
    public HttpRequest createRequest() {
        return request;
    }

    @Override
    public String describeResult(ResultWrapper result) {
        return "Childs-[" + childCount + "]";
    }

    /**
     * Each call builds and executes a new task instance.
     */
    public static void start(PnActivity activity, Long childId) {
        new UnpairTask(activity, childId).execute();
    }

    @Override
    protected void onResult(ResultWrapper result) {
        AppLog.log("OK=" + result);

        // May be null when no activity is current; toasts are then skipped, but the store update
        // and the event still happen.
        PnActivity activity = getApplication().getActivityTracker().getCurrentActivity();

        if (result.hasResult()) {
            RegisterUnpairResult resultValues = (RegisterUnpairResult) result.getResult();
            // When isDone is false the local store is left unchanged; the failure is only reported
            // to analytics and shown as a toast.
            if (resultValues.isDone()) {
            	// Remove from database.
                PairedDeviceManager.INSTANCE.removeDevice(getApplication(), childId);

                if (activity != null) {
                    Toast.makeText(activity, activity.getString(R.string.toast_unpair_sucessfull, childName), Toast.LENGTH_LONG).show();
                }
                BusProvider.getInstance().post(new PairedDevicesChangedEvent());

            } else {
            	// Fehler in den Analytics
                AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.Bug, TrackerAction.UnPairFailed, "IsDone=False", null);

                if (activity != null) {
                    Toast.makeText(activity, R.string.popup_title_unpair_temporally_not_possible_try_later, Toast.LENGTH_LONG).show();
                }
            }
        } else {
        	// Results without a value go to handleResult, whose retry calls start with the same
        	// child ID, so a new task is built.
        	handleResult(result, new RetryListener() {
                @Override
                public void onRetry(PnActivity activity) {
                	start(activity, childId);
                }
    	    }, "Unpair");
        }
    }
}
