/*
 * Feeds pushes in as GCM would and checks what each payload type leaves behind. That means the
 * last location in LocationCache, the alarm, zone and device notifications, and entries in the
 * day-keyed ChildGeofenceCache and ChildHistoryCache. Every push goes through Pushes after
 * Pushes.launch in setUp, and notifications are found by tag. The second test follows the token
 * refresh: GcmInstanceIDListenerService clears the GCM validation timestamp, and the
 * ValidationIntentService it starts sets it again.
 */
package com.almevia.pnparent.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Pushes.payload;
import static testsupport.Pushes.posted;
import static testsupport.Pushes.push;

import android.app.Notification;
import android.content.Intent;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.cache.ChildGeofenceCache;
import com.almevia.pnparent.cache.ChildHistoryCache;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnshared.gcm2.GcmInstanceIDListenerService;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ValidationType;
import com.almevia.pnshared.startup.ValidationIntentService;
import com.medicgeo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import json.services.domain.ChildDeviceData;
import testsupport.Backend;
import testsupport.TestApp;
import testsupport.Pushes;

/** Pushes (the test plays GCM's part) and the push token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();

	@Before
	public void launch() throws Exception {
		Pushes.launch(app);
	}

	@Test
	public void pushesFillTheCachesAndPostNotifications() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA);
		// One timestamp serves as both receive and location time. It also picks the day set read
		// back from the day-keyed caches.
		long now = System.currentTimeMillis();

		ChildDeviceData data = new ChildDeviceData();
		data.setChildId(Backend.ANNA);
		data.setLatitude(52.52);
		data.setLongitude(13.405);
		data.setAccuracy(20);
		data.setTimeReceived(now);
		data.setTimeLocation(now);
		// The childdevicedata push must become Anna's last location. The latitude is a double, so
		// it is compared with a tolerance of 1e-9.
		push(payload("childdevicedata", data));
		assertEquals(52.52, LocationCache.INSTANCE.getLastLocation(Backend.ANNA).getLatitude(), 1e-9);

		push(Pushes.alarm("LOW_BATTERY_STATE", Backend.ANNA, "Battery 5%"));
		// The alarm's message becomes the notification text under the tag ANNA_ALARM.
		assertEquals("Battery 5%", posted(app, Backend.ANNA + "_ALARM").extras.getString(Notification.EXTRA_TEXT));

		push(payload("geofenceTransition", Pushes.enteredSchool(Backend.ANNA, now)));
		// The transition must land in today's day set as its only entry. Its notification, tagged
		// GEO_ plus the child id, gets the enter title and the zone-in icon.
		assertEquals(1, ChildGeofenceCache.INSTANCE.get(Backend.ANNA).getDaySet(DayContainerKey.forTimeMillis(now)).getList().size());
		Notification zone = posted(app, "GEO_" + Backend.ANNA);
		assertEquals(app.getString(R.string.notification_zone_title_enter), zone.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.ic_stat_zone_in, zone.getSmallIcon().getResId());

		push(payload("deviceState", Pushes.deviceState(Backend.ANNA, 5, now)));
		// The device state push must become the first entry of today's history, with the message
		// GPS switched off, and post a notification tagged DEVICE_ plus the child id.
		assertEquals("GPS switched off", ChildHistoryCache.INSTANCE.getChildHistory(Backend.ANNA)
				.getDaySet(DayContainerKey.forTimeMillis(now)).getList().get(0).getMessage());
		assertEquals(R.drawable.ic_stat_alarm_gps_off, posted(app, "DEVICE_" + Backend.ANNA).getSmallIcon().getResId());
	}

	/** A new token resets the GCM step; the validation service it starts registers again. */
	@Test
	public void tokenRefreshRegistersAgain() throws Exception {
		TestApp.registerAndPair(app);
		TestApp.runService(new Intent(app, ValidationIntentService.class));
		// Validation registers with GCM and stores a positive timestamp for that step.
		long registered = LicensePrefs.getValidationTimestamp(app, ValidationType.GCM).getValue();
		assertTrue(registered > 0);

		Robolectric.buildService(GcmInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
				.create().startCommand(0, 1);
		// After the refresh the timestamp is back to 0. The listener has also started
		// ValidationIntentService, which the next line runs; isPositive then shows that
		// registration happened again.
		assertEquals(0, LicensePrefs.getValidationTimestamp(app, ValidationType.GCM).getValue());
		TestApp.runService(TestApp.nextStartedService(app, ValidationIntentService.class));
		assertTrue(LicensePrefs.getValidationTimestamp(app, ValidationType.GCM).isPositive());
	}
}
