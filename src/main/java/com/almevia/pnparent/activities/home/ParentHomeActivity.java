/*
 * Runs the parent's home screen, whose refresh helpers treat the current fragment as the
 * ParentHomePairedFragment that createTrackedFragment makes. updateFreeVersionFragments can
 * replace it with an uninstall-free-version fragment or a buy-basic-package fragment, depending on
 * the default plan; the two fragment fields record which one is shown, and the drawer and menu
 * depend on them. Menu items start dialogs or activities, and Otto bus events about children,
 * subscriptions, stored locations, position updates and validation invalidate the menu and refresh
 * the paired fragment. Purchases come back through onActivityResult, where request codes 555 and
 * 666 resume history or guarding once the subscription is active.
 */
package com.almevia.pnparent.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.medicgeo.app.R;
import com.almevia.pnparent.dialogs.FindChildMaker;
import com.almevia.pnparent.dialogs.LocationHistoryMaker;
import com.almevia.pnparent.dialogs.ZoneDefinitionChoice;
import com.almevia.pnparent.dialogs.PositionMaker;
import com.almevia.pnparent.dialogs.AlarmMaker;
import com.almevia.pnparent.dialogs.UnGuardSelector;
import com.almevia.pnparent.dialogs.UnPairMaker;
import com.almevia.pnparent.activities.ActivityNavigator;
import com.almevia.pnparent.activities.childdetail.ChildDetailActivity;
import com.almevia.pnparent.activities.pairing.PairingActivity;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.register.RegisterParentDeviceActivity;
import com.almevia.pnparent.activities.settings.ParentSettingsActivity;
import com.almevia.pnparent.activities.status.ParentStatusActivity;
import com.almevia.pnparent.activities.zonedefinition.ZoneDefinitionListActivity;
import com.almevia.pnparent.alarm.PackageUtils;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.drawer.DrawerDelegate;
import com.almevia.pnparent.drawer.DrawerHost;
import com.almevia.pnparent.drawer.Screen;
import com.almevia.pnparent.iab.IabHelper;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.LocationStoreUpdatedEvent;
import com.almevia.pnshared.event.PositionUpdateFinishedEvent;
import com.almevia.pnshared.event.SubscriptionEvent;
import com.almevia.pnshared.event.ValidationCompletedEvent;
import com.almevia.pnshared.helpers.AccountType;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.tracker.TrackedFragment;
import com.squareup.otto.Subscribe;

import app.log.AppLog;

import java.util.HashSet;

import json.domain.enums.ParentRequestEnum;

public class ParentHomeActivity extends AbstractStartupActivity implements ParentHomeView, ParentHomeCallback, DrawerHost {

	/**
	 * Bound to Screen.Home; it is set up in onCreate and asked again for the drawer lock after
	 * each refresh or fragment swap.
	 */
	private final DrawerDelegate drawerHelper = new DrawerDelegate(this, Screen.Home);
	/**
	 * At most one of these two fields is non-null: each branch of updateFreeVersionFragments that
	 * sets one clears the other, and isDrawerEnabled needs both to be null.
	 */
	private ParentHomeBuyBasicPackageFragment basicPackageFragment;
	private ParentHomeUninstallFreeVersionFragment freeVersionFragment;
	/**
	 * Stored by onPurchaseResult so that onActivityResult can hand results to billing before any
	 * other handling; it stays null until a purchase flow reports back.
	 */
	private IabHelper iabHelper;

	private void startStatusActivity() {
		Intent intent = new Intent(ParentHomeActivity.this, ParentStatusActivity.class);
		startActivity(intent);
	}

	private void showUnguardDialog() {
		new UnGuardSelector().confirmSelection(this, true);
	}

	private void startPushAlarm() {
		new AlarmMaker(null, true).showChooser(this);
	}

	private void startPositionRequest() {
		new PositionMaker().confirmSelection(this, false);
	}

	private void startFindChild() {
		new FindChildMaker().showChooser(this);
	}

	private void startGuard() {
		new ZoneDefinitionChoice().checkZoneAccess(this);
	}

	private void startUnpair() {
		new UnPairMaker(null).showChooser(this);
	}

