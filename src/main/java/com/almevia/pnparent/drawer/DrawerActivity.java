/*
 * Base activity for drawer screens. It owns one DrawerDelegate, bound to the Screen given at
 * construction, and forwards back presses and configuration changes to it. Subclasses must call
 * setupDrawer once their layout is set, before back or rotation events reach the delegate.
 */
package com.almevia.pnparent.drawer;

import android.content.res.Configuration;
import android.os.Bundle;

import com.almevia.pnshared.activities.PnActivity;

public abstract class DrawerActivity extends PnActivity implements DrawerHost {

    private final DrawerDelegate drawerDelegate;

    public DrawerActivity(Screen screen) {
        drawerDelegate = new DrawerDelegate(this, screen);
    }

    public void refreshDrawer() {
        drawerDelegate.refreshDrawerLock();
    }

    public void setupDrawer(int toolbarId, Bundle savedInstanceState, int menuId) {
        drawerDelegate.setup(toolbarId, menuId);
    }

    @Override
    public int getRefreshInterval() {
        return 3500;
    }

    @Override
    public void onBackPressed() {
        // Close the drawer, if open.
        if (!drawerDelegate.closeDrawerIfOpen()) {
            // Reached only when closeDrawerIfOpen reports that the drawer was already closed.
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sync the toggle state after an Android configuration change (eg, rotation)
        drawerDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isDrawerEnabled() {
        return true;
    }

}
