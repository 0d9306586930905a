/*
 * Drives the full-map screen under Robolectric through each page it can open on: position, find,
 * guarding, history and zone definition. Every test pairs fixture children with the test backend,
 * usually gives them a position, and builds the screen from an intent made by open. It then idles
 * the main looper, so posted map and fragment work runs before the assertions. Those assertions
 * read the map's markers, circles, polylines and camera, the services and activities the screen
 * started, and the caches it wrote. After each test the screens TestApp opened are closed and the
 * captured default time zone is put back.
 */
package com.almevia.pnparent.activities.fullmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.helpers.DistanceFormatter;
import com.almevia.pnshared.plan.PlanType;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.medicgeo.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import json.domain.enums.ParentRequestEnum;
import json.services.domain.ChildGeofence;
import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;
import testsupport.TestChildren;

@RunWith(RobolectricTestRunner.class)
public class FullMapActivityTest {
    /**
     * The Robolectric application, cast to the app's own class because the TestApp and
     * TestChildren helpers take that type.
     */
    private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();
    /**
     * Holds the TimeZone that TestApp.atLocalNoon returns when the instance is built; closeScreens
     * sets it back as the default so one test's zone does not carry into the next.
     */
    private final TimeZone zone = TestApp.atLocalNoon();

    @After
    public void closeScreens() {
        TestApp.closeScreens();
        TimeZone.setDefault(zone);
    }

    /**
     * Builds the launch intent for one child, with the id set stored as a serializable HashSet and
     * the page as its enum name string. Tests that need more children put PARAM_CHILD_IDS a second
     * time, which replaces this single-id set under the same key.
     */
    private static Intent open(AlmeViaParentApplication app, FullMapPage page, long childId) {
        return new Intent(app, FullMapActivity.class)
                .putExtra("PARAM_CHILD_IDS", new HashSet<Long>(Collections.singleton(childId)))
                .putExtra("PARAM_MY_STATE", page.name());
    }

    @Test
    public void positionPageShowsTheChildAndPollsOnEveryTick() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        // The located child is what gives the marker checked below its latitude of 52.5145.
        TestApp.locate(app, Backend.ANNA);

