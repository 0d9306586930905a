/*
 * Checks that a screen open while the backend reports an ended trial gets closed. The backend
 * starts from a trial-ended seed and the device registers, then ANNA's history screen opens. The
 * ValidationIntentService that the app then asks for is run by hand. Its answer must finish the
 * screen and set the trial-expired flag in LicensePrefs.
 */
package com.almevia.pnshared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.almevia.pnparent.activities.historyproblem.HistoryProblemDayListActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.ValidationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TrialJobTest {
	/** The backend answers 205 once the free trial has ended, and a blocked screen closes. */
	@Test
	public void endedTrialClosesTheBlockedScreen() throws Exception {
		// A seed other than the running server's makes Backend.start end a server this JVM started
		// before starting one with this seed.
		Backend.start("src/test/resources/backend-seed-trial-ended.json");
		AbstractAlmeViaApplication app = (AbstractAlmeViaApplication) RuntimeEnvironment.getApplication();
		Backend.registerDevice(app, "Dad");
		Intent open = new Intent(app, HistoryProblemDayListActivity.class).putExtra("CHILD_ID", Backend.ANNA);
		final ActivityController<HistoryProblemDayListActivity> screen = Robolectric.buildActivity(HistoryProblemDayListActivity.class, open).setup();
		assertFalse(screen.get().isFinishing());

		// The screen's validation request waits as an intent on the started-service queue; nothing
		// handles it until the test builds the service.
		Intent validation = TestApp.nextStartedService(app, ValidationIntentService.class);
		Robolectric.buildService(ValidationIntentService.class, validation).create().startCommand(0, 1);
		Async.waitUntil(screen.get()::isFinishing);
		assertTrue(LicensePrefs.isTrialExpired(app));
	}
}
