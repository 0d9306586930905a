/*
 * Fetches a GCM token from InstanceID off the main thread; on success it stores the token and
 * starts GcmRegisterService to run the test push. An exception during the fetch sends a
 * GcmRegisterFailed event and ends startup with ExitReason.GcmRegisterError, and an empty token
 * ends startup the same way.
 */
package com.almevia.pnshared.gcm2;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.EventGroup;
import com.almevia.pnshared.tracker.ResultState;
import com.almevia.pnshared.tracker.TaskName;
import com.almevia.pnshared.tracker.TrackerAction;
import app.log.AppLog;

final class GcmRegisterTask extends AsyncTask<Void, Void, Void> {

	private final GoogleCloudMessaging gcm;
	private final AbstractAlmeViaApplication application;

	GcmRegisterTask(GoogleCloudMessaging gcm, AbstractAlmeViaApplication application) {
		this.gcm = gcm;
		this.application = application;
	}

	protected Void doRegistration(Void... params) {

		// Start time for the duration reported with the success event.
		long gcmRequest = System.currentTimeMillis();

		String regid = null;
		// Only the catch block clears this flag, so after an exception has already triggered the
		// exit, the success branch is skipped.
		boolean ok = true;

		String senderId = GcmRegistrar.getSenderId();

		try {

			InstanceID iid = InstanceID.getInstance(application);
			regid = iid.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

		} catch (Exception e) {
			ok = false;
			AnalyticsHelper.sendActionEvent(application, EventCategory.System, TrackerAction.GcmRegisterFailed, e.getMessage(), null);
			AbstractStartupActivity.exitWithReason(application, ExitReason.GcmRegisterError, e.getMessage());
		}

		if (ok) {
			// This success event is sent whenever getToken returns without an exception, even if
			// the token is empty and the branch below exits with an error.
			AnalyticsHelper.sendTaskResultEvent(application, EventGroup.GcmRegister, System.currentTimeMillis() - gcmRequest, TaskName.GcmRegisterOk, ResultState.KeineException);
			if (regid != null && regid.length() > 0) {
				AppLog.debug("Registered ID: " + regid);
				// Store the ID and start the test-push service
				GcmRegistrar.storeRegistrationId(application,  regid);
				Intent testService = new Intent(application, GcmRegisterService.class);
				application.startService(testService);

			}
			else
				AbstractStartupActivity.exitWithReason(application, ExitReason.GcmRegisterError, "Registration ID is empty");
		}

		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {
		return doRegistration(params);
	}

}