        ActivityController<FullMapActivity> controller = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.POSITION, Backend.ANNA));
        FullMapActivity activity = controller.get();

        assertTrue(TestApp.showsText(activity.getWindow().getDecorView(), "Anna"));
        assertEquals(52.5145, activity.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
        // The first PositionUpdateService start comes from the screen starting, and it must ask
        // for a POSITION update.
        Intent resumed = TestApp.nextStartedService(app, PositionUpdateService.class);
        assertEquals(ParentRequestEnum.POSITION, resumed.getSerializableExtra(PositionUpdateService.PARAMETER_TP));
        // Empties Robolectric's queue of started-service intents, so the next intent taken can
        // only come from something started afterwards, here the refresh timer.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started on start, before the first tick
        }

        // the screen's refresh timer polls again on its next tick
        Intent tick = TestApp.nextStartedService(app, PositionUpdateService.class);
        assertEquals(ParentRequestEnum.POSITION, tick.getSerializableExtra(PositionUpdateService.PARAMETER_TP));

        // Pausing must start no service, because the queue was empty after the tick; any intent
        // found here would have come from onPause.
        controller.pause();
        // STANDBY on leave is for a paid licence only; this device has the free plan.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void positionPagerCentersTheThirdChildAndKeepsPolling() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
        TestApp.locate(app, Backend.ANNA);
        TestApp.locate(app, Backend.BEN);
        // Brings in the child with id 7, which the intent below lists as the third id.
        TestChildren.pair(app, Backend.ANNA, Backend.BEN, 7);
        // The second putExtra replaces the one-child set from open with all three ids.
        FullMapActivity activity = TestApp.show(FullMapActivity.class, open(app, FullMapPage.POSITION, Backend.ANNA)
                .putExtra("PARAM_CHILD_IDS", new HashSet<Long>(Arrays.asList(Backend.ANNA, Backend.BEN, 7L)))).get();
        shadowOf(Looper.getMainLooper()).idle();

        // the pages follow the id set's order: Anna, 7, Ben; the pager keeps only the pages next to its own
        ViewPager pager = (ViewPager) activity.findViewById(R.id.layoutViewPagerPosition);
        // Steps to index 2 one page at a time. At index 2, page 0 is outside the neighbours the
        // pager keeps, and the polling check below relies on that.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera target is the position of the child on the page that is now current.
        assertEquals(new LatLng(52.5310, 13.3850), activity.getMap().getCameraPosition().target);
        // Drains again, so only a start made after the swipe can satisfy the tick check.
        while (shadowOf(app).getNextStartedService() != null) {
            // services started before the swipe
        }
        // Anna's page left the pager, the map still shows: the next tick polls
        Intent tick = TestApp.nextStartedService(app, PositionUpdateService.class);
        assertEquals(ParentRequestEnum.POSITION, tick.getSerializableExtra(PositionUpdateService.PARAMETER_TP));
    }

    @Test
    public void mapOfTwoChildrenCentersTheOneWithAPosition() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
        TestApp.locate(app, Backend.ANNA);
        ActivityController<FullMapActivity> controller = TestApp.show(FullMapActivity.class, open(app, FullMapPage.POSITION, Backend.ANNA)
                .putExtra("PARAM_CHILD_IDS", new HashSet<Long>(Arrays.asList(Backend.ANNA, Backend.BEN))));
        // Idles so the map has finished centring before its camera is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Ben has no position yet
        CameraPosition camera = controller.get().getMap().getCameraPosition();
        // Only Backend.ANNA has coordinates, so the camera centres on that child at zoom 17.
        assertEquals(new LatLng(52.5145, 13.3501), camera.target);
        assertEquals(17, camera.zoom, 0);
    }

    @Test
    public void turningTheMapToLandscapeReleasesItsBanner() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        ActivityController<FullMapActivity> controller = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.POSITION, Backend.ANNA));
        shadowOf(Looper.getMainLooper()).idle();

        // the turn builds the screen anew
        AdView banner = (AdView) controller.get().findViewById(R.id.adViewBanner);
        // Copies the current configuration and flips only the orientation, so the controller sees
        // a pure rotation.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the old instance's private destroyed flag by reflection; true means the screen
        // released the banner while being torn down for the new configuration.
        assertTrue(ReflectionHelpers.getField(banner, "destroyed"));
    }

    @Test
    public void findPageShowsDistanceAndLineFromOwnLocationAndTurnsWithTheCompass() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);
        // Grants fine location and adds a rotation-vector sensor, so the find page can receive
        // both own fixes and compass events under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        FullMapActivity activity = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.FIND, Backend.ANNA)).get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView distance = (TextView) activity.findViewById(R.id.textViewDistance);
        // Before any own fix arrives, the distance field shows the position-unknown text.
        assertEquals(app.getString(R.string.fragement_fullmap_find_parent_position_unknown), distance.getText().toString());

        Location own = new Location(LocationManager.GPS_PROVIDER);
        own.setLatitude(52.5200);
        own.setLongitude(13.4050);
        own.setAccuracy(5);
        own.setTime(System.currentTimeMillis());
        // Delivers the fix through the shadowed LocationManager to the listeners the page
        // registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(own);
        shadowOf(Looper.getMainLooper()).idle();

        float[] metres = new float[1];
        // The expected text is computed with Location.distanceBetween and DistanceFormatter rather
        // than hard-coded, so its units and rounding come from the formatter.
        Location.distanceBetween(52.5200, 13.4050, 52.5145, 13.3501, metres);
        assertEquals(DistanceFormatter.formatDistance(activity, metres[0]), distance.getText().toString());
        List<LatLng> line = activity.getMap().getPolylines().get(0).getPoints();
        // The line runs from the own position to the child's position, in that order.
        assertEquals(Arrays.asList(new LatLng(52.5200, 13.4050), new LatLng(52.5145, 13.3501)), line);
        // the next fix (2 s later, as requested), about 11 m from the child
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Copies the first fix so provider, accuracy and time carry over. The new coordinates put
        // it 0.0001° of latitude north of the child on the same meridian.
        own = new Location(own);
        own.setLatitude(52.5146);
        own.setLongitude(13.3501);
        // Restamps the copy with the elapsed-realtime clock after the 2-second idle, instead of
        // keeping the stamp copied from the first fix.
        own.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(own);
        shadowOf(Looper.getMainLooper()).idle();
        // At that range the page replaces the formatted distance with the very-close text.
        assertEquals(app.getString(R.string.fragement_fullmap_find_distance_very_close), distance.getText().toString());

        // Switches on compass mode, so rotation events drive the camera bearing.
        activity.findViewById(R.id.toggleButtonTurn).performClick();
        // the phone lies flat, its top pointing east
        float half = (float) Math.sqrt(0.5);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0, 0, -half, half}).build());
        CameraPosition camera = activity.getMap().getCameraPosition();
        assertEquals(90, camera.bearing, 0.1);
        // the camera looks 50 m ahead, east of the own position
        Location.distanceBetween(52.5146, 13.3501, camera.target.latitude, camera.target.longitude, metres);
        assertEquals(50, metres[0], 0.5);
        assertTrue(camera.target.longitude > 13.3501);
    }

    @Test
    public void guardingPageGuardsTheChildInTheChosenRadiusAndUnguardRemovesIt() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);
        FullMapActivity activity = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.ADD_GUARDING, Backend.ANNA)).get();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ((SeekBar) activity.findViewById(R.id.seekBarRadius)).setProgress(45);
        assertTrue(activity.getMap().getCircles().stream().anyMatch(circle -> circle.getRadius() == 126.25));
        shadowOf(activity).clickMenuItem(R.id.action_define_ok);
        // Polls GeofenceStateCache until the saved entry for the child appears, rather than
        // reading it once straight after the click.
        Async.waitUntil(() -> GeofenceStateCache.INSTANCE.get(Backend.ANNA) != null);

        GuardingEntry guarding = GeofenceStateCache.INSTANCE.get(Backend.ANNA);
        // The saved radius equals the chosen 126.25 m, and after saving the screen is back on the
        // position page.
        assertEquals(126.25, guarding.getRadius(), 1e-9);
        assertEquals(52.5146, guarding.getLatCircle(), 1e-9);
        assertEquals(FullMapPage.POSITION, activity.getState());
        // The guarding's active notification carries the child's name in its title.
        assertEquals(app.getString(R.string.notification_spielkreis_aktiv, "Anna"), shadowOf(
                notifications.getActiveNotifications()[0].getNotification()).getContentTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_unguard);
        // Unguarding asks for confirmation; the positive button leads to the entry and its
        // notification being removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Async.waitUntil(() -> GeofenceStateCache.INSTANCE.get(Backend.ANNA) == null);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void guardingPageOpensForAChildWithoutAPositionYet() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        FullMapActivity activity = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.ADD_GUARDING, Backend.ANNA)).get();
        shadowOf(Looper.getMainLooper()).idle();

        // With no position yet, the radius label shows "?" and no circle is drawn, but the page
        // still opens.
        assertEquals("?", ((TextView) activity.findViewById(R.id.textViewRadius)).getText().toString());
        assertTrue(activity.getMap().getCircles().isEmpty());
    }

    @Test
    public void historyPageOpensBehindTheHistorySubscriptionWithTheFetchedTrack() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);
        FullMapActivity activity = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.POSITION, Backend.ANNA)).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Without the HISTORY product, the history icon opens the purchase screen for
        // ProductType.HISTORY and the map stays on the position page.
        activity.findViewById(R.id.imageViewHistoryIcon).performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyProductActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(ProductType.HISTORY, purchase.getSerializableExtra("ARG_PRODUCT"));
        assertEquals(FullMapPage.POSITION, activity.getState());

        TestApp.storeProduct(app, PlanType.HISTORY);
        // Stores the product and locates the child again, so there is a track to fetch when the
        // purchase result comes back.
        TestApp.locate(app, Backend.ANNA);
        // Hands the purchase screen's RESULT_OK back to the map, which must then switch to the
        // history page.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FullMapPage.HISTORY, activity.getState());
        assertTrue(activity.findViewById(R.id.mainLayout).isShown());
        // the day's track, newest fix first
        assertEquals(new LatLng(52.5145, 13.3501), activity.getMap().getPolylines().get(0).getPoints().get(0));
    }

    @Test
    public void historyPageShowsTheTrackThatArrivesAfterItOpened() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.storeProduct(app, PlanType.HISTORY);
        FullMapActivity activity = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.HISTORY, Backend.ANNA)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any fix exists, the history page shows its empty-state layout.
        assertTrue(activity.findViewById(R.id.emptyStateLayout).isShown());

        // A fix arriving after the page opened replaces the empty state with the map and its
        // track, without the page being reopened.
        TestApp.locate(app, Backend.ANNA);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.mainLayout).isShown());
        assertEquals(new LatLng(52.5145, 13.3501), activity.getMap().getPolylines().get(0).getPoints().get(0));
    }

    /**
     * Idles first, so the toolbar menu is inflated and its item visibility updated before the menu
     * is returned.
     */
    private static Menu menuOf(FullMapActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void unguardIsOfferedOnlyForAGuardedChildOnTheMap() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
        // Only Backend.BEN gets a guarding; Backend.ANNA is the unguarded case.
        TestApp.guard(app, Backend.BEN);

        // The unguarded child offers guard but not unguard.
        Menu anna = menuOf(TestApp.show(FullMapActivity.class, open(app, FullMapPage.POSITION, Backend.ANNA)).get());
        assertFalse(anna.findItem(R.id.action_unguard).isVisible());
        assertTrue(anna.findItem(R.id.action_guard).isVisible());

        Menu ben = menuOf(TestApp.show(FullMapActivity.class, open(app, FullMapPage.POSITION, Backend.BEN)).get());
        assertTrue(ben.findItem(R.id.action_unguard).isVisible());
        assertFalse(ben.findItem(R.id.action_guard).isVisible());
    }

    @Test
    public void zonePageStartsFromTheStoredZoneElseFromTheChildWith500Metres() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);
        // A zone passed in with PARAM_ZONE, as an already stored zone would be.
        ChildGeofence stored = new ChildGeofence();
        stored.setLat(52.50);
        stored.setLng(13.40);
        stored.setRadius(1760);
        FullMapActivity map = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.ZONE_DEFINTION, Backend.ANNA).putExtra("PARAM_ZONE", stored)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // 1760 m lies between the 250 m steps above 1250 m: it snaps to 1750 m
        assertEquals(1750, map.getMap().getCircles().get(0).getRadius(), 0);
        assertEquals(new LatLng(52.50, 13.40), map.getMap().getCircles().get(0).getCenter());

        // With a longitude of 0 the page does not start from the passed zone. It uses the child's
        // position and 500 m instead.
        stored.setLng(0);
        map = TestApp.show(FullMapActivity.class,
                open(app, FullMapPage.ZONE_DEFINTION, Backend.ANNA).putExtra("PARAM_ZONE", stored)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, map.getMap().getCircles().get(0).getRadius(), 0);
        assertEquals(new LatLng(52.5145, 13.3501), map.getMap().getCircles().get(0).getCenter());
    }

    @Test
    public void cancelOnTheZonePageClosesItWithoutAZone() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);
        FullMapActivity map = TestApp.show(FullMapActivity.class, open(app, FullMapPage.ZONE_DEFINTION, Backend.ANNA)).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancel finishes the page with RESULT_CANCELED.
        shadowOf(map).clickMenuItem(R.id.action_define_cancel);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
    }
}