	/**
	 * These three helpers cast the current fragment to ParentHomePairedFragment, so they assume
	 * the paired fragment is the one shown; with no current fragment they do nothing.
	 */
	private void refreshPairedChildren() {
		if (getCurrentFragment() != null) {
			ParentHomePairedFragment fragment = (ParentHomePairedFragment) getCurrentFragment();
			fragment.updateButtons();
		}
	}

	private void refreshPairedFragmentState() {
		ParentHomePairedFragment fragment = (ParentHomePairedFragment) getCurrentFragment();
		if (fragment != null) {
			fragment.refreshChildrenIfChanged();
		}
	}

	private void refreshPairedFragment() {
		if (getCurrentFragment() != null) {
			ParentHomePairedFragment fragment = (ParentHomePairedFragment) getCurrentFragment();
			fragment.updateError();
		}
	}

	/**
	 * Returns true when a replacement fragment is shown. A FREE plan with the package installed
	 * shows the uninstall fragment. A FREE plan without it shows the buy fragment when
	 * includePurchase is true and ads are allowed. Every other case clears both fields and returns
	 * false. A fragment is created and committed only while its field is null, so repeated calls
	 * do not replace it again.
	 */
	private boolean updateFreeVersionFragments(boolean includePurchase) {
		boolean replacing = true;
		if (AppState.defaultPlan == AccountType.FREE) {
			if (PackageUtils.isPackageInstalled(getAlmeViaApplication())) {
				basicPackageFragment = null;
				if(freeVersionFragment == null) {
					freeVersionFragment = new ParentHomeUninstallFreeVersionFragment();
					getSupportFragmentManager().beginTransaction().replace(getContentFrameId(), freeVersionFragment).commit();
					getSupportActionBar().setTitle(getTitleResId());
				}
			} else {
				freeVersionFragment = null;
				if(includePurchase && AppState.canShowAds(getAlmeViaApplication())) {
					if (basicPackageFragment == null) {
						basicPackageFragment = new ParentHomeBuyBasicPackageFragment();
						getSupportFragmentManager().beginTransaction().replace(getContentFrameId(), basicPackageFragment).commit();
						getSupportActionBar().setTitle(getTitleResId());
					}
				} else {
					basicPackageFragment = null;
					replacing = false;
				}
			}
		} else {
			freeVersionFragment = null;
			basicPackageFragment = null;
			replacing = false;
		}
		return replacing;
	}

	/**
	 * Takes the active child IDs, removes children present in the geofence state cache, and keeps
	 * only those with a cached location: active {1, 2, 3}, geofence {2} and located {1, 2} give
	 * {1}.
	 */
	public static HashSet getFindableChildIds() {
		HashSet<Long> result = PairedDeviceManager.INSTANCE.getActiveChildIds();
		result.removeAll(GeofenceStateCache.INSTANCE.getChildIds());
		result.retainAll(LocationCache.INSTANCE.getChildIdsWithLocation());
		return result;
	}

	@Override
	protected boolean showsNavigationDrawer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		drawerHelper.setup(R.id.toolbar, R.id.nav_home);

