/*
 * Runs the test push that follows registration. It reads the stored registration ID, starts a
 * CheckPushGcmTask for it and arms a 60-second Timer; if that timer expires first,
 * TestPushTimeoutTask ends the startup. The timer field also serves as an in-flight flag:
 * TestPushTimeoutTask clears it on timeout, and cancelTimer clears it on failure or destroy.
 */
package com.almevia.pnshared.gcm2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.task.register.CheckPushGcmTask;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;
import app.log.AppLog;

import java.util.Timer;

public class GcmRegisterService extends Service {

	/**
	 * Non-null only while a test push is pending; it has package visibility so TestPushTimeoutTask
	 * can clear it.
	 */
	Timer timer;
	AbstractAlmeViaApplication application;

	public GcmRegisterService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final void cancelTimer() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDestroy() {

		cancelTimer();
		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		AppLog.debug("Test-GCM: "+intent);

		this.application = (AbstractAlmeViaApplication)this.getApplication();

		String gcmId = GcmRegistrar.getRegistrationId(this);

		// getRegistrationId returns "" rather than null when nothing is stored, so the length
		// check is what catches a missing ID.
		if(gcmId != null && gcmId.length() > 0) {

			// If a start command arrives while a timer is still live, it is only reported as a Bug
			// event, and no second check is launched.
			if(timer != null) {

				AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.Bug, TrackerAction.Push, "Doppelaufruf Testpush", null);

			}
			else {

				timer = new Timer();

				CheckPushGcmTask checkPushGcmTask = new CheckPushGcmTask(application, gcmId , new ResultCallback2() {
					@Override
					public void onResult(ResultWrapper result) {
						if (!result.hasResult()) {
							reportFailure("Testpush Failed, Retry=YES", "Testpush Failed, NO-Retry", "Test-Push Failed-Exception");
						}
						else {

							Boolean pushOk = (Boolean)result.getResult();

							if(!pushOk) {
								reportFailure("Testpush OK=false, Retry=YES", "Testpush OK=false, NO-Retry", "Test-Push Failed-Result");
							}
							else {
								// Push was ok- alles bestens
							}
						}
					}

					private void reportFailure(String message, String logstring, String detail) {
						GcmRegisterService.this.cancelTimer();
						AppLog.debug(logstring);

						AbstractStartupActivity.exitWithReason(GcmRegisterService.this.application, ExitReason.GcmTestPushError, detail);
					}

				});
				// The timeout is armed before the check runs, so a failure callback always finds a
				// timer to cancel.
				timer.schedule(new TestPushTimeoutTask(this), 60*1000);
				checkPushGcmTask.execute();

			}

		}
		else {

			AbstractStartupActivity.exitWithReason(application, ExitReason.GcmTestPushError, "Test-Push-Failed-No-ID");

		}




		return START_STICKY;


	}
}
