/*
 * Drives the parent app's first start by hand under Robolectric. Each test builds the launcher
 * itself, and the helpers showTerms and returnFromTerms play Android's part: one opens the licence
 * screen from the launcher's next started intent, the other hands that screen's result code back.
 * Acceptance is stored in LicensePrefs, so every check after a button click reads it back from
 * there. The second test runs the whole chain against a running backend: terms, push registration,
 * the test push and the refused licence. The third drives the registration screen on its own.
 */
package com.almevia.pnshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.register.RegisterParentDeviceActivity;
import com.almevia.pnshared.activities.license.LicenseActivity;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.gcm2.GcmIntentService;
import com.almevia.pnshared.gcm2.GcmRegisterService;
import com.almevia.pnshared.gcm2.GcmRegistrar;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.medicgeo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;

/**
 * The first start, from the launcher to the exit screen, and the registration screen that the
 * checker would open next.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

	/** The launcher opens on a fresh install and shows the licence terms. */
	@Test
	public void launcherOpensOnAFreshInstallAndShowsTheLicenceTerms() {
		// setup() takes the launcher through create, start and resume, so by the next line it has
		// already asked for the licence screen.
		ActivityController<ParentHomeActivity> home = Robolectric.buildActivity(ParentHomeActivity.class).setup();
		ActivityController<LicenseActivity> declined = showTerms(home);
		// Declining must leave RESULT_CANCELED as the terms' result and store no acceptance.
		declined.get().findViewById(R.id.buttonDecline).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(declined.get()).getResultCode());
		assertFalse(LicensePrefs.isLicenseAccepted(declined.get()));
		// The cancel makes the launcher finish, so returnFromTerms skips its restart.
		returnFromTerms(home, declined);
		assertTrue(home.get().isFinishing());
		home.destroy();

		// The decline stored nothing, so a new launcher asks for the terms again, which showTerms
		// asserts.
		home = Robolectric.buildActivity(ParentHomeActivity.class).setup();
		ActivityController<LicenseActivity> accepted = showTerms(home);
		// Accepting finishes the terms with RESULT_OK and stores the acceptance; the result is not
		// handed back here, so the launcher's reaction is left to the next test.
		accepted.get().findViewById(R.id.buttonAccept).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(accepted.get()).getResultCode());
		assertTrue(accepted.get().isFinishing());
		assertTrue(LicensePrefs.isLicenseAccepted(accepted.get()));
		home.destroy();
	}

	/** The launcher opens the licence terms over itself, as Android would. */
	static ActivityController<LicenseActivity> showTerms(ActivityController<ParentHomeActivity> home) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each request is seen
		// only once.
		Intent terms = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(LicenseActivity.class.getName(), terms.getComponent().getClassName());
		// The launcher is paused and stopped before the terms are built, the order in which
		// Android covers one activity with another.
		home.pause().stop();
		return Robolectric.buildActivity(LicenseActivity.class, terms).setup();
	}

	/** The finished terms hand their result back to the launcher, which comes to the front again unless it finished. */
	static void returnFromTerms(ActivityController<ParentHomeActivity> home, ActivityController<LicenseActivity> terms) {
		// Only a pause comes first, so the terms still exist while the launcher receives their
		// result; stop and destroy come last.
		terms.pause();
		// The launcher's onActivityResult gets the terms' own intent and result code, with no
		// result data.
		shadowOf(home.get()).receiveResult(terms.getIntent(), shadowOf(terms.get()).getResultCode(), null);
		// Only a launcher still running after the result is brought back to the front.
		if (!home.get().isFinishing()) {
			home.restart().resume();
		}
		terms.stop().destroy();
	}

	/**
	 * After the terms are accepted, version check, push registration, the test push (the
	 * test hands it to GcmIntentService as GCM would) and the licence check, which refuses: the
	 * splash shows the refusal with an exit button.
	 */
	@Test
	public void acceptedTermsLeadThroughTheChecksToTheRefusedLicence() throws Exception {
		// Backend.start returns only once port 443 accepts connections, so the checks below reach
		// the server.
		Backend.start();
		ActivityController<ParentHomeActivity> launcher = Robolectric.buildActivity(ParentHomeActivity.class).setup();
		final ParentHomeActivity home = launcher.get();
		ActivityController<LicenseActivity> terms = showTerms(launcher);
		terms.get().findViewById(R.id.buttonAccept).performClick();
		returnFromTerms(launcher, terms);

		// Waits until the launcher's background checks ask for GcmRegisterService; by then a
		// registration id is stored, which the next line checks.
		Intent testPushCheck = TestApp.nextStartedService(RuntimeEnvironment.getApplication(), GcmRegisterService.class);
		assertFalse(GcmRegistrar.getRegistrationId(home).isEmpty());
		ServiceController<GcmRegisterService> testPushWait = Robolectric.buildService(GcmRegisterService.class, testPushCheck);
		// The register service stays alive waiting for the test push; it is destroyed only after
		// the push has stopped it.
		testPushWait.create().startCommand(0, 1);

		// The push carries the registrar's sender id as from, and isTestPush marks it as the test
		// push.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", GcmRegistrar.getSenderId())
				.putExtra("isTestPush", "true");
		// Handling the push stops GcmRegisterService, which the stopped-service queue must show
		// next.
		Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 2);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(GcmRegisterService.class.getName(), stopped.getComponent().getClassName());
		testPushWait.destroy();
		// The exit layout is awaited only after the pending exit command exists, that is, after
		// the licence check has refused.
		Async.waitUntil(() -> AbstractStartupActivity.getPendingExitCommand() != null);
		Async.waitUntil(() -> home.findViewById(R.id.startupLayoutExit).getVisibility() == View.VISIBLE);

		TextView reason = (TextView) home.findViewById(R.id.textViewStartupErrorText);
		assertEquals(home.getString(R.string.ExitReason_PaidLicenseInvalid), reason.getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.textViewStartupExit).getVisibility());
		launcher.pause().stop().destroy();
	}

	/**
	 * On the registration screen, as the checker opens it after the licence check, a typed
	 * name and the register action store the backend's id and ticket and close the screen with OK.
	 */
	@Test
	public void registrationScreenStoresIdAndTicketFromTheBackend() throws Exception {
		Backend.start();
		// The terms are stored as accepted first, as after the launcher's flow.
		LicensePrefs.saveLicenseAccepted(RuntimeEnvironment.getApplication(), true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterParentDeviceActivity.class).putExtra("ACCUARACY", -1);
		final RegisterParentDeviceActivity screen = Robolectric.buildActivity(RegisterParentDeviceActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.editTextDeviceName)).setText("  Mum ");
		// Registration runs in the background and the screen finishes when the backend answers,
		// hence the wait for isFinishing.
		shadowOf(screen).clickMenuItem(R.id.action_register);
		Async.waitUntil(screen::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// A positive id and a non-empty ticket show that both came from the backend's answer.
		assertTrue(LicensePrefs.getDeviceId(screen) > 0);
		assertFalse(LicensePrefs.getTicket(screen).isEmpty());
		assertEquals("Mum", LicensePrefs.getDeviceName(screen));
	}
}
