/*
 * Snapshot of a geofence event that keeps only its transition code, time and geofence name, copied
 * once from a GeofenceHistory. Its natural ordering is by ascending time, so lists of these events
 * can be sorted chronologically. compareTo casts its argument, so comparing with any other type
 * causes a ClassCastException.
 */
package com.almevia.pnparent.geofencehistory;

import com.almevia.pnparent.cache.GeofenceHistory;

public class GeofenceHistoryLight implements Comparable {
    private final int transition;
    private final long time;
    private final String name;

    public GeofenceHistoryLight(GeofenceHistory history) {
        this.transition = history.getTransition();
        this.time = history.getTime();
        this.name = history.getGeofenceName();
    }

    public int getTransition() {
        return transition;
    }

    /**
     * Compares boxed time values; equal times return 0.
     */
    public int compareTime(GeofenceHistoryLight other) {
        return Long.valueOf(time).compareTo(other.getTime());
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Object another) {
        return compareTime((GeofenceHistoryLight) another);
    }

    @Override
    public String toString() {
        return "GeofenceHistoryLight{" +
                "transition=" + transition +
                ", time=" + time +
                ", name='" + name + '\'' +
                '}';
    }
}
