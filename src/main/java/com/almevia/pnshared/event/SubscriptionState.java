package com.almevia.pnshared.event;

import java.io.Serializable;

/**
 * Immutable; each field is set once. The flag-only constructor leaves the geofence id at 0.
 */
public class SubscriptionState implements Serializable {
    private final boolean flag;
    private final long geofenceId;
    private final boolean extra;

    public SubscriptionState(long geofenceId, boolean isNew) {
        extra = isNew;
        flag = isNew;
        this.geofenceId = geofenceId;
    }

    public SubscriptionState(boolean flag) {
        this.geofenceId = 0;
        this.flag = flag;
        this.extra = false;
    }

    public boolean isFlag() {
        return flag;
    }

    public long getGeofenceId() {
        return geofenceId;
    }
}
