/*
 * Runs account jobs for a device that a @Before step registers on the Backend test server as
 * "Dad". One test pairs a child on the backend and shows that the validation the resumed home
 * screen starts copies the child into PairedDeviceManager and LocationCache, stores product SKUs,
 * and replaces the setup pages with home content. The other walks the two setup pages and then
 * deletes everything from settings. That delete must clear the stored credentials, so the home
 * screen shows the user-abort exit when it returns.
 */
package com.almevia.pnshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.home.ParentHomeUnpairedFragment;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.settings.ParentSettingsActivity;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnshared.activities.setup.DeleteAllPreference;
import com.almevia.pnshared.activities.setup.SetupMainFragment;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.ValidationIntentService;
import com.medicgeo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;

import java.util.Collections;

/**
 * A registered device: validation on resume, the setup pages and delete-all.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private AbstractAlmeViaApplication app;

	@Before
	public void registerThisDevice() throws Exception {
		// The backend must be running before registration, because registration calls it.
		Backend.start();
		app = (AbstractAlmeViaApplication) RuntimeEnvironment.getApplication();
		Backend.registerDevice(app, "Dad");
	}

	/**
	 * A child paired on the backend reaches the paired devices and the location cache
	 * through the validation that the resumed launcher starts; the launcher swaps the setup pages
	 * for the home content when the validation completes.
	 */
	@Test
	public void validationOnResumeBringsThePairedChildIntoTheCachesAndScreen() throws Exception {
		// The pairing exists only on the backend; the local manager learns of it through
		// validation.
		assertNotNull(Backend.pair(app, Backend.ANNA, "Annie"));
		final ActivityController<ParentHomeActivity> home = Robolectric.buildActivity(ParentHomeActivity.class).setup();
		assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SetupMainFragment);
		// Right after setup no child is known yet, so the setup pages show until validation ends.
		assertFalse(PairedDeviceManager.INSTANCE.hasChildren());

		// Takes the validation intent the home screen queued and runs it in a service built by
		// Robolectric.
		Intent validation = TestApp.nextStartedService(app, ValidationIntentService.class);
		Robolectric.buildService(ValidationIntentService.class, validation).create().startCommand(0, 1);
		// Validation completes in the background; a current fragment on home marks that the screen
		// has switched to home content.
		Async.waitUntil(() -> home.get().getCurrentFragment() != null);

		assertEquals("Annie", PairedDeviceManager.INSTANCE.getDeviceName(Backend.ANNA));
		assertNotNull(LocationCache.INSTANCE.getLastReceived(Backend.ANNA));
		assertEquals(Collections.singletonList("basic_subpackage"), AppPreferences.getProductSkus(app, ProductType.BASIC));
		// Destroys the activity so it does not carry over into later tests.
		home.pause().stop().destroy();
	}

	/**
	 * Without a child the launcher shows the two setup pages; "delete all" in the settings
	 * deletes the account on the backend, clears what is stored and ends the app with its exit.
	 */
	@Test
	public void setupPagesAndDeleteAll() throws Exception {
		ActivityController<ParentHomeActivity> home = Robolectric.buildActivity(ParentHomeActivity.class).setup();
		SetupMainFragment setup = (SetupMainFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ViewPager pager = (ViewPager) setup.getView().findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Moves to the second page, which holds the unpaired home fragment.
		setup.showSecondPage();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(setup.getChildFragmentManager().getFragments().get(1) instanceof ParentHomeUnpairedFragment);

		// Home is stopped but kept alive so the test can return to it after the delete.
		home.pause().stop();
		final ParentSettingsActivity settings = Robolectric.buildActivity(ParentSettingsActivity.class).setup().get();
		Preference deleteAll = settings.findPreference("pref_delete_all");
		ListView list = settings.getListView();
		// Looks up the delete-all preference's row by identity and clicks it, which opens the
		// confirmation dialog read below.
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			if (list.getAdapter().getItem(position) == deleteAll) {
				list.performItemClick(null, position, position);
			}
		}
		AlertDialog confirm = (AlertDialog) ((DeleteAllPreference) deleteAll).getDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete runs in the background and finishes the settings screen when done.
		Async.waitUntil(settings::isFinishing);

		assertEquals(settings.getString(R.string.toast_all_data_delete_done), ShadowToast.getTextOfLatestToast());
		// Both the device id and license acceptance must be gone after the delete.
		assertFalse(LicensePrefs.hasDeviceId(app));
		assertFalse(LicensePrefs.isLicenseAccepted(app));
		// Returning to home now finds no credentials and shows an exit dialog with the user-abort
		// reason.
		home.restart().resume();
		// Waits for a dialog other than the delete confirmation, since that one may still be the
		// latest.
		Async.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != confirm);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.ExitReason_UserAbort), shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the exit dialog finishes the home screen.
		Async.waitUntil(home.get()::isFinishing);
		home.pause().stop().destroy();
	}
}
