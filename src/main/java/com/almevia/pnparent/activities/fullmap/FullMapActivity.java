/*
 * Shows a map screen for a set of children, with one FullMapPage state choosing the page:
 * position, find, history, guarding, zone definition or zone transitions. On first launch the
 * state and child ids come from intent extras, and after recreation from the saved bundle. Every
 * page change goes through setState and applyState, which retitle the toolbar, rebuild the menu,
 * make the hosted FullMapLayoutFragment build a new sub-page, and ask PositionUpdateService for
 * fresh data. Bus events, the refresh timer and dialogs come back in through refreshAll and
 * setChildIds. The fragment is created in onResume and reads the page and ids back through
 * getState and getChildIds.
 */
package com.almevia.pnparent.activities.fullmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.google.android.gms.maps.GoogleMap;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.ActivityNavigator;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.home.ParentHomeView;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.settings.ParentSettingsActivity;
import com.almevia.pnparent.dialogs.AlarmMaker;
import com.almevia.pnparent.dialogs.ChildPositionSelector;
import com.almevia.pnparent.dialogs.FindChildSelector;
import com.almevia.pnparent.dialogs.HomeZoneChoice;
import com.almevia.pnparent.dialogs.LocationHistorySelector;
import com.almevia.pnparent.dialogs.UnGuardSelector;
import com.almevia.pnparent.dialogs.UnPairMaker;
import com.almevia.pnparent.drawer.DrawerActivity;
import com.almevia.pnparent.drawer.Screen;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.LocationStoreUpdatedEvent;
import com.almevia.pnshared.event.PositionUpdateFinishedEvent;
import com.almevia.pnshared.event.SubscriptionAction;
import com.almevia.pnshared.event.SubscriptionEvent;
import com.almevia.pnshared.event.TrailExpiredEvent;
import com.almevia.pnshared.event.ValidationCompletedEvent;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.StartupTasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import json.domain.enums.ParentRequestEnum;
import json.services.domain.ChildGeofence;

import app.log.AppLog;

public class FullMapActivity extends DrawerActivity implements ParentHomeView {

    /**
     * Set by applyState when FIND narrows several children to one. findIfPending consumes it on
     * the next resume and then offers the child selection dialog.
     */
    private boolean findPending;
    /**
     * Raw set of Long child ids shown on the map. onCreate finishes unless it is non-empty,
     * because firstChildId and several callers take its first element. The field is replaced as a
     * whole, except for the narrowing in applyState.
     */
    private volatile Set childIds;
    /**
     * Current page. It stays null only until restoreState runs in onCreate.
     */
    private FullMapPage state;
    /**
     * Zone being edited. It is restored and saved only while the page is ZONE_DEFINTION.
     */
    private ChildGeofence zone;
    /**
     * Created once in onResume, so it is still null during onCreate and the first applyState.
     * Every use checks for null.
     */
    private FullMapLayoutFragment fragment;
    private final PositionUpdater updater = new PositionUpdater();

    public FullMapActivity() {
        super(Screen.FullMap);
    }

    /**
     * Runs after each finished position update and as part of refreshAll.
     */
    private void refreshFragment() {
        if (fragment != null) {
            fragment.updateError();
        }
    }

    private void startPushAlarm() {
        new AlarmMaker(null, true).showChooser(this);
    }

    private void cancelDefinition() {
        // Cancelling the guarding page returns to the position page. Cancelling a zone definition
        // is left to the layout fragment.
        if (state == FullMapPage.ADD_GUARDING) {
            setPositionState();
        }

        if (state == FullMapPage.ZONE_DEFINTION) {
            getLayout().cancelDefinition();
        }
    }

    private void startUnguard() {
        // Only the shown children that are currently guarded are offered for unguarding.
        new UnGuardSelector(UnGuardSelector.guardedChildrenOf(getChildIds())).confirmSelection(this, true);
    }

    /**
     * Redraws the map and the sub-page, then re-checks the daily limit, so any refresh can close
     * the screen.
     */
    private void refreshAll() {
        if (fragment != null) {
            fragment.refresh();
        }
        refreshFragment();
        closeIfOveruse();
    }

    private void startGuard() {
        new HomeZoneChoice().checkZoneAccess(this);
    }

    private void confirmDefinition() {
        getLayout().submitDefinition();
    }