		Intent intent = getIntent();
		// The forwarding ID is reset to 0 in the intent after it is read, so recreating the
		// activity with the same intent does not forward a second time. Only a non-zero ID of a
		// paired child opens its details, with request code 21.
		if (intent != null) {
			long childId = intent.getLongExtra("FORWARD_TO_DETAILS", 0);
			intent.putExtra("FORWARD_TO_DETAILS", 0l);

			if (childId != 0 && PairedDeviceManager.INSTANCE.getChildIds().contains(childId)) {
				Intent forwardingIntent = new Intent(this, ChildDetailActivity.class);
				forwardingIntent.putExtra("CHILD_ID", childId);
				startActivityForResult(forwardingIntent, 21);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (basicPackageFragment != null) {
			basicPackageFragment.refreshBuyFragment();
		}
	}

	@Override
	public void onPurchaseResult(IabHelper helper) {
		this.iabHelper = helper;
	}

	@Override
	public boolean updateFragmentsAndMenu(boolean includePurchase) {
		boolean result = updateFreeVersionFragments(includePurchase);
		drawerHelper.refreshDrawerLock();
		return result;
	}

	/**
	 * When showProgress is true this also sends a quick-locate request through showProgress. The
	 * paired fragment then reloads its list, map and error display, and the drawer lock is checked
	 * again.
	 */
	public  void refreshHome(boolean showProgress) {
		if (showProgress) {
			showProgress();
		}
		if (getCurrentFragment() != null) {
			ParentHomePairedFragment fragment = (ParentHomePairedFragment) getCurrentFragment();
			fragment.refreshListAndMap();
		}

		refreshPairedFragment();
		drawerHelper.refreshDrawerLock();
	}

	@Override
	public void onPairedStateChanged() {
		refreshPairedFragmentState();
		refreshHome(true);
	}

	public void openHistory() {
		// Without a history subscription the purchase screen opens with code 555. onActivityResult
		// calls back here only once the subscription exists, so the two do not loop.
		if (!LicensePrefs.hasHistorySubscription(this)) {
			Intent subscriptionIntent = new Intent(this, BuyProductActivity.class);
			subscriptionIntent.putExtra("ARG_PRODUCT", ProductType.HISTORY);
			startActivityForResult(subscriptionIntent, 555);
		} else {
			LocationHistoryMaker delayed = new LocationHistoryMaker();
			delayed.showChooser(this);
		}
	}

	@Override
	public int getNavigationRequestCode() {
		return 3500;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Order matters: billing results go to iabHelper first, then purchase codes 555 and 666,
		// then any RESULT_OK with data, which opens the Child, Status or ZoneDefinition screen
		// named by REQUEST_FINISH_TARGET. Only results matching none of these reach super.
		if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// the purchase has been processed 
		} else if (requestCode == 555) {
			// start history only once the subscription is active
			if (!LicensePrefs.hasHistorySubscription(this)) return;

			openHistory();

		} else if (requestCode == 666) {
			// start guarding only once the zone subscription is active
			if (!LicensePrefs.hasZoneSubscription(this)) return;

			startGuard();
		} else if (Activity.RESULT_OK == resultCode && data != null) {

			Screen target = (Screen) data.getSerializableExtra("REQUEST_FINISH_TARGET");
			if (target == Screen.Child) {
				startActivityForResult(new Intent(this, ChildDetailActivity.class), 21);
			}

			if (target == Screen.Status) {
				startActivityForResult(new Intent(this, ParentStatusActivity.class), 221);
			}

			if (target == Screen.ZoneDefinition) {
				startActivityForResult(new Intent(this, ZoneDefinitionListActivity.class), 3221);
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press and closes; only a closed drawer lets the press
		// reach super.
		if (drawerHelper.closeDrawerIfOpen()) {
			return;
		}

		super.onBackPressed();
	}

	@Subscribe
	public void onChildStatusChanged(ChildEvent event) {
		// This refreshes with progress, so a new quick-locate request is sent; the subscription
		// and location-store handlers refresh without one.
		supportInvalidateOptionsMenu();
		refreshPairedChildren();
		refreshHome(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is added unless super returns true. With a FREE plan and the package installed
		// no menu is inflated at all. Otherwise, allowed ads give the status menu, paired children
		// give the normal menu, and no children give the initial one.
		if (super.onCreateOptionsMenu(menu)) {
			if (AppState.defaultPlan != AccountType.FREE || !PackageUtils.isPackageInstalled(getAlmeViaApplication())) {
				if (AppState.canShowAds(getAlmeViaApplication())) {
					getMenuInflater().inflate(R.menu.menu_home_status, menu);
				} else {
					if (PairedDeviceManager.INSTANCE.hasChildren()) {
						getMenuInflater().inflate(R.menu.menu_home_normal, menu);
						// Guard is always shown in the normal menu, Find only when there is at
						// least one active child, and Unguard only when the geofence state cache
						// has entries.
						menu.findItem(R.id.action_guard).setVisible(true);
						menu.findItem(R.id.action_find).setVisible(PairedDeviceManager.INSTANCE.getActiveChildIds().size() > 0);
						menu.findItem(R.id.action_unguard).setVisible(GeofenceStateCache.INSTANCE.hasEntries());
					} else {
						getMenuInflater().inflate(R.menu.menu_home_initial, menu);
					}
				}

			}
			return true;
		}
		return false;
	}

	public ParentHomePairedFragment createPairedFragment() {
		return new ParentHomePairedFragment();
	}
	@Override
	public TrackedFragment createTrackedFragment() {
		return createPairedFragment();
	}

	@Subscribe
	public void onGuardingUpdated(SubscriptionEvent event) {
		supportInvalidateOptionsMenu();
		refreshHome(false);
	}

	@Subscribe
	public void onLocationStoreUpdated(LocationStoreUpdatedEvent event) {
		AppLog.debug("Event done");
		supportInvalidateOptionsMenu();
		refreshHome(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		// Each app action logs its tag through onLogMessage and then starts its flow; home and
		// unknown IDs go to super.
		switch (item.getItemId()) {
			case R.id.home:
				result = super.onOptionsItemSelected(item);
				break;
			case R.id.action_unguard:
				onLogMessage("action_unguard_choice");
				showUnguardDialog();
				result = true;
				break;
			case R.id.action_position:
				onLogMessage("action_position_choice");
				startPositionRequest();
				result = true;
				break;
			case R.id.action_find:
				onLogMessage("action_find_choice");
				startFindChild();
				result = true;
				break;
			case R.id.action_pushAlarm:
				onLogMessage("action_pushAlarm_choice");
				startPushAlarm();
				result = true;
				break;
			case R.id.action_guard:
				onLogMessage("action_guard_choice");
				startGuard();
				result = true;
				break;
			case R.id.action_status:
				onLogMessage(" action_status");
				startStatusActivity();
				result = true;
				break;
			case R.id.action_settings:
				onLogMessage("action_settings");
				Intent intent = new Intent(this, ParentSettingsActivity.class);
				startActivity(intent);
				result = true;
				break;
			case R.id.action_unpair:
				onLogMessage("action_unpair_choice");
				startUnpair();
				result = true;
				break;
			case R.id.action_pair:
				onLogMessage("action_pair");
				startPairing();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;

		}

		return result;
	}

	@Subscribe
	public void onPositionUpdateFinished(PositionUpdateFinishedEvent event) {
		refreshPairedFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume refreshes with progress, so it sends a quick-locate request whenever
		// children are paired.
		refreshPairedChildren();
		supportInvalidateOptionsMenu();
		refreshPairedFragmentState();
		refreshHome(true);
	}

	@Subscribe
	@Override
	public void onValidationCompleted(ValidationCompletedEvent event) {
		super.onValidationCompleted(event);

		refreshPairedFragmentState();
		refreshHome(false);
	}

	void startPairing() {
		Intent intent = new Intent(this, PairingActivity.class);
		// Pairing starts with request code 11, which onActivityResult has no case for, so its
		// result follows the general RESULT_OK or super path.
		startActivityForResult(intent, 11);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_drawer_normal;
	}

	@Override
	public void showProgress() {
		// This shows nothing itself. With paired children it starts PositionUpdateService with
		// QUICK_LOCATE for the active child IDs, and with none it does nothing.
		if (PairedDeviceManager.INSTANCE.hasChildren()) {
			Intent intent = new Intent(this, PositionUpdateService.class);
			intent.putExtra("POSITION_UPDATE_TYPE", ParentRequestEnum.QUICK_LOCATE);
			intent.putExtra("POSITION_UPDATE_CHILDS", PairedDeviceManager.INSTANCE.getActiveChildIds());
			startService(intent);
		}
	}

	@Override
	public ActivityNavigator getNavigator() {
		HashSet<Long> ids = PairedDeviceManager.INSTANCE.getActiveChildIds();
		// A navigator is returned only when there is exactly one active child; none or several
		// give null.
		if (ids.size() == 1) {
			return ChildHomeHolder.getChildActivityInfo(this, ids.iterator().next());
		}
		return null;
	}

	@Override
	public int getContentFrameId() {
		return R.id.content_frame;
	}

	@Override
	public Class getRegisterActivityClass() {
		return RegisterParentDeviceActivity.class;
	}

	@Override
	public int getTitleResId() {
		return R.string.activity_home_normal_title;
	}

	@Override
	public boolean isDrawerEnabled() {
		// The drawer is enabled only when children are paired and neither replacement fragment is
		// shown.
		return PairedDeviceManager.INSTANCE.hasChildren() && basicPackageFragment == null && freeVersionFragment == null;
	}
}
