/*
 * Wires a navigation drawer into a PnActivity. setup installs the toolbar as the action bar, fills
 * the header with the device name and formatted id, registers the menu listener and creates the
 * toggle. A menu tap closes the drawers and, 200 ms later on the handler, passes the item id to a
 * fresh DrawerNavigator for this delegate's screen. refreshDrawerLock shows or hides the menu icon
 * and locks the drawer according to the host's isDrawerEnabled. drawerLayout, navigationView and
 * drawerToggle stay null until setup runs, so refreshDrawerLock, onConfigurationChanged and
 * closeDrawerIfOpen need setup first.
 */
package com.almevia.pnparent.drawer;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.LicensePrefs;

public class DrawerDelegate {

    private final PnActivity activity;
    private final Screen screen;
    private ActionBarDrawerToggle drawerToggle;
    private int selectedMenuId;

    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Null until the first refreshDrawerLock, then the state last applied, so each branch there
     * runs only when the state changes.
     */
    private Boolean drawerEnabled;
    /**
     * Created along with the delegate, so it posts to the looper of the thread that built it.
     */
    final Handler handler = new Handler();

    public DrawerDelegate(PnActivity activity, Screen screen) {
        this.activity = activity;
        this.screen = screen;
    }

    private void navigateTo(int menuId) {
        // A new navigator is made for each tap; it holds only the activity and the screen, so
        // nothing carries over between taps.
        new DrawerNavigator(activity, screen).navigate(menuId);
    }

    private void selectCurrentMenuItem() {
        MenuItem item = navigationView.getMenu().findItem(selectedMenuId);
        // Null when the menu has no item with that id, and then nothing is shown checked.
        if (item != null) {
            item.setChecked(true);
        }
    }


    private void registerNavListener() {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem item) {
                        drawerLayout.closeDrawers();
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // item is final so that the delayed Runnable can still
                                        // read it after the listener has returned.
                                        navigateTo(item.getItemId());
                                    }
                                }, 200
                        );
                        // Returning true keeps the tapped item shown as selected.
                        return true;
                    }
                }
        );
    }


    public void refreshDrawerLock() {
        // The cast fails if the activity does not implement DrawerHost.
        boolean useDrawer = ((DrawerHost) activity).isDrawerEnabled();

        // Example: the first call with a host returning true sees null, so it unlocks the drawer
        // and stores true; a later call that still gets true skips both branches.
        if (useDrawer && (drawerEnabled == null || !drawerEnabled)) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
            drawerToggle.setDrawerIndicatorEnabled(true);

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.syncState();

            drawerEnabled = true;

        } else if (!useDrawer && (drawerEnabled == null || drawerEnabled)) {
            drawerToggle.setHomeAsUpIndicator((Drawable) null);
            drawerToggle.setDrawerIndicatorEnabled(false);
            // The drawer is closed explicitly as well as locked closed, so a drawer that is open
            // at this moment ends up shut.
            drawerLayout.closeDrawer(GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.syncState();

            drawerEnabled = false;
        }
    }


    public void setup(int toolbarId, int selectedMenuId) {
        this.selectedMenuId = selectedMenuId;

        Toolbar toolbar = PnActivity.findToolbar(activity, toolbarId);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) activity.findViewById(R.id.nav_view);

        // Show parent name and support id in the nav header

        View v = navigationView.inflateHeaderView(R.layout.nav_header);
        TextView tvName = (TextView) v.findViewById(R.id.textNameParent);
        tvName.setText(LicensePrefs.getDeviceName(activity));
        TextView tvId = (TextView) v.findViewById(R.id.textSupportId);
        tvId.setText(LicensePrefs.formatLicenseKey(LicensePrefs.getDeviceId(activity)));

        registerNavListener();

        // toolbar is null here when findToolbar found none; the toggle is created either way.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Must run after the toggle exists, because refreshDrawerLock calls into it.
        refreshDrawerLock();
        selectCurrentMenuItem();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean closeDrawerIfOpen() {
        boolean drawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
        if (drawerOpen) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // True tells the caller that the back press was used up by closing the drawer.
        return drawerOpen;
    }

}