    private void applyState(FullMapPage oldState) {
        // The find page works on a single child. For example, entering FIND with {3, 8} keeps
        // whichever id the set iterates first, and findPending makes the next onResume offer the
        // selection dialog so another child can be picked.
        if ((state == FullMapPage.FIND) && (childIds.size() > 1)) {
            long id = (Long) childIds.iterator().next();
            childIds = new HashSet();
            childIds.add(id);
            findPending = true;
        }

        state.applyTitle(this, getSupportActionBar());
        state.applyIcon(getSupportActionBar());
        // oldState is null only for the first apply from onCreate, so the menu rebuild is skipped
        // there.
        if (oldState != null) {
            supportInvalidateOptionsMenu();
        }

        // Passing true discards the current sub-page, so the fragment builds the one for the new
        // state.
        if (fragment != null) {
            fragment.refresh(true);
        }
        refreshDrawer();

        // The page is opened for the first shown child, then data is requested for the new page.
        state.open(this, firstChildId());
        fireUpdateIfNeeded();
    }

    /**
     * A saved bundle takes precedence over the intent. Its keys are the ones onSaveInstanceState
     * writes.
     */
    private FullMapPage restoreState(Bundle state) {
        FullMapPage pageState;
        if (state == null) {
            childIds = (HashSet) getIntent().getSerializableExtra("PARAM_CHILD_IDS");
            pageState = FullMapPage.valueOf(getIntent().getStringExtra("PARAM_MY_STATE"));
            if (pageState == FullMapPage.ZONE_DEFINTION) {
                zone = (ChildGeofence) getIntent().getSerializableExtra("PARAM_ZONE");
            }
        } else {
            childIds = (HashSet) state.getSerializable("PARAM_CHILD_IDS");
            pageState = FullMapPage.valueOf(state.getString("PARAM_MY_STATE"));
            if (pageState == FullMapPage.ZONE_DEFINTION) {
                zone = (ChildGeofence) state.getSerializable("PARAM_ZONE");
            }
        }
        return pageState;
    }

    private void fireUpdateIfNeeded() {
        Intent i = new Intent(this, PositionUpdateService.class);
        // The service gets a copy of the ids, so later changes to the field do not affect the
        // request already sent.
        i.putExtra("POSITION_UPDATE_CHILDS", new HashSet(childIds));

        AppLog.debug("Fire Update if Necessary");

        // Nothing is sent while the activity is not resumed or while the position page is paused.
        // Among the pages, only FIND (SEARCH), POSITION and HISTORY (both POSITION) send a
        // request; guarding and the zone pages send none.
        if (!isActivityResumed() || isUpdatePaused()) {
            AppLog.debug("Ignore");
        } else {
            if (state == FullMapPage.FIND) {
                startUpdateService(i, ParentRequestEnum.SEARCH);
            } else if (state == FullMapPage.POSITION) {
                startUpdateService(i, ParentRequestEnum.POSITION);
            } else if (state == FullMapPage.HISTORY) {
                startUpdateService(i, ParentRequestEnum.POSITION);
            }
        }
    }

    private void startUpdateService(Intent i, ParentRequestEnum cmd) {
        i.putExtra("POSITION_UPDATE_TYPE", cmd);
        startService(i);
    }

    private void startUnpair() {
        new UnPairMaker(null).showChooser(this);
    }

    /**
     * Checked on every resume and every refreshAll. Once the daily limit is exceeded, the screen
     * closes.
     */
    private void closeIfOveruse() {
        if (StartupTasks.isDailyLimitExceeded(getAlmeViaApplication())) {
            AppLog.debug("Ist Overuse -> Close");
            finish();
        }
    }

    // ===============================================================
    //  GETTER SETTER
    // ===============================================================

    public void setState(FullMapPage state) {
        // Setting the same page again does nothing. The old page is passed on so applyState can
        // tell this call apart from the first apply.
        FullMapPage old = this.state;
        if (this.state != state) {
            this.state = state;
            applyState(old);
        }
    }

    public void setChildIds(Set childIds) {
        // The sets are compared with equals, so an equal set of ids changes nothing. On a change,
        // the sub-page is rebuilt for the new ids before refreshAll redraws the map. The menu is
        // rebuilt because guard/unguard visibility depends on the ids.
        if (!this.childIds.equals(childIds)) {
            this.childIds = childIds;
            if (fragment != null) {
                fragment.refresh(true);
            }
            refreshAll();
            supportInvalidateOptionsMenu();
        }
    }

    // ===============================================================
    //  PUBLIC
    // ===============================================================

    public void setStateIfChanged(FullMapPage state) {
        if (this.state != state) {
            setState(state);
        }
    }

    public void guardChildren(Set childIds) {
        // The ids are set first, so the guarding page is built for them. Its map markers show only
        // the first of them.
        setChildIds(childIds);
        setState(FullMapPage.ADD_GUARDING);
    }

    public void showChildSelection() {
        Set activeChildIds = PairedDeviceManager.INSTANCE.getActiveChildIds();
        // The dialog appears only when more than one paired child is active. When exactly one
        // child is shown, it is preselected.
        if (activeChildIds.size() > 1) {
            if (childIds.size() == 1) {
                onMessage(new FindChildSelector((Long) childIds.iterator().next()));
            } else {
                onMessage(new FindChildSelector(null));
            }
        }
    }

