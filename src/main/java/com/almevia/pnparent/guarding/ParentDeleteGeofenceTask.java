/*
 * Asks the server to delete one child geofence. When the server reports the deletion done, the row
 * is removed from the local database on a background thread, and then a SubscriptionState event is
 * posted. A toast with the zone name is shown at once, without waiting for the database step; any
 * other outcome shows the not-saved toast. No retry is offered.
 */
package com.almevia.pnparent.guarding;

import android.os.AsyncTask;
import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.GeofenceDao;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.SubscriptionState;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ProgressMode;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultWrapper;

import json.services.domain.ChildGeofence;
import json.services.param.ParentDeleteGeofenceParam;
import json.services.param.ParentDeleteGeofenceResult;

public class ParentDeleteGeofenceTask extends RequestTask {

    private final HttpRequest request;
    final ChildGeofence geofence;
    private final String geofenceName;

    public ParentDeleteGeofenceTask(PnActivity activity, ChildGeofence geofence) {
        super("ParentDeleteGeofenceTask", activity, ProgressMode.ProgressCancelable, null, false);
        this.geofence = geofence;
        ParentDeleteGeofenceParam param = new ParentDeleteGeofenceParam();
        param.setTicket(LicensePrefs.getTicket(activity));
        param.setChildGeofence(geofence);
        // The name is read now, for use in the toast.
        geofenceName = geofence.getName();
        param.setParentId(LicensePrefs.getDeviceId(activity));
        request = new HttpRequest(getApplication(), ParentDeleteGeofenceResult.class, ServerEndpoint.PARENT_DELETE_GEOFENCE, false, param, null);
    }


    @Override
    public HttpRequest createRequest() {
        return request;
    }


    @Override
    protected void notifyCallback(ResultWrapper resultWrapper) {
        // Both a result and isDone are needed; a missing result and isDone false end the same way.
        if (resultWrapper.hasResult() && ((ParentDeleteGeofenceResult) resultWrapper.getResult()).isDone()) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    GeofenceDao dao = new GeofenceDao(ParentDeleteGeofenceTask.this.getApplication());
                    // Open, delete and close run in that order inside doInBackground, off the main
                    // thread.
                    dao.open();
                    dao.delete(geofence);
                    dao.close();

                    return null;
                }


                @Override
                protected void onPostExecute(Object o) {
                    // onPostExecute runs on the main thread, after the row has been deleted.
                    BusProvider.getInstance().post(new SubscriptionState(true));
                }
            }.execute();

            // The name is wrapped in single quotes before formatting.
            Toast.makeText(getApplication(), getApplication().getString(R.string.toast_activity_zone_definition_zone_saved, "'" + geofenceName + "'"), Toast.LENGTH_SHORT).show();
        } else {
            // Shown on the application context, so it needs no current activity.
            Toast.makeText(getApplication(), getApplication().getString(R.string.toast_activity_zone_definition_changes_not_saved), Toast.LENGTH_SHORT).show();
        }
    }

}
