/*
 * Walks the zone-definition flow across several screens under Robolectric. The list gates on the
 * ZONE product, and its add row opens the full map to place a circle. The map's result goes back
 * to the list, and a detail screen then names and saves the zone or deletes it. Robolectric does
 * not launch started activities, so the helpers take each started intent, stop the list, build the
 * next screen and restart the list afterwards, in the order Android would. A last step shows a
 * pushed zone transition on the map, and a tablet configuration shows the editor beside the list.
 */
package com.almevia.pnparent.activities.zonedefinition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.submap.FullMapGeoTransitionFragment;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnshared.plan.PlanType;
import com.medicgeo.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import json.services.domain.ChildGeofence;
import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;
import testsupport.Pushes;

@RunWith(RobolectricTestRunner.class)
public class ZoneDefinitionListActivityTest {
    private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    /**
     * Reads a row's zone straight from the adapter. Position 0 is the add row, so saved zones
     * start at 1.
     */
    private static ChildGeofence row(ListView list, int position) {
        return (ChildGeofence) list.getAdapter().getItem(position);
    }

    /** Runs the zone screen that the list started, as Android would, until it closes and the list is back. */
    private static void runDetail(ActivityController<ZoneDefinitionListActivity> list, int menuItem) throws Exception {
        // Takes the intent the list started, then pauses and stops the list before the detail
        // appears, as when one screen covers another.
        Intent started = shadowOf(list.get()).getNextStartedActivity();
        list.pause().stop();
        final ZoneDefinitionDetailActivity detail = TestApp.show(ZoneDefinitionDetailActivity.class, started).get();
        // A name is typed in before saving, and the test later finds it on the list row.
        if (menuItem == R.id.action_ok) {
            ((EditText) detail.findViewById(R.id.editZoneName)).setText("School");
        }
        shadowOf(detail).clickMenuItem(menuItem);
        if (menuItem == R.id.action_delete) {
            // Deleting asks for confirmation, and only the positive button goes on with the
            // delete.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Polls until the detail finishes, rather than assuming the click closed it at once.
        Async.waitUntil(detail::isFinishing);
        // Restarts and resumes the list, then idles so it can reload its rows before the caller
        // counts them.
        list.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's "Add zone" row, places the zone on the map that it opens, and brings the list back. */
    private static void placeZoneOnTheMap(ActivityController<ZoneDefinitionListActivity> controller, ListView rows) {
        ZoneDefinitionListActivity list = controller.get();
        // Row 0 is the add row; its click starts the map on which the zone is placed.
        rows.performItemClick(null, 0, 0);
        Intent define = shadowOf(list).getNextStartedActivity();
        controller.pause().stop();
        FullMapActivity map = TestApp.show(FullMapActivity.class, define).get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) map.findViewById(R.id.seekBarRadius)).setProgress(20);
        shadowOf(map).clickMenuItem(R.id.action_define_ok);
        assertTrue(map.isFinishing());
        // Robolectric does not pass results between activities, so the map's result code and
        // intent are handed to the list by hand. The list then restarts and resumes after the
        // result, as Android orders it.
        shadowOf(list).receiveResult(define, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        controller.restart().resume().postResume();
    }

    @Test
    public void zoneIsDefinedOnTheMapSavedAndDeletedBehindTheZoneSubscriptionAndItsTransitionsShown() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);

        // finishing in onCreate, the screen gets no further lifecycle calls
        Activity gate = Robolectric.buildActivity(ZoneDefinitionListActivity.class).create().get();
        // Without the ZONE product, the gate starts the purchase screen for ProductType.ZONE and
        // finishes itself.
        Intent purchase = shadowOf(gate).getNextStartedActivity();
        assertEquals(BuyProductActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(ProductType.ZONE, purchase.getSerializableExtra("ARG_PRODUCT"));
        assertTrue(gate.isFinishing());

        TestApp.storeProduct(app, PlanType.ZONE);
        // With the product stored the list opens normally, and at first its only row is the add
        // row.
        ActivityController<ZoneDefinitionListActivity> controller = TestApp.show(ZoneDefinitionListActivity.class, null);
        ZoneDefinitionListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());

        placeZoneOnTheMap(controller, rows);

        runDetail(controller, R.id.action_ok);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 holds the saved zone: its typed name, a 600 m radius and the child's latitude as
        // the centre.
        assertEquals("School", row(rows, 1).getName());
        assertEquals(600, row(rows, 1).getRadius(), 0);
        assertEquals(52.5145, row(rows, 1).getLat(), 1e-9);

        // Opening the saved zone's row and deleting it leaves the add row alone on the list.
        rows.performItemClick(null, 1, 0);
        runDetail(controller, R.id.action_delete);
        assertEquals(1, rows.getAdapter().getCount());

        // GCM's part: the push of the child entering the zone
        long time = System.currentTimeMillis() - 60000;
        // The push carries a time one minute back. The transition page must show exactly that time
        // as formatted by FullMapGeoTransitionFragment.formatDateTime.
        Pushes.push(Pushes.payload("geofenceTransition", Pushes.enteredSchool(Backend.ANNA, time)));
        shadowOf(list).clickMenuItem(R.id.action_geofence);
        FullMapActivity transitions = TestApp.show(FullMapActivity.class, shadowOf(list).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FullMapGeoTransitionFragment.formatDateTime(transitions, new Date(time)),
                ((TextView) transitions.findViewById(R.id.textZoneTransition)).getText().toString());
        // The transition's marker opens with its info window, and a 600 m circle is drawn.
        assertTrue(transitions.getMap().getMarkers().get(0).isInfoWindowShown());
        assertTrue(transitions.getMap().getCircles().stream().anyMatch(circle -> circle.getRadius() == 600));
    }

    /** On a tablet the zone placed on the map is listed beside its editor. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheNewZoneIsListedBesideItsEditor() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);
        TestApp.storeProduct(app, PlanType.ZONE);
        ActivityController<ZoneDefinitionListActivity> controller = TestApp.show(ZoneDefinitionListActivity.class, null);
        ZoneDefinitionListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();

        placeZoneOnTheMap(controller, rows);
        shadowOf(Looper.getMainLooper()).idle();

        // On sw600dp the editor sits as a fragment in the list's container instead of a separate
        // activity, and the new zone is already listed beside it.
        assertNotNull(list.getSupportFragmentManager().findFragmentById(R.id.zonedefinition_detail_container));
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(600, row(rows, 1).getRadius(), 0);
    }
}
