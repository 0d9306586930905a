package com.almevia.pnparent.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.fullmap.MapJobs;
import com.almevia.pnparent.cache.ChildGeofenceCache;
import com.almevia.pnparent.cache.ChildHistoryCache;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnparent.services.TimeZoneChangedIntentService;
import com.almevia.pnshared.gcm2.GcmInstanceIDListenerService;
import com.almevia.pnshared.gcm2.GcmIntentService;
import com.almevia.pnshared.gcm2.GcmRegisterService;
import com.almevia.pnshared.gcm2.GcmRegistrar;
import com.almevia.pnshared.helpers.JsonMapper;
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

import java.util.concurrent.atomic.AtomicBoolean;

import json.services.domain.ChildDeviceData;
import json.services.domain.LatLngGeoTransition;
import json.services.domain.LatLngGeoTransitionSet;
import json.services.param.DeviceStatePush;
import testsupport.Backend;

/** Jobs 24 and 25: pushes (the test plays GCM's part) and the push token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Runs the cache loading that the application started at launch, as Android would. */
	@Before
	public void launch() throws Exception {
		launch(app);
	}

	static void launch(AlmeViaParentApplication app) throws Exception {
		MapJobs.runService(MapJobs.nextStartedService(app, TimeZoneChangedIntentService.class));
	}

	/** Delivers a push to the app's GcmIntentService as GCM does. */
	static void push(Bundle data) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", GcmRegistrar.getSenderId());
		Robolectric.buildService(GcmIntentService.class, intent.putExtras(data)).create().startCommand(0, 1);
	}

	static Bundle payload(String key, Object bean) throws Exception {
		Bundle data = new Bundle();
		data.putString(key, JsonMapper.getMapper().writeValueAsString(bean));
		return data;
	}

	static Bundle alarm(String alarmType, long childId, String message) {
		Bundle data = new Bundle();
		data.putString("alarmType", alarmType);
		data.putString("childId", String.valueOf(childId));
		data.putString("localizedMessage", message);
		return data;
	}

	static DeviceStatePush deviceState(long childId, int type, long time) {
		DeviceStatePush state = new DeviceStatePush();
		state.setChildId(childId);
		state.setType(type);
		state.setTime(time);
		state.setTitle("GPS off");
		state.setMessage("Anna switched GPS off");
		return state;
	}

	private Notification posted(String tag) {
		return shadowOf(notifications).getNotification(tag, 0);
	}

	@Test
	public void pushesFillTheCachesAndPostNotifications() throws Exception {
		MapJobs.registerAndPair(app, Backend.ANNA);
		long now = System.currentTimeMillis();

		ChildDeviceData data = new ChildDeviceData();
		data.setChildId(Backend.ANNA);
		data.setLatitude(52.52);
		data.setLongitude(13.405);
		data.setAccuracy(20);
		data.setTimeReceived(now);
		data.setTimeLocation(now);
		push(payload("childdevicedata", data));
		assertEquals(52.52, LocationCache.INSTANCE.getLastLocation(Backend.ANNA).getLatitude(), 1e-9);

		push(alarm("LOW_BATTERY_STATE", Backend.ANNA, "Battery 5%"));
		assertEquals("Battery 5%", posted(Backend.ANNA + "_ALARM").extras.getString(Notification.EXTRA_TEXT));

		LatLngGeoTransition transition = new LatLngGeoTransition();
		transition.setChildId(Backend.ANNA);
		transition.setTime(now);
		transition.setGeofenceName("School");
		transition.setTransition(1);
		LatLngGeoTransitionSet transitions = new LatLngGeoTransitionSet();
		transitions.setList(new LatLngGeoTransition[]{transition});
		transitions.setMessages(new String[]{"Anna arrived at School"});
		push(payload("geofenceTransition", transitions));
		assertEquals(1, ChildGeofenceCache.INSTANCE.get(Backend.ANNA).getDaySet(DayContainerKey.forTimeMillis(now)).getList().size());
		Notification zone = posted("GEO_" + Backend.ANNA);
		assertEquals(app.getString(R.string.notification_zone_title_enter), zone.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.ic_stat_zone_in, zone.getSmallIcon().getResId());

		push(payload("deviceState", deviceState(Backend.ANNA, 5, now)));
		assertEquals("Anna switched GPS off", ChildHistoryCache.INSTANCE.getChildHistory(Backend.ANNA)
				.getDaySet(DayContainerKey.forTimeMillis(now)).getList().get(0).getMessage());
		assertEquals(R.drawable.ic_stat_alarm_gps_off, posted("DEVICE_" + Backend.ANNA).getSmallIcon().getResId());

		final AtomicBoolean testPushSeen = new AtomicBoolean();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				testPushSeen.set(true);
			}
		}, new IntentFilter("com.almevia.pnshared.TestPushReceived"));
		Bundle testPush = new Bundle();
		testPush.putString("isTestPush", "true");
		push(testPush);
		assertTrue(testPushSeen.get());
		assertEquals(GcmRegisterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** Job 25: a new token resets the GCM step; the validation service it starts registers again. */
	@Test
	public void tokenRefreshRegistersAgain() throws Exception {
		Backend.start();
		Backend.registerDevice(app, "Parent");
		MapJobs.runService(new Intent(app, ValidationIntentService.class));
		long registered = LicensePrefs.getValidationTimestamp(app, ValidationType.GCM).getValue();
		assertTrue(registered > 0);

		Robolectric.buildService(GcmInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
				.create().startCommand(0, 1);
		assertEquals(0, LicensePrefs.getValidationTimestamp(app, ValidationType.GCM).getValue());
		Intent validation = MapJobs.nextStartedService(app, ValidationIntentService.class);
		assertNotNull(validation);
		MapJobs.runService(validation);
		assertTrue(LicensePrefs.getValidationTimestamp(app, ValidationType.GCM).isPositive());
	}
}
