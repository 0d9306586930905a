/*
 * Pairs the newest GeofenceHistory of one storeTransitions call with the package name at the same
 * array index, used as its label, and with the cache that created it.
 */
package com.almevia.pnparent.cache;

/**
 * Enthält den neuesten Eintrag einer Übertragung zusammen mit seinem Label.
 */
public class GeofenceUpdate {
    final ChildGeofenceCache manager;
    private final String label;
    private final GeofenceHistory history;

    public GeofenceUpdate(ChildGeofenceCache manager, GeofenceHistory history, String label) {
        this.manager = manager;
        this.history = history;
        this.label = label;
    }

    public GeofenceHistory getHistory() {
        return history;
    }

    public String getLabel() {
        return label;
    }
}
