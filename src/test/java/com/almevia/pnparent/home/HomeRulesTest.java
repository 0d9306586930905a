/*
 * Checks the rules the home jobs rely on, each in isolation: code formatting while typing, request
 * dedup windows and the daily limit, the home variants for overuse and for an installed free
 * version, the map error panel, and the child status priorities. The request tests run
 * PositionUpdateService directly for ANNA and read the stored StatePositionRequest record to see
 * what was counted. Time windows are crossed by moving the stored request times back with age()
 * rather than waiting. The status test calls ChildHomeHolder.getStatus without any screen.
 */
package com.almevia.pnparent.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApp.home;
import static testsupport.TestApp.type;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.activities.home.ChildStatus;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.home.ParentHomeBuyBasicPackageFragment;
import com.almevia.pnparent.activities.home.ParentHomeUninstallFreeVersionFragment;
import com.almevia.pnparent.activities.pairing.PairingActivity;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.LicenseUtils;
import com.medicgeo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

import json.domain.enums.ChildErrorType;
import json.domain.enums.ParentRequestEnum;
import json.services.domain.ChildDeviceData;
import json.services.param.StateChildPositionRequest;
import json.services.param.StatePositionRequest;
import testsupport.Backend;
import testsupport.TestApp;

/** The rules the home jobs rest on: code input, request windows and limit, home variants, map panel, child status. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs the position service synchronously with the given request type, with ANNA as the only
     * child.
     */
    private void request(ParentRequestEnum type) throws Exception {
        TestApp.runService(new Intent(app, PositionUpdateService.class).putExtra(PositionUpdateService.PARAMETER_TP, type)
                .putExtra(PositionUpdateService.PARAMETER_CHILDS, new HashSet<Long>(Collections.singleton(Backend.ANNA))));
    }

    /**
     * Reads the request record afresh from AppPreferences on each call; changes made through it
     * are visible to the next request() only if the getter hands back shared state.
     */
    private StatePositionRequest record() {
        return AppPreferences.getStatePositionRequest(app);
    }

    /**
     * Lifetime request count, which the tests use as the number of requests actually sent.
     */
    private int sent() {
        return record().getStateUsage().getLifetimerequests();
    }

    /**
     * Type of the last request recorded for ANNA, including standby requests that are not counted.
     */
    private ParentRequestEnum lastType() {
        return ((StateChildPositionRequest) record().requestsAsMap().get(Backend.ANNA)).getRequest();
    }

    /**
     * Moves every child's last request time back by millis, so the next request sees it as that
     * much older.
     */
    private void age(long millis) {
        for (StateChildPositionRequest last : record().getChildPositionRequestStates()) {
            last.setTime(last.getTime() - millis);
        }
    }

    @Test
    public void codeGetsDashesWhileTypingAndBackspaceOverADashTakesTheDigitBefore() {
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        EditText code = (EditText) pairing.findViewById(R.id.editTextClientId);
        // Fifteen digits are typed, but only fourteen are kept, grouped 2-4-4-4 with dashes.
        type(code, "123456789012345");
        assertEquals("12-3456-7890-1234", code.getText().toString());
        KeyEvent backspace = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        // Four presses remove "1234" and the trailing dash; the fifth lands on the dash after
        // "789" and takes the "0" before it with it.
        for (int i = 0; i < 5; i++) {
            code.onKeyDown(KeyEvent.KEYCODE_DEL, backspace);
        }
        assertEquals("12-3456-789", code.getText().toString());
    }

    @Test
    public void requestsAreSentOncePerWindowAndType() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        // Standby is ignored when there is no earlier request, so the first count comes from the
        // first quick locate.
        request(ParentRequestEnum.STANDBY); // no request yet that it could follow
        request(ParentRequestEnum.QUICK_LOCATE);
        request(ParentRequestEnum.QUICK_LOCATE); // within 75 s
        // The second quick locate falls inside its 75 s window and is not sent.
        assertEquals(1, sent());
        request(ParentRequestEnum.POSITION); // another type
        request(ParentRequestEnum.POSITION); // within 55 s
        // A different type is counted on its own, but its repeat inside 55 s is not.
        assertEquals(2, sent());
        // After moving back 56 s, the last POSITION is outside its 55 s window, so the next one is
        // sent and the count is 3.
        age(56000);
        request(ParentRequestEnum.POSITION);
        assertEquals(3, sent());

        // A further 51 s puts the last request 107 s back, past the 50 s standby window, so the
        // standby is dropped and POSITION stays the last type.
        age(51000);
        request(ParentRequestEnum.STANDBY); // only within 50 s of a request, and not counted
        assertEquals(ParentRequestEnum.POSITION, lastType());
        request(ParentRequestEnum.SEARCH);
        request(ParentRequestEnum.STANDBY);
        // SEARCH makes the count 4, and the standby that follows within 50 s is recorded without
        // being counted.
        assertEquals(ParentRequestEnum.STANDBY, lastType());
        assertEquals(4, sent());
    }

    @Test
    public void overTheDailyLimitNothingIsSentAndHomeOffersTheBasicPackage() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        request(ParentRequestEnum.POSITION);
        // Sets today's server day and a count one over the daily maximum, so the next request is
        // over the limit.
        record().getStateUsage().setAktdate(LicensePrefs.getServerDay(app));
        record().getStateUsage().setAktRequestCount(AppPreferences.getMaxUsageCountPerDay(app) + 1);

        request(ParentRequestEnum.SEARCH);
        assertEquals(1, sent());
        // Going over the limit stores the day of the overuse, which home then uses to offer the
        // basic package.
        assertTrue(AppPreferences.getLastTestOveruseDay(app) > 0);

        ParentHomeActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ParentHomeBuyBasicPackageFragment);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_status).isVisible());
        // In the overuse variant, status stays available but pairing is not offered.
        assertNull(toolbar.getMenu().findItem(R.id.action_pair));
    }

    @Test
    public void withTheFreeVersionInstalledHomeOnlyOffersToUninstallIt() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        PackageInfo free = new PackageInfo();
        // Installs a package under the name the license check looks for, so home switches to the
        // uninstall variant.
        free.packageName = LicenseUtils.getNoPaidExistingAction();
        shadowOf(app.getPackageManager()).installPackage(free);

        ParentHomeActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ParentHomeUninstallFreeVersionFragment);
        // This variant shows no toolbar items at all.
        assertEquals(0, ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().size());
        home.findViewById(R.id.buttonUninstall).performClick();
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall button asks the system to delete exactly that package.
        assertEquals("package:" + free.packageName, uninstall.getDataString());
    }

    @Test
    public void mapPanelShowsTheOnlyActiveChildsProblemThenAFailedRequestUntilATapRetries() throws Exception {
        TestApp.registerAndPair(app, Backend.BEN);
        TestApp.locate(app, Backend.BEN);
        ParentHomeActivity home = home();
        TextView panel = (TextView) home.findViewById(R.id.errorText);
        // BEN's located data makes the panel show the mobile/WLAN status text.
        assertEquals(app.getString(R.string.childdevice_status_mobile_wlan), panel.getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removes the active network before the search so the request fails and the panel shows
        // the internet error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestApp.runService(new Intent(app, PositionUpdateService.class).putExtra(PositionUpdateService.PARAMETER_TP, ParentRequestEnum.SEARCH)
                .putExtra(PositionUpdateService.PARAMETER_CHILDS, new HashSet<Long>(Collections.singleton(Backend.BEN))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Popup_Internet), panel.getText().toString());

        // Restores the network first, so the retry that tapping the panel queues can succeed and
        // bring back BEN's status.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.findViewById(R.id.errorPanel).performClick();
        TestApp.runService(TestApp.nextStartedService(app, PositionUpdateService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.childdevice_status_mobile_wlan), panel.getText().toString());
    }

    @Test
    public void childStatusFollowsItsPriorities() {
        // Uses server time, the device clock plus the stored delta, as the status logic does.
        long now = System.currentTimeMillis() + LicensePrefs.getServerTimeDelta();
        PairedDevice child = new PairedDevice();
        ChildDeviceData data = new ChildDeviceData();
        data.setTimeReceived(now);
        // Received just now with a location 120 s old gives OnlineNormal; a location from right
        // now gives OnlineRealtime.
        data.setTimeLocation(now - 120000);
        data.setPlayStatus(0);
        assertEquals(ChildStatus.OnlineNormal, status(child, data));
        data.setTimeLocation(now);
        assertEquals(ChildStatus.OnlineRealtime, status(child, data));
        data.setTimeLocation(now - 600000);
        // A location 600 s old turns the status into WaitingForPosition.
        assertEquals(ChildStatus.WaitingForPosition, status(child, data));
        data.setErrorType(ChildErrorType.GPS_PERMISSION_DENIED);
        // A GPS permission error outranks the age of the location.
        assertEquals(ChildStatus.AlertGpsOffNetworkOff, status(child, data));
        data.setPlayStatus(2);
        // Play status 2 outranks the GPS error.
        assertEquals(ChildStatus.PlayServiceOutdated, status(child, data));
        child.setState(1);
        // State 1 on the paired device outranks every data-based status.
        assertEquals(ChildStatus.Deactive, status(child, data));
    }

    private ChildStatus status(PairedDevice child, ChildDeviceData data) {
        // Passes the same data as both arguments, so only one data object affects the result.
        return ChildHomeHolder.getStatus(app, child, data, data).getStatus();
    }
}
