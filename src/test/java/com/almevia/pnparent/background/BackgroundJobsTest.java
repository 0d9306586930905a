/*
 * Exercises background work that runs without a screen. It covers time-zone changes regrouping the
 * child history, server time renewing a stale usage day, connectivity changes while guarding, and
 * data and messages exchanged with a watch. Each test triggers work as the system would, by a
 * broadcast, a push or a listener call. It then takes the intent service that work started from
 * Robolectric's queue and runs it with TestApp.runService, so effects can be checked
 * synchronously.
 */
package com.almevia.pnparent.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.cache.ChildHistoryCache;
import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnparent.services.TimeZoneChangedIntentService;
import com.almevia.pnparent.wear.HandheldWearableListenerService;
import com.almevia.pnparent.wear.WearLocationUpdateService;
import com.almevia.pnshared.connection.ConnectionChangeIntentService;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.database.PairedDeviceUpdateIntentService;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.StartupTasks;
import com.android.vending.billing.InAppBillingStandInService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.TimeZone;

import json.domain.enums.ParentRequestEnum;
import json.services.param.StatePositionRequest;
import testsupport.Backend;
import testsupport.TestApp;
import testsupport.Pushes;
import testsupport.TestChildren;

/** Time zone and server time, connectivity, the watch. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();
	/**
	 * The default zone at construction; restore puts it back, since timeZoneChangeAndServerTime
	 * changes the default twice.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** A test starts with the caches loaded, as after a launch. */
	@Before
	public void launch() throws Exception {
		Pushes.launch(app);
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	/**
	 * After a time-zone change the history is grouped by the new local days; a stale server
	 * day that blocks requests as over the daily limit is renewed by the server time.
	 */
	@Test
	public void timeZoneChangeAndServerTime() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Rounds now down to a multiple of TestChildren.DAY and adds 30 minutes. Since epoch days
		// begin at UTC midnight, that is 00:30 UTC, which in New York still falls on the previous
		// evening.
		long halfPastMidnight = System.currentTimeMillis() / TestChildren.DAY * TestChildren.DAY + 30 * 60 * 1000;
		Pushes.push(Pushes.payload("deviceState", Pushes.deviceState(Backend.ANNA, 5, halfPastMidnight)));
		// The day key for that moment while UTC is the default. It is kept to show that the key
		// changes with the zone.
		DayContainerKey utcDay = DayContainerKey.forTimeMillis(halfPastMidnight);
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// The broadcast starts TimeZoneChangedIntentService only once the looper has run the
		// receiver. The service is then run by hand to regroup the days.
		app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		TestApp.runService(TestApp.nextStartedService(app, TimeZoneChangedIntentService.class));
		// The first day key now matches the New York day of the same moment, not the UTC day saved
		// above.
		assertEquals(DayContainerKey.forTimeMillis(halfPastMidnight),
				ChildHistoryCache.INSTANCE.getChildHistory(Backend.ANNA).getDays().firstKey());
		assertNotEquals(utcDay, ChildHistoryCache.INSTANCE.getChildHistory(Backend.ANNA).getDays().firstKey());

		// Saves a server day two days back and records usage on that day above the daily maximum,
		// so the limit check reports exceeded.
		LicensePrefs.saveServerDay(app, System.currentTimeMillis() - 2 * TestChildren.DAY);
		String staleDay = LicensePrefs.getServerDay(app);
		StatePositionRequest usage = AppPreferences.getStatePositionRequest(app);
		usage.getStateUsage().setAktdate(staleDay);
		usage.getStateUsage().setAktRequestCount(AppPreferences.getMaxUsageCountPerDay(app) + 1);
		AppPreferences.saveStatePositionRequest(app, usage);
		assertTrue(StartupTasks.isDailyLimitExceeded(app));
		// Locating goes through the backend, after which the stored server day is a new one. The
		// over-limit count then belongs to an old day and no longer blocks requests.
		TestApp.locate(app, Backend.ANNA);
		assertNotEquals(staleDay, LicensePrefs.getServerDay(app));
		assertFalse(StartupTasks.isDailyLimitExceeded(app));
	}

	/** Offline while a guarding runs (zone subscription bought) notifies; online again cancels. */
	@Test
	public void connectivityChangeWhileGuarding() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA);
		// Adds a zone subscription to the billing service, binds it and syncs purchases, so
		// LicensePrefs shows the subscription before the guarding starts.
		InAppBillingStandInService.addPurchase("subs", "zone_subscription");
		ProductJobsTest.bindBillingStandIn(app);
		ProductJobsTest.runPurchaseSync(app);
		assertTrue(LicensePrefs.hasZoneSubscription(app));
		TestApp.guard(app, Backend.ANNA);

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network reads as offline, and a notification whose text contains "Internet"
		// must be posted. Connecting Wi-Fi below must cancel it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		changeConnectivity();
		assertNotNull(Pushes.posted(app, "Internet"));

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		changeConnectivity();
		assertNull(Pushes.posted(app, "Internet"));
	}

	/**
	 * Each change needs all three steps in order: the broadcast, then idling so the receiver runs
	 * and starts ConnectionChangeIntentService, then running that service.
	 */
	private void changeConnectivity() throws Exception {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		TestApp.runService(TestApp.nextStartedService(app, ConnectionChangeIntentService.class));
	}

	/** Pairing a child puts the children for the watch under "/register". */
	@Test
	public void pairedChildrenGoToTheWatch() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA);
		// Pairing started PairedDeviceUpdateIntentService, and running it writes the "/register"
		// data item read below under the "childrens" key.
		TestApp.runService(TestApp.nextStartedService(app, PairedDeviceUpdateIntentService.class));
		List<DataMap> children = Wearable.DataApi.getDataItem("/register").getDataMap().get("childrens");
		assertEquals(1, children.size());
		assertEquals(Backend.ANNA, (long) children.get(0).get("childrenId"));
		assertEquals("Anna", children.get(0).get("childrenName"));
	}

	/** A child moved up in the list goes to the watch in its new place. */
	@Test
	public void movedChildGoesToTheWatchInItsNewPlace() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA, Backend.BEN);
		// Drops the services queued by pairing, so the next PairedDeviceUpdateIntentService taken
		// is the one started by the move.
		shadowOf(app).clearStartedServices();
		PairedDeviceManager.INSTANCE.moveDevice(app, Backend.BEN, false);
		TestApp.runService(TestApp.nextStartedService(app, PairedDeviceUpdateIntentService.class));
		List<DataMap> children = Wearable.DataApi.getDataItem("/register").getDataMap().get("childrens");
		// After the move, Backend.BEN is first in the list sent to the watch.
		assertEquals(Backend.BEN, (long) children.get(0).get("childrenId"));
	}

	/** The watch asks for a quick-locate of all children; their positions go back to it. */
	@Test
	public void watchQuickLocate() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA);
		// Calls the listener directly with a stub message whose path is "QuickLocation", as the
		// wearable layer would deliver it.
		Robolectric.buildService(HandheldWearableListenerService.class).create().get().onMessageReceived(new MessageEvent() {
			@Override
			public String getPath() {
				return "QuickLocation";
			}

			@Override
			public byte[] getData() {
				return "Alle".getBytes();
			}
		});
		// The message must start a QUICK_LOCATE position request. Running it in turn starts
		// WearLocationUpdateService, which writes the child's position under "/" plus the id plus
		// "_childPos".
		Intent locate = TestApp.nextStartedService(app, PositionUpdateService.class);
		assertEquals(ParentRequestEnum.QUICK_LOCATE, locate.getSerializableExtra(PositionUpdateService.PARAMETER_TP));
		TestApp.runService(locate);
		TestApp.runService(TestApp.nextStartedService(app, WearLocationUpdateService.class));
		DataMap position = Wearable.DataApi.getDataItem("/" + Backend.ANNA + "_childPos").getDataMap();
		assertEquals(52.5145, position.get("lat"), 1e-6);
	}
}
