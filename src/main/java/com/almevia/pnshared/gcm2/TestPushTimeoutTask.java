/*
 * Runs when the test-push timer expires: if the service still holds a timer, it clears the timer
 * and ends startup with ExitReason.GcmTestPushTimeOut.
 */
package com.almevia.pnshared.gcm2;

import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import app.log.AppLog;

import java.util.TimerTask;

final class TestPushTimeoutTask extends TimerTask {

	private final GcmRegisterService service;

	TestPushTimeoutTask(GcmRegisterService service) {

		this.service = service;

	}

	@Override
	public void run() {

		AppLog.debug("Timeout Test-Push");

		// A null timer means cancelTimer has already run after a failure or destroy, so no second
		// exit is reported.
		if (service.timer != null) {

			service.timer = null;

			AbstractStartupActivity.exitWithReason((AbstractAlmeViaApplication) service.getApplication(), ExitReason.GcmTestPushTimeOut, "Timeout-After-Retry");
		}

	}
}
