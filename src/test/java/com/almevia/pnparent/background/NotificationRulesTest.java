/*
 * Checks how pushed alarm bundles become notifications: Pushes builds and delivers each bundle,
 * and posted finds the resulting notification by tag. Each test first pairs its children through
 * TestApp, because alarms are shown per paired child, and a child's enabled state in
 * PairedDeviceManager decides whether anything is posted at all. Tags are the child id plus a
 * suffix such as _ALARM or _PANIC, so the test can check that a second child's alarm leaves the
 * first child's notification in place.
 */
package com.almevia.pnparent.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pushes.alarm;
import static testsupport.Pushes.posted;
import static testsupport.Pushes.push;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.medicgeo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;
import testsupport.TestApp;
import testsupport.Pushes;

/** The rules of the pushed alarms' notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
	private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();

	@Before
	public void launch() throws Exception {
		Pushes.launch(app);
	}

	/**
	 * Returns the child id that tapping the notification would carry. The content intent's saved
	 * intents form a back stack, and the last one is the screen opened on top. Its
	 * FORWARD_TO_DETAILS extra is returned, or 0 when that extra is absent.
	 */
	private static long forwardedChild(Notification notification) {
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		return stack[stack.length - 1].getLongExtra("FORWARD_TO_DETAILS", 0);
	}

	/**
	 * Each child's alarm opens that child's details, also after another child's alarm; a panic
	 * call has its own tag and the icon of the child's message; a disabled child's alarm shows nothing,
	 * and an unknown message type still shows the alarm.
	 */
	@Test
	public void alarmNotificationsPerChild() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
		push(alarm("LOW_BATTERY_STATE", Backend.ANNA, "Anna's battery 5%"));
		push(alarm("DEVICE_LOST", Backend.BEN, "Ben's phone lost"));
		// Both tags are checked only after Ben's push, so Anna's notification still pointing to
		// Anna shows that the second alarm neither replaced nor retargeted it.
		assertEquals(Backend.ANNA, forwardedChild(posted(app, Backend.ANNA + "_ALARM")));
		assertEquals(Backend.BEN, forwardedChild(posted(app, Backend.BEN + "_ALARM")));

		Bundle panic = alarm("CHILD_IN_PANIC", Backend.ANNA, "Pick me up");
		// The childMessageType picks the small icon: with PickMeUp, the panic notification is
		// expected to carry ic_stat_social_person.
		panic.putString("childMessageType", "PickMeUp");
		push(panic);
		assertEquals(R.drawable.ic_stat_social_person, posted(app, Backend.ANNA + "_PANIC").getSmallIcon().getResId());

		// Disabling Ben in PairedDeviceManager is what suppresses his panic notification below. He
		// is enabled again before the last case, so only the message type varies there.
		PairedDeviceManager.INSTANCE.setDeviceState(app, Backend.BEN, false);
		push(alarm("CHILD_IN_PANIC", Backend.BEN, "Help"));
		assertNull(posted(app, Backend.BEN + "_PANIC"));

		// a child message type that this version does not know still shows the alarm
		PairedDeviceManager.INSTANCE.setDeviceState(app, Backend.BEN, true);
		Bundle unknown = alarm("CHILD_IN_PANIC", Backend.BEN, "Help");
		unknown.putString("childMessageType", "NotKnownYet");
		push(unknown);
		assertNotNull(posted(app, Backend.BEN + "_PANIC"));
	}

	/** A deleted guarding area ends the child's guarding and its ongoing notification, and tells so. */
	@Test
	public void deletedGuardingAreaEndsTheGuarding() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA);
		TestApp.guard(app, Backend.ANNA);
		assertNotNull(posted(app, "TAG_NOTIFICATION_GUARDING_" + Backend.ANNA));

		// The deletion push must do three things, checked in turn: cancel the ongoing guarding
		// notification, drop the child from GeofenceStateCache, and post an ordinary alarm with
		// the guarding-removed icon.
		push(alarm("GUARDING_AREA_DELETED", Backend.ANNA, "Guarding ended"));
		assertNull(posted(app, "TAG_NOTIFICATION_GUARDING_" + Backend.ANNA));
		assertNull(GeofenceStateCache.INSTANCE.get(Backend.ANNA));
		assertEquals(R.drawable.ic_stat_guarding_remove, posted(app, Backend.ANNA + "_ALARM").getSmallIcon().getResId());
	}
}
