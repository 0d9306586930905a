/*
 * Checks the shared rules under startup and the account jobs: how the server URL is built from
 * endpoint and plan, when each validation step is due, that a request without a body still goes
 * out, and how a failed registration is shown. Validation due times are controlled by writing
 * timestamps through LicensePrefs and asking ValidationIntentService.runIfDue. The registration
 * test removes the network so that the failure needs no backend.
 */
package com.almevia.pnshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.almevia.pnparent.activities.register.RegisterParentDeviceActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.helpers.TimestampValue;
import com.almevia.pnshared.helpers.ValidationType;
import com.almevia.pnshared.plan.PlanType;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ResultReason;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.startup.ValidationIntentService;
import com.medicgeo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import json.services.param.RegisterVersionCheckResult;
import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;

/**
 * The rules that the startup and account jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	/**
	 * One hour in milliseconds, used to place validation timestamps relative to now.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	/** The backend tells the plan and the kind of caller by the URL: /{plan}/reg/, /p/{plan}/, /c/. */
	@Test
	public void serverUrlFollowsEndpointAndPlan() {
		Context context = RuntimeEnvironment.getApplication();
		// With no product stored, the plan segment is "trial".
		assertEquals("/trial/reg/validate", ServerEndpoint.REGISTER_VALIDATE.getUrl(context));
		assertEquals("/p/trial/state", ServerEndpoint.PARENT_UPDATE.getUrl(context));
		assertEquals("/p/trial/changeSettings", ServerEndpoint.PARENT_SETTINGS.getUrl(context));
		assertEquals("/c/changeSettings", ServerEndpoint.CHILD_SETTINGS.getUrl(context));

		// Storing the BASIC product switches the plan segment to "pay".
		TestApp.storeProduct(context, PlanType.BASIC);
		assertEquals("/pay/reg/delete", ServerEndpoint.REGISTER_DELETE.getUrl(context));
		assertEquals("/p/pay/pair", ServerEndpoint.PARENT_PAIR.getUrl(context));
	}

	/**
	 * Each validation step runs again 49h07 (sync) or 29h07 (others) after a success, 1h07 (5h07 for
	 * the push registration) after a failure; a time ahead of the clock restarts the wait.
	 */
	@Test
	public void validationStepsRunOnlyWhenDue() {
		ValidationIntentService service = Robolectric.buildService(ValidationIntentService.class).create().get();
		long now = System.currentTimeMillis();
		// The first run is due, and starting it counts as a failure until it ends, so a second
		// call right after is refused.
		assertTrue(service.runIfDue(ValidationType.SYNC));
		assertFalse("a started run counts as failed until it ends", service.runIfDue(ValidationType.SYNC));

		// A success 49 h back is still inside the 49h07 wait for sync; 50 h back is past it.
		LicensePrefs.saveValidationTimestamp(service, ValidationType.SYNC, new TimestampValue(now - 49 * HOUR, true));
		assertFalse(service.runIfDue(ValidationType.SYNC));
		LicensePrefs.saveValidationTimestamp(service, ValidationType.SYNC, new TimestampValue(now - 50 * HOUR, true));
		assertTrue(service.runIfDue(ValidationType.SYNC));
		LicensePrefs.saveValidationTimestamp(service, ValidationType.VERSION, new TimestampValue(now - 30 * HOUR, true));
		// VERSION uses the 29h07 wait, so a success 30 h back is due.
		assertTrue(service.runIfDue(ValidationType.VERSION));

		LicensePrefs.saveValidationTimestamp(service, ValidationType.DBCLEANUP, new TimestampValue(now - 2 * HOUR, false));
		// After a failure 2 h back, DBCLEANUP is due past its 1h07 wait, but GCM is not, because
		// its wait is 5h07.
		assertTrue(service.runIfDue(ValidationType.DBCLEANUP));
		LicensePrefs.saveValidationTimestamp(service, ValidationType.GCM, new TimestampValue(now - 2 * HOUR, false));
		assertFalse(service.runIfDue(ValidationType.GCM));

		// A success 5 h in the future is not due, and the check pulls the stored time back to now
		// or earlier so the wait restarts.
		LicensePrefs.saveValidationTimestamp(service, ValidationType.GCM, new TimestampValue(now + 5 * HOUR, true));
		assertFalse(service.runIfDue(ValidationType.GCM));
		assertTrue(LicensePrefs.getValidationTimestamp(service, ValidationType.GCM).getValue() <= System.currentTimeMillis());

		// Resetting validation makes sync due again, even though it was just started.
		ValidationIntentService.resetValidation(service);
		assertTrue(service.runIfDue(ValidationType.SYNC));
	}

	/** A request without a body object goes out with an empty body, which the stand-in answers with 500. */
	@Test
	public void requestWithoutBodyIsSent() throws Exception {
		Backend.start();
		AbstractAlmeViaApplication app = (AbstractAlmeViaApplication) RuntimeEnvironment.getApplication();
		// Both body arguments are null, so the request is sent with an empty body.
		ResultWrapper result = new HttpRequest(app, RegisterVersionCheckResult.class, ServerEndpoint.REGISTER_VERSION, false,
				null, null).execute(app);
		// A non-200 answer is reported as RequestStatusNot200 and does not throw.
		assertEquals(ResultReason.RequestStatusNot200, result.getReason());
	}

	/**
	 * A registration that fails for a reason that no retry mends (here: offline) keeps no
	 * credentials and shows the exit with its reason on the screen.
	 */
	@Test
	public void failedRegistrationShowsTheExitAndKeepsNoCredentials() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// No active network, so registration fails before it reaches the backend.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RegisterParentDeviceActivity screen = Robolectric.buildActivity(RegisterParentDeviceActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.editTextDeviceName)).setText("Mum");
		shadowOf(screen).clickMenuItem(R.id.action_register);
		// Skips the progress dialog shown while registering and waits for the dialog that follows
		// it.
		Async.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		assertEquals(context.getString(R.string.ExitReason_InternetDisabled),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No device id is stored, and the screen stays open so the exit reason stays visible.
		assertFalse(LicensePrefs.hasDeviceId(context));
		assertFalse(screen.isFinishing());
	}
}
