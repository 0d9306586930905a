/*
 * Robolectric tests of ChildDetailActivity, with the platform Geocoder replaced by a shadow that
 * returns one fixed address. TestApp and Backend set up registered, paired and located children
 * before each activity is shown. Posted work runs only when the test idles the main looper, so
 * each assertion follows such an idle. The address lookup service is not run automatically; a test
 * fetches its started Intent and runs it. The last test checks ScalePageTransformer's alpha on a
 * bare View, without an activity.
 */
package com.almevia.pnparent.activities.childdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.services.AdressUpdateService;
import com.google.android.gms.maps.model.Marker;
import com.medicgeo.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import testsupport.Backend;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChildDetailActivityTest.StreetGeocoder.class)
public class ChildDetailActivityTest {
    private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        // Runs after each test so shown activities do not carry into the next one.
        TestApp.closeScreens();
    }

    /** Android's geocoder, answering every position with one street address. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setAddressLine(0, "Strasse des 17. Juni 1");
            address.setAddressLine(1, "10623 Berlin");
            return Collections.singletonList(address);
        }
    }

    private static List<Marker> mapMarkers(ChildDetailActivity activity) {
        // The map fragment is found by its id; its map's markers are what the tests check.
        return ((ChildDetailMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.childDetailMapfragment)).getMap().getMarkers();
    }

    @Test
    public void showsTheChildsPageWithAddressAndMarker() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA);
        TestApp.locate(app, Backend.ANNA);

        ChildDetailActivity activity = TestApp.show(ChildDetailActivity.class,
                new Intent(app, ChildDetailActivity.class).putExtra("CHILD_ID", Backend.ANNA)).get();
        TextView address = (TextView) activity.findViewById(R.id.childDetailAdresse);
        // Before the lookup service runs, the field shows the searching text.
        assertEquals(app.getString(R.string.activity_childdetail_address_searching), address.getText().toString());

        // The lookup Intent is taken from the started services and run by hand.
        Intent lookup = TestApp.nextStartedService(app, AdressUpdateService.class);
        TestApp.runService(lookup);
        // Idling delivers what the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Backend.ANNA, activity.getChildId());
        assertTrue(TestApp.showsText(activity.getWindow().getDecorView(), "Anna"));
        // The expected text is the shadow's two address lines joined by ", ".
        assertEquals("Strasse des 17. Juni 1, 10623 Berlin", address.getText().toString());
        // The first marker must sit at this latitude, within 1e-6.
        assertEquals(52.5145, mapMarkers(activity).get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void pickingAChildInTheToolbarListTurnsThePageAndTheMapToIt() throws Exception {
        TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
        TestApp.locate(app, Backend.ANNA);
        TestApp.locate(app, Backend.BEN);
        ChildDetailActivity activity = TestApp.show(ChildDetailActivity.class,
                new Intent(app, ChildDetailActivity.class).putExtra("CHILD_ID", Backend.ANNA)).get();
        // Idle first so the toolbar and its child list are built before selecting.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The child list is found as the Spinner among the toolbar's children; index 1 is the
        // second paired child, BEN.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                ((Spinner) toolbar.getChildAt(i)).setSelection(1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Backend.BEN, activity.getChildId());
        // The map follows the selection: its first marker now has BEN's latitude.
        assertEquals(52.5310, mapMarkers(activity).get(0).getPosition().latitude, 1e-6);
    }

    /** A page that was swiped more than a page width away shows again when it is swiped back. */
    @Test
    public void pageSwipedFarAwayShowsAgainWhenItComesBack() {
        View page = new View(app);
        ScalePageTransformer transformer = new ScalePageTransformer();
        // Position -1.5 is beyond one page to the left, where the page is made fully transparent;
        // at -0.5 it is opaque again.
        transformer.transformPage(page, -1.5f);
        assertEquals(0f, page.getAlpha(), 0f);
        transformer.transformPage(page, -0.5f);
        assertEquals(1f, page.getAlpha(), 0f);
    }
}
