/*
 * Receives GCM messages and send callbacks, logs each one and records a Push analytics event; a
 * test push goes to the application's test-push hook, and any other message goes to its general
 * push handler.
 */
package com.almevia.pnshared.gcm2;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;
import app.log.AppLog;

public class GcmIntentService extends GcmListenerService {


	@Override
	public void onDeletedMessages() {
		AppLog.debug("onDeletedMessages");
		AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.System, TrackerAction.Push, "Deleted", null);
	}

	@Override
	public void onMessageReceived(String from, Bundle data) {

		AppLog.debug("onMessageReceived");

		// Only "true", in any case and with surrounding spaces trimmed, marks a test push; a
		// missing key or any other value is handled as a normal push.
		String isTestPushString = data.getString("isTestPush");
		// The cast requires the application to be an AbstractAlmeViaApplication; otherwise it
		// throws before any event is sent.
		AbstractAlmeViaApplication app = (AbstractAlmeViaApplication)this.getApplication();


		if(isTestPushString != null && isTestPushString.trim().equalsIgnoreCase("true")) {

			AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.System, TrackerAction.Push, "TestPush", null);

			app.onTestPushReceived();

		}
		else {
			
			AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.System, TrackerAction.Push, "NormalPush", null);
			app.handlePush(data);
		}
	}

	@Override
	public void onMessageSent(String msgId) {
		super.onMessageSent(msgId);
		AppLog.debug("onMessageSent"+msgId);
	}

	@Override
	public void onSendError(String msgId, String error) {
		AppLog.debug("onSendError"+msgId);
		AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.System, TrackerAction.Push, "Error", null);
	}



}
