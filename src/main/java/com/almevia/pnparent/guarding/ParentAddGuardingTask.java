/*
 * Sends one request that sets up a guarding circle for a set of children, with a lifetime in
 * minutes, and then applies the reply. On a reply, any returned definitions replace the local
 * geofence cache, the application and the event bus are told, and a summary toast goes to whatever
 * activity is current. Without a reply the shared retry handling runs, and a retry builds a new
 * task from the stored arguments.
 */
package com.almevia.pnparent.guarding;

import android.widget.Toast;

import com.almevia.dialog.RetryListener;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.SubscriptionAction;
import com.almevia.pnshared.event.SubscriptionEvent;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ProgressMode;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultWrapper;

import java.util.Set;

import json.services.param.ParentAddGuardingParam;
import json.services.param.ParentAddGuardingResult;

public class ParentAddGuardingTask extends RequestTask {

    private final HttpRequest request;
    final double radius;
    final double latitude;
    final double longitude;
    /**
     * Kept, along with the coordinates and lifetime, so that a retry can rebuild the same request.
     */
    final Set childIds;
    final int lifetimeMinutes;
    private final int childCount;

    public ParentAddGuardingTask(PnActivity activity, double radius, double latitude, double longitude, Set childIds, int lifetimeMinutes) {
        super("ParentAddGuardingTask", activity, ProgressMode.ProgressCancelable, null, false);
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.childIds = childIds;
        this.lifetimeMinutes = lifetimeMinutes;
        // Counted once here, so childIds must not be null.
        this.childCount = childIds.size();

        ParentAddGuardingParam param = new ParentAddGuardingParam();
        param.setLifetimeInMinutes(lifetimeMinutes);
        param.setChilds(childIds);
        param.setTicket(LicensePrefs.getTicket(activity));
        param.setParentId(LicensePrefs.getDeviceId(activity));
        param.setRadius(radius);
        param.setLatCircle(latitude);
        param.setLngCircle(longitude);
        // Built once; createRequest hands back this same instance.
        request = new HttpRequest(getApplication(), ParentAddGuardingResult.class, ServerEndpoint.PARENT_ADD_GUARDING, false, param, null);
    }


    @Override
    public HttpRequest createRequest() {
        return request;
    }


    @Override
    public String describeResult(ResultWrapper resultWrapper) {
        // Example: two children for 30 minutes gives Childs-[2]-30.
        return "Childs-[" + childCount + "]-" + lifetimeMinutes;
    }


    @Override
    protected void notifyCallback(ResultWrapper resultWrapper) {
        // hasResult chooses between applying the reply and the retry path. The message builder
        // also reports failed activations, so the toast is shown even when nothing was created.
        if (resultWrapper.hasResult()) {
            // update state
            if (((ParentAddGuardingResult) resultWrapper.getResult()).getDefinition() != null && ((ParentAddGuardingResult) resultWrapper.getResult()).getDefinition().length > 0) {
                // The cache is replaced with only the returned definitions; a null or empty array
                // leaves the cache and the listeners untouched.
                GeofenceStateCache.INSTANCE.replaceAll(getApplication(), ((ParentAddGuardingResult) resultWrapper.getResult()).getDefinition());
                getApplication().onGuardingsChanged();
                BusProvider.getInstance().post(new SubscriptionEvent(SubscriptionAction.Add));
            }

            GuardingMessageBuilder builder = new GuardingMessageBuilder();
            final PnActivity act = getApplication().getActivityTracker().getCurrentActivity();
            // With no current activity there is no toast, but the cache update above still stands.
            if (act != null) {
                Toast.makeText(act, builder.buildMessage(getApplication(), (ParentAddGuardingResult) resultWrapper.getResult()), Toast.LENGTH_LONG).show();
            }

        } else {
            RetryListener retryListener = new RetryListener() {
                @Override
                public void onRetry(PnActivity activity) {
                    // Runs on the activity passed to onRetry, which may not be the one that
                    // started this task.
                    new ParentAddGuardingTask(activity,radius, latitude, longitude, childIds, lifetimeMinutes).execute();
                }
            };
            handleResult(resultWrapper, retryListener, "DefineGuarding");
        }
    }

}