    @Override
    public Intent getParentActivityIntent() {
        return new Intent(this, ParentHomeActivity.class);
    }

    public ChildGeofence getZone() {
        return this.zone;
    }

    @Override
    public void onRefreshTick() {
        AppLog.debug("Timer fired!");
        // Each timer tick requests data for the current page and then refreshes.
        fireUpdateIfNeeded();
        refreshAll();
    }

    public void startFind() {
        // With zero or several shown children, a selection dialog opens with nothing preselected.
        // With exactly one child, the find page opens directly.
        if (childIds.size() != 1) {
            onMessage(new FindChildSelector(null));
        } else {
            setState(FullMapPage.FIND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked: only the license decides. Request 555 comes from the
        // purchase screen in startHistory. Either flow restarts only if the matching subscription
        // now exists.
        if ((requestCode == 555) && LicensePrefs.hasHistorySubscription(this)) {
            startHistory();
        }

        if ((requestCode == 666) && LicensePrefs.hasZoneSubscription(this)) {
            startGuard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = restoreState(savedInstanceState);
        // Without ids or a page there is nothing to show. Returning here skips the layout and
        // drawer setup.
        if ((childIds == null) || childIds.isEmpty() || (state == null)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_drawer_fullmap);
        // The drawer entry for the current page is highlighted through the state's nav id.
        setupDrawer(R.id.toolbar, savedInstanceState, this.state.getNavId());
        applyState(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Definition pages get their own menu. Otherwise unguard shows when a shown child is
        // guarded (the children that startUnguard offers), and guard shows when at least one shown
        // child is not. Both are hidden on HISTORY. Example: shown {1,2} and guarded {2} gives
        // guard visible because 1 remains, and unguard visible.
        if ((state == FullMapPage.ADD_GUARDING) || (state == FullMapPage.ZONE_DEFINTION)) {
            getMenuInflater().inflate(R.menu.menu_childfullmap_guarding, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_childfullmap_normal, menu);
            Set guardedChildren = UnGuardSelector.guardedChildrenOf(getChildIds());

            MenuItem unguardItem = menu.findItem(R.id.action_unguard);
            unguardItem.setVisible((state != FullMapPage.HISTORY) && !guardedChildren.isEmpty());

            Set children = new HashSet(childIds);
            children.removeAll(guardedChildren);

            MenuItem guardItem = menu.findItem(R.id.action_guard);
            guardItem.setVisible((state != FullMapPage.HISTORY) && !children.isEmpty());
        }
        // Each menu rebuild also reopens the page for the first child and reapplies the title.
        state.open(this, firstChildId());
        state.applyTitle(this, getSupportActionBar());
        return true;
    }

    @Subscribe
    public void onGuardingUpdated(SubscriptionEvent e) {
        // Once guarding has been added, the definition page is left for the position page. The
        // menu is rebuilt because the guarded set changed.
        if (e.getAction() == SubscriptionAction.Add) {
            setPositionState();
        }
        refreshAll();
        supportInvalidateOptionsMenu();
    }

    @Subscribe
    public void onLocationStoreUpdated(LocationStoreUpdatedEvent e) {
        AppLog.debug("Event done");
        refreshAll();
        if (fragment != null) {
            fragment.updateMapTypeIcon();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item still ends by returning the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            case R.id.action_guard:
                onLogMessage("action_guard");
                startGuard();
                return super.onOptionsItemSelected(item);
            case R.id.action_unguard:
                onLogMessage("action_unguard");
                startUnguard();
                return super.onOptionsItemSelected(item);
            case R.id.action_define_ok:
                onLogMessage("action_define_ok");
                confirmDefinition();
                return super.onOptionsItemSelected(item);
            case R.id.action_define_cancel:
                onLogMessage("action_define_cancel");
                cancelDefinition();
                return super.onOptionsItemSelected(item);
            case R.id.action_find:
                onLogMessage("action_find");
                startFind();
                return super.onOptionsItemSelected(item);
            case R.id.action_pushAlarm:
                onLogMessage("action_pushAlarm");
                startPushAlarm();
                return super.onOptionsItemSelected(item);
            case R.id.action_unpair:
                onLogMessage("action_unpair");
                startUnpair();
                return super.onOptionsItemSelected(item);
            case R.id.action_settings:
                onLogMessage("action_settings");
                startActivity(new Intent(this, ParentSettingsActivity.class));
                return super.onOptionsItemSelected(item);
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // With a paid license, leaving the screen sends STANDBY for all active paired children,
        // not just the shown ones.
        if (LicensePrefs.hasPaidLicense(this)) {
            Intent i = new Intent(this, PositionUpdateService.class);
            i.putExtra("POSITION_UPDATE_TYPE", ParentRequestEnum.STANDBY);
            i.putExtra("POSITION_UPDATE_CHILDS", PairedDeviceManager.INSTANCE.getActiveChildIds());
            startService(i);
        }
        super.onPause();
    }

    @Subscribe
    public void onPositionUpdateFinished(PositionUpdateFinishedEvent e) {
        refreshFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (fragment != null) {
            // Only the find sub-page receives permission results.
            fragment.forwardPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fragment is built only once per activity instance, and later resumes reuse it.
        if (fragment == null) {
            fragment = new FullMapLayoutFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .commit();
        }

        // Update requests go out again on every return to the screen. A find that was narrowed in
        // applyState then shows its selection dialog.
        fireUpdateIfNeeded();
        findIfPending();

        closeIfOveruse();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A HashSet copy is saved because restoreState casts the value back to HashSet, while the
        // field may hold any Set passed to setChildIds.
        outState.putSerializable("PARAM_CHILD_IDS", new HashSet(childIds));
        // The page is stored by name and read back with getString and valueOf.
        outState.putSerializable("PARAM_MY_STATE", state.name());
        if (state == FullMapPage.ZONE_DEFINTION) {
            outState.putSerializable("PARAM_ZONE", zone);
        }

        AppLog.debug("SAVING: " + state);
    }

    @Subscribe
    public void onTrailExpired(TrailExpiredEvent e) {
        // The boolean result is discarded; the call is made for AppState.finishIfBlocked.
        isRefreshEnabled();
    }

    @Subscribe
    public void onValidationCompleted(ValidationCompletedEvent e) {
        refreshAll();
    }

    public void startHistory() {
        // Without a history subscription, the purchase screen opens with request 555, and
        // onActivityResult continues from there. With a subscription, history behaves like
        // startFind: it opens directly only for a single shown child.
        if (!LicensePrefs.hasHistorySubscription(this)) {
            Intent in = new Intent(this, BuyProductActivity.class);
            in.putExtra("ARG_PRODUCT", ProductType.HISTORY);
            startActivityForResult(in, 555);
        } else {
            if (childIds.size() != 1) {
                onMessage(new LocationHistorySelector(null));
            } else {
                setState(FullMapPage.HISTORY);
            }
        }
    }

    public void selectChildren() {
        onLogMessage("child_select_bottombar");
        onMessage(new ChildPositionSelector(getChildIds()));
    }

    @Override
    public void showProgress() {
        // Showing progress is treated as a request for fresh position data.
        fireUpdateIfNeeded();
    }

    @Override
    public ActivityNavigator getNavigator() {
        // A navigator exists only when exactly one child is shown. With several children this
        // returns null.
        if (childIds.size() == 1) {
            return ChildHomeHolder.getChildActivityInfo(
                    this,
                    (Long) childIds.iterator().next()
            );
        }
        return null;
    }

    @Override
    protected boolean isRefreshEnabled() {
        AppLog.debug("ExitActivity");
        return AppState.finishIfBlocked(this);
    }

    public boolean hasSubMap() {
        return state.getSubMap();
    }


    public FullMapPage getState() {
        return this.state;
    }

    public GoogleMap getMap() {
        // Returns null until onResume has created the fragment.
        return fragment == null ? null : fragment.getMap();
    }

    public FullMapLayoutFragment getLayout() {
        return this.fragment;
    }

    /**
     * The position pages pause and resume it; while paused, fireUpdateIfNeeded sends nothing on
     * the position page.
     */
    public PositionUpdater getUpdater() {
        return updater;
    }

    public Set getChildIds() {
        // Callers get an unmodifiable snapshot, so they cannot change the field, and later changes
        // to the field do not show up in it.
        return Collections.unmodifiableSet(new HashSet(childIds));
    }

    // ===============================================================
    //  PRIVATE
    // ===============================================================

    private void findIfPending() {
        // The flag is cleared before the dialog opens, so the dialog appears once per narrowing.
        if ((state == FullMapPage.FIND) && findPending) {
            findPending = false;
            showChildSelection();
        }
    }

    private Long firstChildId() {
        // With several ids, which one comes first is not defined by HashSet. An empty set would
        // make next() throw NoSuchElementException, which onCreate prevents.
        return (Long) getChildIds().iterator().next();
    }

    private boolean isUpdatePaused() {
        // The pause applies only to the position page, so FIND and HISTORY keep requesting
        // updates.
        return (state == FullMapPage.POSITION) && updater.isPaused();
    }

    /**
     * Used when a definition is cancelled and when guarding is added.
     */
    void setPositionState() {
        setState(FullMapPage.POSITION);
    }
}
