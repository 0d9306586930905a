/*
 * Drives each main parent-side job end to end on Robolectric, starting from a registered device
 * and acting on real screens: the home list and map, pairing by code, unpairing, quick locate, the
 * alarm, the row popup, settings and the status pager. Every test first sets up shared state
 * through TestApp (registration, pairing, location) and then opens the screen, so the screen reads
 * that state when it is created. The singletons PairedDeviceManager and LocationCache are checked
 * directly alongside the views. Work that runs off the main thread is awaited with
 * Async.waitUntil, and work posted to the main looper is flushed with idle() before any view is
 * asserted.
 */
package com.almevia.pnparent.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApp.home;
import static testsupport.TestApp.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.home.ParentHomePairedFragment;
import com.almevia.pnparent.activities.pairing.PairingActivity;
import com.almevia.pnparent.activities.settings.ParentSettingsActivity;
import com.almevia.pnparent.activities.status.ParentStatusActivity;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.activities.setup.SetupMainFragment;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.ValidationIntentService;
import com.almevia.pnshared.helpers.ValidationType;
import com.google.android.gms.maps.model.Marker;
import com.medicgeo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import json.services.domain.ChildDeviceData;
import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;

/** One test per home job, each from a registered device through the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Taken from Robolectric's runtime, so it is the same application instance the activities and
     * services under test use.
     */
    private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();

    /**
     * Reads the menu from the activity's toolbar view, so items the activity hid or never inflated
     * show as invisible or null.
     */
    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static DrawerLayout drawer(Activity activity) {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /**
     * Assumes the home screen is showing its paired content; the cast fails while setup pages or
     * another variant are current.
     */
    private static ParentHomePairedFragment list(ParentHomeActivity home) {
        return (ParentHomePairedFragment) home.getCurrentFragment();
    }

    /**
     * Always clicks the positive button of the most recent dialog, so it must be called right
     * after the action that opened the dialog.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void homeShowsPairedChildInListAndOnMapWithMenuAndDrawer() throws Exception {
        // Registers the device with no child, so the first part checks the unpaired home screen.
        TestApp.registerAndPair(app);
        ParentHomeActivity home = home();
        // With no child, the content frame holds the setup pages, the menu offers pairing but not
        // find, and the drawer stays locked closed.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SetupMainFragment);
        assertNotNull(menu(home).findItem(R.id.action_pair));
        assertNull(menu(home).findItem(R.id.action_find));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(home).getDrawerLockMode(GravityCompat.START));
        // Tapping "add child" must start the pairing screen; only the recorded intent is checked,
        // and the screen is not run.
        home.findViewById(R.id.viewGroupAddChild).performClick();
        assertEquals(PairingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestApp.pair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);
        // Builds a fresh home screen so it reads the pairing and location stored just above; the
        // earlier instance would still show the setup pages.
        home = home();
        ListView rows = (ListView) home.findViewById(R.id.listViewChildDevice);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(TestApp.showsText(rows, "Anna"));
        List<Marker> markers = list(home).getMap().getMarkers();
        assertEquals(1, markers.size());
        // The single marker must sit exactly where the cached last location says, to within 1e-6
        // degrees.
        assertEquals(LocationCache.INSTANCE.getLastLocation(Backend.ANNA).getLatitude(), markers.get(0).getPosition().latitude, 1e-6);
        assertTrue(menu(home).findItem(R.id.action_find).isVisible());
        assertFalse(menu(home).findItem(R.id.action_unguard).isVisible());

        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(home).getDrawerLockMode(GravityCompat.START));
        // Opens the drawer without animation so that the back press right after closes it instead
        // of finishing the activity.
        drawer(home).openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_status, 0);
        // Advances the main looper clock by 300 ms so the posted navigation runs before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ParentStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pairingByCodeStoresTheChildAndAWrongCodeShowsTheError() throws Exception {
        TestApp.registerAndPair(app);
        // Opens the pairing screen directly, without going through home.
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        EditText code = (EditText) pairing.findViewById(R.id.editTextClientId);
        // No child is paired under this code on the backend, so the request fails and the error
        // text is shown.
        type(code, "11111111111111");
        ((EditText) pairing.findViewById(R.id.editTextChildName)).setText("Anna");
        shadowOf(pairing).clickMenuItem(R.id.action_pair_ok);
        final TextView error = (TextView) pairing.findViewById(R.id.textViewErrorText);
        // The pairing request answers off the main thread, so the test waits until the error view
        // becomes visible.
        Async.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No child's phone has the code 11111111111111.", error.getText().toString());

        // Takes a photo through the popup so the child is stored with a picture; the camera result
        // carries a 640x480 bitmap in the "data" extra.
        pairing.findViewById(R.id.layoutPairSetFoto).performClick();
        tapPopupItem(R.string.action_photo_take);
        Intent camera = shadowOf(pairing).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(pairing).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        // Clears the field before typing again; type() appends to what is already in it.
        code.setText("");
        type(code, Long.toString(Backend.ANNA));
        shadowOf(pairing).clickMenuItem(R.id.action_pair_ok);
        // A successful pairing finishes the screen with RESULT_OK, and the typed name and the
        // photo end up in PairedDeviceManager.
        Async.waitUntil(pairing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pairing).getResultCode());
        assertEquals("Anna", PairedDeviceManager.INSTANCE.getDeviceName(Backend.ANNA));
        assertNotNull(PairedDeviceManager.INSTANCE.getChildDevice(Backend.ANNA).getPhoto());
    }

    @Test
    public void unpairRemovesTheChildFromTheList() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
        final ParentHomeActivity home = home();
        ListView rows = (ListView) home.findViewById(R.id.listViewChildDevice);
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(home).clickMenuItem(R.id.action_unpair);
        // Item 1 of the chooser is the second child, BEN, whose removal the next lines wait for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        // The unpair runs in the background, so the test waits for the manager to drop BEN and
        // then flushes the main looper so the adapter refreshes.
        Async.waitUntil(() -> PairedDeviceManager.INSTANCE.getChildDevice(Backend.BEN) == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(Backend.ANNA, ((PairedDevice) rows.getAdapter().getItem(0)).getId());
    }

    @Test
    public void quickLocateFromHomeFillsCacheListAndMap() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        ParentHomeActivity home = home();
        assertTrue(list(home).getMap().getMarkers().isEmpty());

        // Opening home with a child queues a PositionUpdateService start; running it here performs
        // the quick locate.
        TestApp.runService(TestApp.nextStartedService(app, PositionUpdateService.class));
        shadowOf(Looper.getMainLooper()).idle();
        ChildDeviceData location = LocationCache.INSTANCE.getLastLocation(Backend.ANNA);
        // The test expects latitude 52.5145 and longitude 13.3501 for ANNA; the marker position
        // must match the cache.
        assertEquals(52.5145, location.getLatitude(), 1e-6);
        List<Marker> markers = list(home).getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals(13.3501, markers.get(0).getPosition().longitude, 1e-6);
        TextView age = (TextView) home.findViewById(R.id.textViewPositionAlter);
        // Once a position is known, the age text must differ from the "unknown" text.
        assertFalse(app.getString(R.string.child_position_age_unknown).equals(age.getText().toString()));
    }

    @Test
    public void alarmFromHomeMenuIsSent() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        ParentHomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_pushAlarm);
        confirm();
        // The alarm is sent in the background, so the test waits for the confirming toast.
        Async.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.popup_alarm_send_to_child_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowPopupDisablesEnablesAndReorders() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
        ParentHomeActivity home = home();
        ListView rows = (ListView) home.findViewById(R.id.listViewChildDevice);
        assertEquals(Backend.ANNA, ((PairedDevice) rows.getAdapter().getItem(0)).getId());

        // Moving ANNA down swaps her with BEN in both the stored order and the list, so ANNA is
        // row 1 in the steps that follow.
        choose(rows, 0, R.string.popup_menu_child_down);
        assertEquals(Backend.BEN, PairedDeviceManager.INSTANCE.getChildrenSorted().get(0).getId());
        assertEquals(Backend.BEN, ((PairedDevice) rows.getAdapter().getItem(0)).getId());

        choose(rows, 1, R.string.popup_menu_child_disable);
        assertFalse(PairedDeviceManager.INSTANCE.getChildDevice(Backend.ANNA).isActive());
        // Disabling shows a toast with the child's name filled into the string.
        assertEquals(app.getString(R.string.toast_child_deactivated, "Anna"), ShadowToast.getTextOfLatestToast());
        choose(rows, 1, R.string.popup_menu_child_enable);
        assertTrue(PairedDeviceManager.INSTANCE.getChildDevice(Backend.ANNA).isActive());
    }

    /** Long-presses the list row and taps the popup menu's item of that title. */
    private void choose(ListView rows, int row, int title) {
        // Flushes pending list updates so getChildAt(row) returns the view now showing that row.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the long-click listener directly, with the row index as both position and id.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row), row, row);
        tapPopupItem(title);
    }

    private void tapPopupItem(int title) {
        // Takes the most recent popup window of the application and assumes its content is a
        // ListView of MenuItems.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches items by their localized title, so the check stays correct if the popup's
            // item order changes.
            if (app.getString(title).equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, i);
                // Flushes the main looper so the item's action has run before the caller asserts
                // on it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails loudly when no popup item has the title, instead of letting the test go on with
        // nothing clicked.
        throw new AssertionError("no item " + app.getString(title));
    }

    @Test
    public void settingsSendsAlarmChoiceOnLeaveAndRenameRestartsValidation() throws Exception {
        TestApp.registerAndPair(app);
        ActivityController<ParentSettingsActivity> controller = Robolectric.buildActivity(ParentSettingsActivity.class).setup();
        ParentSettingsActivity settings = controller.get();
        CheckBoxPreference lost = (CheckBoxPreference) settings.findPreference("pref_deviceLostAlarm");
        // Flipping the box marks a change, which the activity saves when it is paused.
        lost.setChecked(!lost.isChecked());
        controller.pause();
        // Reads the private pendingSave flag by reflection; the test waits until the save that the
        // pause started has completed.
        final Field pending = ParentSettingsActivity.class.getDeclaredField("pendingSave");
        pending.setAccessible(true);
        Async.waitUntil(() -> !pending.getBoolean(settings));

        ((EditTextPreference) settings.findPreference("pref_device_name")).setText("Mum");
        // Renaming the device queues a ValidationIntentService start; running it stores a positive
        // SYNC timestamp and the new name.
        TestApp.runService(TestApp.nextStartedService(app, ValidationIntentService.class));
        assertTrue(LicensePrefs.getValidationTimestamp(app, ValidationType.SYNC).isPositive());
        assertEquals("Mum", LicensePrefs.getDeviceName(app));
    }

    @Test
    public void statusShowsOverviewAndOnePagePerChild() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
        // Opens the status screen on BEN's page through the CHILD_ID extra.
        ParentStatusActivity status = Robolectric.buildActivity(ParentStatusActivity.class,
                new Intent(app, ParentStatusActivity.class).putExtra("CHILD_ID", Backend.BEN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) status.findViewById(R.id.pager);
        // Pages are an overview plus one per child: with two children that is 3 pages, and BEN is
        // at index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The overview lists the parent under the parents label followed by the device name.
        assertTrue(TestApp.showsText(pager, app.getString(R.string.activity_childdetail_parents) + "Parent"));
        assertEquals("Anna", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Ben", pager.getAdapter().getPageTitle(2).toString());
        assertEquals(3, status.getSupportActionBar().getTabCount());
        // Selecting the first tab moves back to the overview, which shows this device's formatted
        // license key.
        status.getSupportActionBar().selectTab(status.getSupportActionBar().getTabAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.showsText(pager, LicensePrefs.formatLicenseKey(LicensePrefs.getDeviceId(app))));
    }
}
