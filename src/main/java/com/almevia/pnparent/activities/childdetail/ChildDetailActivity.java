/*
 * Shows the detail screen for one paired child by hosting a ChildDetailMasterFragment that
 * onCreate builds from a CHILD_ID taken from saved state or the launch intent. Menu actions and
 * dialogs then ask that fragment for the currently selected child through getChildId. Bus events
 * received by the @Subscribe methods lead to a master fragment refresh, a map error or button
 * update, or an options menu rebuild. Request codes 555 and 666 come back through
 * onActivityResult, which retries history or guarding once the matching subscription exists.
 */
package com.almevia.pnparent.activities.childdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.ActivityNavigator;
import com.almevia.pnparent.activities.fullmap.FullMapActivity;
import com.almevia.pnparent.activities.fullmap.FullMapPage;
import com.almevia.pnparent.activities.home.ChildEvent;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.activities.home.ParentHomeView;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.settings.ParentSettingsActivity;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnparent.dialogs.AlarmMaker;
import com.almevia.pnparent.dialogs.ChildDetailChoice;
import com.almevia.pnparent.dialogs.UnGuardSelector;
import com.almevia.pnparent.drawer.DrawerActivity;
import com.almevia.pnparent.drawer.Screen;
import com.almevia.pnparent.photo.ChildPhotoMenus;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.AddressLookupFinishedEvent;
import com.almevia.pnshared.event.LocationStoreUpdatedEvent;
import com.almevia.pnshared.event.PositionUpdateFinishedEvent;
import com.almevia.pnshared.event.SubscriptionEvent;
import com.almevia.pnshared.event.TrailExpiredEvent;
import com.almevia.pnshared.event.ValidationCompletedEvent;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.StartupTasks;

import app.log.AppLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity showing details of one Child
 * as text with a map, and possibly a history behind an in-app purchase
 * <p/>
 * Child can be swiped.
 */
public class ChildDetailActivity extends DrawerActivity implements ParentHomeView {


    /**
     * Assigned once in onCreate. Most methods here use it without a null check, so they must not
     * run before onCreate; refreshMap is the exception.
     */
    private ChildDetailMasterFragment masterFragment;

    public ChildDetailActivity() {
        super(Screen.Child);
    }


    private void selectPhoto() {
        ChildPhotoMenus.forChild(this, getChildId())
                .selectPhoto(this);
    }

