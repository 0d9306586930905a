package com.almevia.pnparent.drawer;

/**
 * Interface to be implemented by an activity using a navigation drawer.
 */
public interface DrawerHost {
    /**
     * Read by refreshDrawerLock; false locks the drawer closed.
     */
    public boolean isDrawerEnabled();
}
