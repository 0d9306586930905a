/*
 * Asks the server to remove a set of guarding definitions and then applies the reply. When the
 * server reports done with a non-empty list of child ids, each child is dropped from the geofence
 * cache, the application and the event bus are told, and the current activity gets a toast naming
 * the children. A reply that is not done, or that lists no children, gives a failure toast unless
 * the task was cancelled. No reply goes to the shared retry handling, which rebuilds the task from
 * the stored ids.
 */
package com.almevia.pnparent.guarding;

import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.dialog.RetryListener;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.SubscriptionAction;
import com.almevia.pnshared.event.SubscriptionEvent;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ProgressMode;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultWrapper;

import java.util.HashSet;

import json.services.param.ParentDeleteGuardingParam;
import json.services.param.ParentDeleteGuardingResult;
import app.log.AppLog;

public class ParentDeleteGuardingTask extends RequestTask {

    final HashSet guardingIds;
    private final HttpRequest request;
    private final int childCount;

    public ParentDeleteGuardingTask(PnActivity activity, HashSet guardingIds) {
        super("ParentDeleteGuardingTask", activity, ProgressMode.ProgressCancelable, null, false);
        this.guardingIds = guardingIds;
        // Counts the guarding ids sent, not children; only describeResult uses it.
        this.childCount = guardingIds.size();

        ParentDeleteGuardingParam param = new ParentDeleteGuardingParam();
        param.setTicket(LicensePrefs.getTicket(activity));
        param.setGuardingDefIds(guardingIds);
        request = new HttpRequest(getApplication(), ParentDeleteGuardingResult.class, ServerEndpoint.PARENT_DELETE_GUARDING, false, param, null);
    }


    private String buildChildNames(HashSet childIDs) {
        String s = "";
        for (Object childID : childIDs) {
            final String n = PairedDeviceManager.INSTANCE.getDeviceName((Long) childID);
            // Empty names are skipped and get no connector: names A, empty and B give A,
            // connector, B.
            if (n.length() > 0) {
                if (s.length() > 0) {
                    s += getApplication().getResources().getString(R.string.toast_guarding_define_connector_and);
                }
                s += n;
            }
        }
        return s;
    }


    @Override
    public HttpRequest createRequest() {
        return request;
    }


    @Override
    public String describeResult(ResultWrapper resultWrapper) {
        // Example: three ids gives Childs-[3]-.
        return "Childs-[" + childCount + "]-";
    }


    @Override
    protected void notifyCallback(ResultWrapper resultWrapper) {
        AppLog.debug("OK="+resultWrapper);
        // Read once before branching; if it is null, neither toast is shown.
        final PnActivity act = getApplication().getActivityTracker().getCurrentActivity();

        if (resultWrapper.hasResult()) {
            ParentDeleteGuardingResult result = (ParentDeleteGuardingResult) resultWrapper.getResult();
            // isDone alone is not enough; a null or empty child id list counts as a failure.
            if (result.isDone() && result.getChildIDs() != null && result.getChildIDs().size() > 0) {
                // update state
                for (Object id : result.getChildIDs()) {
                    // Entries are removed by the child ids in the reply, not by the guarding ids
                    // that were sent.
                    GeofenceStateCache.INSTANCE.removeById(getApplication(), (Long) id);
                }
                // Called once after all removals, not once per child.
                getApplication().onGuardingsChanged();
                BusProvider.getInstance().post(new SubscriptionEvent(SubscriptionAction.Remove));
                if (act != null) {
                    String childString = buildChildNames(result.getChildIDs());
                    Toast.makeText(act, getApplication().getResources().getString(R.string.toast_guarding_undefined, childString), Toast.LENGTH_LONG).show();
                }
            } else {
                if (act != null && !this.isCancelled()) {
                    Toast.makeText(act, R.string.toast_guarding_undefine_failed, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            RetryListener retryListener = new RetryListener() {
                @Override
                public void onRetry(PnActivity activity) {
                    // Retries with the same id set, on the activity passed to onRetry.
                    new ParentDeleteGuardingTask(activity,guardingIds).execute();
                }
            };
            handleResult(resultWrapper, retryListener, "DeleteGuarding");
        }
    }

}
