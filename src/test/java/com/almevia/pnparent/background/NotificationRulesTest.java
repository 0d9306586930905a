package com.almevia.pnparent.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.fullmap.MapJobs;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.medicgeo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import json.services.domain.GuardingDefinition;
import testsupport.Backend;

/** The rules of the pushed alarms' notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
	private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void launch() throws Exception {
		PushJobsTest.launch(app);
	}

	private Notification posted(String tag) {
		return shadowOf(notifications).getNotification(tag, 0);
	}

	private static long forwardedChild(Notification notification) {
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		return stack[stack.length - 1].getLongExtra("FORWARD_TO_DETAILS", 0);
	}

	/** A guarding of the child for a day, as PARENT_ADD_GUARDING answers it, stored as its task stores it. */
	static void guard(AlmeViaParentApplication app, long childId) {
		GuardingDefinition guarding = new GuardingDefinition();
		guarding.setGuardingDefId(7L);
		guarding.setChild(childId);
		guarding.setParentId(LicensePrefs.getDeviceId(app));
		guarding.setRadius(150);
		guarding.setStartTime(System.currentTimeMillis());
		guarding.setEndTime(System.currentTimeMillis() + 24L * 60 * 60 * 1000);
		GeofenceStateCache.INSTANCE.replaceAll(app, new GuardingDefinition[]{guarding});
		app.onGuardingsChanged();
	}

	/**
	 * Each child's alarm opens that child's details, also after another child's alarm; a panic
	 * call has its own tag and the icon of the child's message; a disabled child's alarm shows nothing.
	 */
	@Test
	public void alarmNotificationsPerChild() throws Exception {
		MapJobs.registerAndPair(app, Backend.BEN);
		MapJobs.registerAndPair(app, Backend.ANNA); // (a second parent device; both children are paired here)
		PushJobsTest.push(PushJobsTest.alarm("LOW_BATTERY_STATE", Backend.ANNA, "Anna's battery 5%"));
		PushJobsTest.push(PushJobsTest.alarm("DEVICE_LOST", Backend.BEN, "Ben's phone lost"));
		assertEquals(Backend.ANNA, forwardedChild(posted(Backend.ANNA + "_ALARM")));
		assertEquals(Backend.BEN, forwardedChild(posted(Backend.BEN + "_ALARM")));

		Bundle panic = PushJobsTest.alarm("CHILD_IN_PANIC", Backend.ANNA, "Pick me up");
		panic.putString("childMessageType", "PickMeUp");
		PushJobsTest.push(panic);
		assertEquals(R.drawable.ic_stat_social_person, posted(Backend.ANNA + "_PANIC").getSmallIcon().getResId());
		assertEquals("Anna's battery 5%", posted(Backend.ANNA + "_ALARM").extras.getString(Notification.EXTRA_TEXT));

		PairedDeviceManager.INSTANCE.setDeviceState(app, Backend.BEN, false);
		PushJobsTest.push(PushJobsTest.alarm("CHILD_IN_PANIC", Backend.BEN, "Help"));
		assertNull(posted(Backend.BEN + "_PANIC"));
	}

	/** A deleted guarding area ends the child's guarding and its ongoing notification, and tells so. */
	@Test
	public void deletedGuardingAreaEndsTheGuarding() throws Exception {
		MapJobs.registerAndPair(app, Backend.ANNA);
		guard(app, Backend.ANNA);
		assertNotNull(posted("TAG_NOTIFICATION_GUARDING_" + Backend.ANNA));

		PushJobsTest.push(PushJobsTest.alarm("GUARDING_AREA_DELETED", Backend.ANNA, "Guarding ended"));
		assertNull(posted("TAG_NOTIFICATION_GUARDING_" + Backend.ANNA));
		assertNull(GeofenceStateCache.INSTANCE.get(Backend.ANNA));
		assertEquals(R.drawable.ic_stat_guarding_remove, posted(Backend.ANNA + "_ALARM").getSmallIcon().getResId());
	}
}
