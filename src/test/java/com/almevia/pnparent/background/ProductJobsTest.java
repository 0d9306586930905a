/*
 * Drives purchases end to end: InAppBillingStandInService plays the store, IabStartupService syncs
 * the purchases to the backend and records the send time in AppPreferences, and BuyProductActivity
 * runs a purchase from its button. Since Robolectric binds no service by itself,
 * bindBillingStandIn must run before any sync or purchase. runPurchaseSync then blocks until the
 * sync service has stopped itself. LicensePrefs shows what the backend granted and SkuDetailCache
 * the prices offered; the last test covers the free plan's ad slots on the map screen.
 */
package com.almevia.pnparent.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.cache.SkuDetailCache;
import com.almevia.pnparent.iab.IabStartupService;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.ValidationIntentService;
import com.android.vending.billing.InAppBillingStandInService;
import com.medicgeo.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

import json.services.param.StatePositionRequest;
import testsupport.Async;
import testsupport.Backend;
import testsupport.TestApp;

/** The products, bought through Play's billing service (its stand-in) and sent to the backend; the ads of the free plan. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();

	@After
	public void closeScreens() {
		TestApp.closeScreens();
	}

	/** Binds the app's billing helper to the stand-in (Robolectric binds no service by itself). */
	static void bindBillingStandIn(AlmeViaParentApplication app) {
		// Registers the binder of a freshly created InAppBillingStandInService under that
		// component name, so every bindService for it gets this binder. Each call builds a new
		// service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingStandInService.class),
				Robolectric.buildService(InAppBillingStandInService.class).create().get().onBind(null));
	}

	/** Runs the startup purchase sync (IabStartupService) until it stops itself. */
	static void runPurchaseSync(AlmeViaParentApplication app) throws Exception {
		// Delivers one start with flags 0 and start id 1. The sync then runs asynchronously, hence
		// the wait below.
		Robolectric.buildService(IabStartupService.class).create().startCommand(0, 1);
		Async.waitUntil(() -> {
			// Each poll consumes one entry of the stopped-services queue. Stops of other services
			// are passed over, and the wait ends only once IabStartupService itself has stopped.
			Intent stopped = shadowOf(app).getNextStoppedService();
			return stopped != null && stopped.getComponent().getClassName().equals(IabStartupService.class.getName());
		});
	}

	/**
	 * Validation starts the purchase sync, which caches the offered product; buying it is cancelled
	 * by the store; once the account owns it (the test's own call), buying resyncs, the backend
	 * grants the basic product and the screen closes.
	 */
	@Test
	public void buyBasicAfterTheStartupSync() throws Exception {
		TestApp.registerAndPair(app);
		// The product must be offered before the sync runs, because the sync is what puts its
		// price into SkuDetailCache.
		InAppBillingStandInService.addProduct("subs", "basic_subpackage", "4,99 €", "Full version", "All functions");
		bindBillingStandIn(app);
		TestApp.runService(new Intent(app, ValidationIntentService.class));
		// Validation only requests the sync service. The test takes that started intent and runs
		// the service itself.
		Robolectric.buildService(IabStartupService.class, TestApp.nextStartedService(app, IabStartupService.class))
				.create().startCommand(0, 1);
		// A positive last-send time marks that the sync reached the backend, so the price and
		// license checks after it see its results.
		Async.waitUntil(() -> AppPreferences.getProductLastSendTime(app) > 0);
		assertEquals("4,99 €", SkuDetailCache.INSTANCE.findDetail(app, ProductType.BASIC).getPrice());
		assertFalse(LicensePrefs.hasPaidLicense(app));

		BuyProductActivity buy = Robolectric.buildActivity(BuyProductActivity.class,
				new Intent(app, BuyProductActivity.class).putExtra("ARG_PRODUCT", ProductType.BASIC)).setup().get();
		// Idles the main looper so the screen finishes loading before the button is looked up and
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		View button = buy.findViewById(R.id.buttonBuy);
		button.performClick();
		// The wait assumes the click disables the button until the store answers. No toast, an
		// open screen and still no paid license show that the cancelled attempt changed nothing.
		Async.waitUntil(button::isEnabled);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(buy.isFinishing());
		assertFalse(LicensePrefs.hasPaidLicense(app));

		// Ownership is added through the test's own call, so the second click finds an owned
		// subscription, resyncs, and the screen closes with the congratulation toast.
		InAppBillingStandInService.addPurchase("subs", "basic_subpackage");
		button.performClick();
		Async.waitUntil(buy::isFinishing);
		assertTrue(LicensePrefs.hasPaidLicense(app));
		assertEquals(app.getString(R.string.toast_basic_package_congratulations), ShadowToast.getTextOfLatestToast());
	}

	/** The startup sync sends the purchases only when they changed since the last send. */
	@Test
	public void purchasesAreSentOnlyWhenChanged() throws Exception {
		TestApp.registerAndPair(app);
		bindBillingStandIn(app);
		runPurchaseSync(app);
		long sent = AppPreferences.getProductLastSendTime(app);
		assertTrue(sent > 0);
		// A second sync with unchanged purchases must leave the send time exactly as it was.
		runPurchaseSync(app);
		assertEquals(sent, (long) AppPreferences.getProductLastSendTime(app));

		// The added purchase changes the set, so the third sync sends again, raising the send
		// time. The backend then grants the history subscription.
		InAppBillingStandInService.addPurchase("subs", "history_subscription");
		runPurchaseSync(app);
		assertTrue(AppPreferences.getProductLastSendTime(app) > sent);
		assertTrue(LicensePrefs.hasHistorySubscription(app));
	}

	/**
	 * On the free plan the map page has the banner layout, whose load ends without an ad
	 * (the banner takes no room); a quick-locate with an interstitial due shows none.
	 */
	@Test
	public void freePlanShowsNoAds() throws Exception {
		TestApp.registerAndPair(app, Backend.ANNA);
		// Sets today's request count to the interstitial frequency, so the quick-locate below
		// reaches the point where an interstitial is due.
		StatePositionRequest usage = AppPreferences.getStatePositionRequest(app);
		usage.getStateUsage().setAktdate(LicensePrefs.getServerDay(app));
		usage.getStateUsage().setAktRequestCount(AppPreferences.getInterstitialFrequency(app));
		AppPreferences.saveStatePositionRequest(app, usage);

		FullMapActivity map = TestApp.show(FullMapActivity.class, new Intent(app, FullMapActivity.class)
				.putExtra("PARAM_CHILD_IDS", new HashSet<Long>(Collections.singleton(Backend.ANNA)))
				.putExtra("PARAM_MY_STATE", "POSITION")).get();
		shadowOf(Looper.getMainLooper()).idle();
		View banner = map.findViewById(R.id.adViewBanner);
		assertTrue(banner.isShown());
		// The banner view is shown yet has height 0, which is how the test sees that its load
		// ended without an ad.
		assertEquals(0, banner.getHeight());

		// The map screen started PositionUpdateService for the quick-locate. Running it here is
		// the step where an interstitial would be counted, and the count of 0 below shows none was
		// shown.
		TestApp.runService(TestApp.nextStartedService(app, PositionUpdateService.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AppPreferences.getStatePositionRequest(app).interstitial(app).getCount());
	}
}
