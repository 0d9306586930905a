/*
 * Extends the single-instant record with its own end time and end battery level. It overrides the
 * getters that in LocationStartRecord just repeat the start values. createRecord uses it for
 * readings with distinct start and end times that have no coordinates.
 */
package com.almevia.pnparent.data.history;

import com.almevia.pnparent.cache.ParentLocationHistory;

public class LocationEndRecord extends LocationStartRecord {
    private final long timeEnd;
    private final int batteryEnd;

    public LocationEndRecord(ParentLocationHistory location) {
        super(location);
        timeEnd = location.getTimeEnd();
        batteryEnd = location.getBatteryEnd();
    }

    @Override
    public long getTimeEnd() {
        return timeEnd;
    }

    @Override
    public int getBatteryEnd() {
        return batteryEnd;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", timeEnde=" + timeEnd +
                ", batteryEnde=" + batteryEnd;
    }
}
