/*
 * Sends a created or edited child geofence to the server and reacts to the reply. The constructor
 * builds the request once, using the ticket and device id from LicensePrefs, and createRequest
 * hands that same request to RequestTask. If the reply says the change was not done, a confirm
 * dialog shows the server's error or a default text. Otherwise the geofence from the reply is
 * stored in the local database on a background thread. After a dialog answer or a finished save, a
 * SubscriptionState is posted on the bus and ZoneDefinitionDetailActivity is closed if it is the
 * activity at hand.
 */
package com.almevia.pnparent.guarding;

import android.os.AsyncTask;
import android.widget.Toast;

import com.medicgeo.app.R;
import com.almevia.dialog.AreYouSureDialogMaker;
import com.almevia.dialog.ConfirmCallback;
import com.almevia.pnparent.activities.zonedefinition.ZoneDefinitionDetailActivity;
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
import json.services.param.ParentUpdateGeofenceParam;
import json.services.param.ParentUpdateGeofenceResult;

public class GeofenceUpdateTask extends RequestTask {

	private final HttpRequest request;
	/**
	 * isNew decides between insert and update of the stored geofence; name and id are copied here
	 * because the callbacks run long after the constructor.
	 */
	final boolean isNew;
	final String geofenceName;
	final long geofenceId;

	public GeofenceUpdateTask(PnActivity activity, ChildGeofence geofence, boolean isNew) {
		// No callback object is given; this class reacts to the reply in its notifyCallback
		// override.
		super("ParentUpdateGeofenceTask", activity, ProgressMode.ProgressCancelable, null, false);

		this.isNew = isNew;

		ParentUpdateGeofenceParam param = new ParentUpdateGeofenceParam();

		param.setTicket(LicensePrefs.getTicket(activity));
		param.setParentId(LicensePrefs.getDeviceId(activity));
		param.setChildGeofence(geofence);
		geofenceName = geofence.getName();
		geofenceId = geofence.getId();

		request = new HttpRequest(getApplication(), ParentUpdateGeofenceResult.class, ServerEndpoint.PARENT_UPDATE_GEOFENCE, false, param, null);
	}

	@Override
	public HttpRequest createRequest() {
		return request;
	}

	@Override
	protected void notifyCallback(final ResultWrapper result) {
		// When the wrapper holds no result, nothing happens: no dialog, event or toast.
		if (result.hasResult()) {

			if (!((ParentUpdateGeofenceResult)result.getResult()).isDone()) {
				// the server did not apply the changes; let the user confirm
				PnActivity activity = getApplication().getActivityTracker().getCurrentActivity();
				// With no current activity the dialog is skipped, so no SubscriptionState is
				// posted for this reply.
				if (activity != null) {
					String text = activity.getString(R.string.toast_activity_zone_definition_changes_not_saved); 
					// A non-empty server error replaces the default text; a null or empty one
					// keeps it.
					if ( ((ParentUpdateGeofenceResult)result.getResult()).getError() != null && ((ParentUpdateGeofenceResult)result.getResult()).getError().length() > 0 ) {
						text = ((ParentUpdateGeofenceResult)result.getResult()).getError();
					}

					AreYouSureDialogMaker dlg = new AreYouSureDialogMaker(text,new ConfirmCallback() {
						@Override
						public void onConfirm(final PnActivity activity) {
							// Confirming keeps the id of the geofence that was sent, while declining
							// posts the id of the geofence returned by the server.
							BusProvider.getInstance().post(new SubscriptionState(geofenceId, isNew));

							if (activity instanceof ZoneDefinitionDetailActivity) {
								activity.finish();
							}

						}
						@Override
						public void onDecline(final PnActivity activity) {
							BusProvider.getInstance().post(new SubscriptionState(((ParentUpdateGeofenceResult)result.getResult()).getChildGeofence().getId(), isNew));

							if (activity instanceof ZoneDefinitionDetailActivity) {
								activity.finish();
							}

						}
					}, false);
					// The dialog is handed to the activity's onMessage rather than shown here.
					activity.onMessage(dlg);
				} 
			} else {
				// store the saved geofence locally

				final AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {
					@Override
					protected Object doInBackground(Object... arg0) {
						// The DAO is opened and closed within this one call; the geofence stored
						// is the one from the reply, not the one that was sent.
						GeofenceDao dao = new GeofenceDao(getApplication());
						dao.open();
						if (isNew) {
							dao.insert(((ParentUpdateGeofenceResult)result.getResult()).getChildGeofence());
						} else {
							dao.update(((ParentUpdateGeofenceResult)result.getResult()).getChildGeofence());
						}
						dao.close();
						return null;
					}

					@Override
					protected void onPostExecute(Object res) {
						// onPostExecute runs on the main thread after doInBackground, so listeners
						// get the event only once the database write is done.
						BusProvider.getInstance().post(new SubscriptionState(((ParentUpdateGeofenceResult)result.getResult()).getChildGeofence().getId(), isNew));
						PnActivity activity = getApplication().getActivityTracker().getCurrentActivity();
						if (activity != null) {  
							// The toast uses the application context and the name captured in the
							// constructor, so it does not depend on the activity that is finished
							// next.
							Toast.makeText(getApplication(), getApplication().getString(R.string.toast_zone_saved, geofenceName), Toast.LENGTH_SHORT).show();

							if (activity instanceof ZoneDefinitionDetailActivity) {
								activity.finish();
							}

						}
					}
				};
				// execute() only starts the AsyncTask, so notifyCallback returns before the save
				// has finished.
				task.execute();
			}
		}
	}


}