    /**
     * Puts the action bar into list navigation with an empty title so the master fragment's
     * dropdown of children takes the title's place. onCreateOptionsMenu calls it again, so every
     * menu rebuild reapplies these settings.
     */
    private void configureToolbar() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle("");
    }

    /**
     * Finishes the screen once the application's daily limit is exceeded. Both onResume and every
     * refresh tick run this check, so the screen can close while it is visible.
     */
    private void closeIfOveruse() {
        if (StartupTasks.isDailyLimitExceeded(getAlmeViaApplication()))
        {
            AppLog.debug("Ist Overuse -> Close");
            finish();
        }
    }

    private void takePhoto() {
        ChildPhotoMenus.forChild(this, getChildId())
                .takePhoto(this);
    }


    void showPushAlarm() {
        new AlarmMaker(getChildId(), true).showChooser(this);
    }


    /**
     * Without a history subscription, this opens the purchase screen with code 555, and
     * onActivityResult calls back here only if the purchase succeeded. With a subscription, it
     * opens the full map on the HISTORY page, but only when this child's device is among the
     * active ones. Otherwise nothing happens.
     */
    public void openHistory() {
        if (!LicensePrefs.hasHistorySubscription(this))
        {
            Intent intent = new Intent(this, BuyProductActivity.class);
            intent.putExtra("ARG_PRODUCT", ProductType.HISTORY);
            startActivityForResult(intent, 555);
        } else
        {
            HashSet<Long> activeChildIds = PairedDeviceManager.INSTANCE.getActiveChildIds();
            long childId = getChildId();
            if (activeChildIds.contains(childId)) {
                Intent intent = new Intent(this, FullMapActivity.class);
                // The child is sent as a one-element HashSet, for example {42} for child 42. The
                // other full map launches in this package send the same form.
                intent.putExtra("PARAM_CHILD_IDS", new HashSet<Long>(Arrays.asList(childId)));
                intent.putExtra("PARAM_MY_STATE", FullMapPage.HISTORY.name());
                startActivity(intent);
            }
        }
    }

    /**
     * refresh also sends a quick-locate request, so each tick asks for a fresh position before the
     * overuse check runs.
     */
    @Override
    public void onRefreshTick() {

        masterFragment.refresh();
        closeIfOveruse();
    }

    /**
     * Reduces {this child} to its guarded members. The confirmation appears only when that leaves
     * exactly this child, so an unguarded child gives no dialog.
     */
    public void unguard() {
        HashSet<Long> set = new HashSet<>(Arrays.asList(getChildId()));
        Set<Long> guarded = UnGuardSelector.guardedChildrenOf(set);
        if (guarded.size() == 1) {
            new UnGuardSelector(guarded).confirmSelection(this, true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the photo handler first; the
        // code-specific branches follow.
        new ChildPhotoMenus(this, getChildId()).handleActivityResult(this, requestCode, resultCode, data);

        if (requestCode == 555) {
            if (LicensePrefs.hasHistorySubscription(this)) {
                openHistory();
            }
        } else if (requestCode == 666) {

            // A cancelled or failed purchase leaves the zone subscription absent, so guard is not
            // retried.
            if (LicensePrefs.hasZoneSubscription(this))
            {
                guard();
            }

        } else if (Activity.RESULT_OK == resultCode && data != null) {

            // An OK result naming Home, ZoneDefinition or Status is passed on to this activity's
            // caller, and this screen closes, so the finish request travels further down the
            // stack. A missing extra gives null and matches nothing. For example, the find map
            // (code 301) returning Home closes this screen as well.
            Screen target = (Screen) data.getSerializableExtra("REQUEST_FINISH_TARGET");
            if (target == Screen.Home || target == Screen.ZoneDefinition || target == Screen.Status) {
                Intent intent = new Intent();
                intent.putExtra("REQUEST_FINISH_TARGET", target);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Subscribe
    public void onAddressLookupFinished(AddressLookupFinishedEvent event) {
        masterFragment.refresh();
    }


    /**
     * A change in the child's status can change guard visibility and the map's state, so the menu,
     * the map error and the map buttons are all updated.
     */
    @Subscribe
    public void onChildStatusChanged(ChildEvent event) {
        supportInvalidateOptionsMenu();
        refreshMap();
        masterFragment.refreshMapFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer_normal);
        setupDrawer(R.id.toolbar, savedInstanceState, R.id.nav_childdetail);


        long childId;

        // Saved state takes precedence over the intent, so after a restart the child the user
        // swiped to is shown rather than the one first opened. The id is 0 when neither holds a
        // value.
        if (savedInstanceState != null) {
            childId = savedInstanceState.getLong("CHILD_ID", 0);
        } else {
            childId = getIntent().getLongExtra("CHILD_ID", 0);
        }

        // The id reaches the fragment through its arguments, where it only picks the initial pager
        // page.
        masterFragment = new ChildDetailMasterFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CHILD_ID", childId);
        masterFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, masterFragment).commit();

        configureToolbar();
    }


    /**
     * Unguard is shown whenever the geofence cache has an entry for the child. Guard is shown only
     * when there is no entry and the child's device exists and is active. For example, an active
     * device with no entry shows guard only, while an inactive device with no entry shows neither.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_childdetail, menu);
        long childId = getChildId();

        GuardingEntry guardingEntry = GeofenceStateCache.INSTANCE.get(childId);
        PairedDevice device = PairedDeviceManager.INSTANCE.getChildDevice(childId);

        boolean canBeGuarded = (device != null && device.isActive())
                &&
                (guardingEntry == null);

        MenuItem item = menu.findItem(R.id.action_unguard);
        item.setVisible(guardingEntry != null);

        item = menu.findItem(R.id.action_guard);
        item.setVisible(canBeGuarded);

        configureToolbar();
        return true;
    }


    /**
     * A subscription change can change guard state, so the text, the map and the menu visibility
     * are all refreshed.
     */
    @Subscribe
    public void onGuardingUpdated(SubscriptionEvent event) {
        masterFragment.refresh();
        supportInvalidateOptionsMenu();
    }


    @Subscribe
    public void onLocationStoreUpdated(LocationStoreUpdatedEvent event) {
        masterFragment.refresh();
        refreshMap();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and unknown items go to the drawer base class. Every handled item is logged and
        // then consumes the event by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            case R.id.action_find:
                onLogMessage("action_find");
                startFind();
                break;
            case R.id.action_photo_take:
                onLogMessage("action_photo_take");
                takePhoto();
                break;
            case R.id.action_photo_select:
                onLogMessage("action_photo_select");
                selectPhoto();
                break;
            case R.id.action_pushAlarm:
                onLogMessage("action_pushAlarm");
                showPushAlarm();
                break;
            case R.id.action_guard:
                onLogMessage("action_guard");
                guard();
                break;
            case R.id.action_unguard:
                onLogMessage("action_unguard");
                unguard();
                break;
            case R.id.action_settings: {
                onLogMessage("action_settings");
                startActivity(new Intent(this, ParentSettingsActivity.class));
            }
            break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Subscribe
    public void onPhotoUpdatedEvent(ChildPhotoRecord record) {
        masterFragment.updatePhoto(record);
    }


    @Subscribe
    public void onPositionUpdateFinished(PositionUpdateFinishedEvent event) {
        refreshMap();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Guard state may have changed while the screen was hidden, so the menu is rebuilt on each
        // resume.
        supportInvalidateOptionsMenu();
        closeIfOveruse();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the child selected in the pager, not the id from the intent; onCreate reads it
        // back with getLong.
        savedInstanceState.putSerializable("CHILD_ID", masterFragment.getChildId());
    }


    @Subscribe
    public void onTrailExpired(TrailExpiredEvent event) {
        // Called only for the side effect of AppState.finishIfBlocked, which may finish this
        // activity; the returned boolean is ignored.
        isRefreshEnabled();
    }


    @Subscribe
    public void onValidationCompleted(ValidationCompletedEvent event) {
        masterFragment.refresh();
        refreshMap();
    }


    /**
     * Opens the full map on the FIND page with code 301. Its result matters only through the
     * finish-target branch of onActivityResult.
     */
    void startFind() {
        Intent intent = new Intent(this, FullMapActivity.class);

        intent.putExtra("PARAM_CHILD_IDS", new HashSet<Long>(Arrays.asList(getChildId())));
        intent.putExtra("PARAM_MY_STATE", FullMapPage.FIND.name());

        startActivityForResult(intent, 301);
    }


    public void guard() {
        new ChildDetailChoice().checkZoneAccess(this);
    }


    /**
     * Returns 0 until the master fragment's pager and adapter exist.
     */
    public long getChildId() {
        return masterFragment.getChildId();
    }


    @Override
    public void showProgress() {
        // Progress here means a new quick-locate request for the current child, not a visible
        // indicator.
        masterFragment.requestLocate();
    }


    @Override
    public ActivityNavigator getNavigator() {
        return ChildHomeHolder.getChildActivityInfo(this, getChildId());
    }


    @Override
    protected boolean isRefreshEnabled() {
        return AppState.finishIfBlocked(this);
    }


    /**
     * The map fragment is created only in the master fragment's onResume, so events that arrive
     * earlier must skip this update.
     */
    public void refreshMap() {
        if (masterFragment != null && masterFragment.getMapFragment() != null)
        {
            masterFragment.getMapFragment().updateError();
        }
    }
}
