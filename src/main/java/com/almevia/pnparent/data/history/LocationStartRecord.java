/*
 * Base location record for a single instant without a position. End time and end battery repeat
 * the start values, the coordinates read as 0 and hasNoCoordinates is true, so
 * ParentLocationHistoryDay leaves it out of map entries but keeps it in the gap timeline.
 * Subclasses add end data, coordinates or both.
 */
package com.almevia.pnparent.data.history;

import com.almevia.pnparent.cache.ParentLocationHistory;

import java.util.EnumSet;

import json.services.domain.DeviceProblem;

public class LocationStartRecord implements LocationRecord {
    private final long timeStart;
    private final int batteryStart;
    /**
     * Null stands for "no problems"; getProblems replaces it with a fresh empty set, so callers
     * never receive null.
     */
    private final EnumSet<DeviceProblem> problems;

    public LocationStartRecord(ParentLocationHistory location) {
        this.timeStart = location.getTimeStart();
        this.batteryStart = location.getBatteryStart();
        // A missing or empty problem set is stored as null, so both cases look the same
        // afterwards.
        this.problems = (location.getProblems() == null || location.getProblems().isEmpty()) ? null : location.getProblems();
    }

    @Override
    public boolean isGap() {
        return false;
    }

    @Override
    public boolean hasNoCoordinates() {
        return true;
    }

    @Override
    public EnumSet<DeviceProblem> getProblems() {
        return problems != null ? problems : EnumSet.noneOf(DeviceProblem.class);
    }

    @Override
    public long getTimeStart() {
        return timeStart;
    }

    /**
     * The end time repeats the start time, so formatPeriod shows a single time for this record.
     */
    @Override
    public long getTimeEnd() {
        return timeStart;
    }


    /**
     * Two records are equal only if they have the same concrete class and the same start time, so
     * a start record and an end record at the same instant are not equal. hashCode uses the same
     * start time, which keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object o) {
        // Checking that both objects are the same
        if (this == o) {
            return true;
        }
        // Checking it's not null && identical class
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocationRecord that = (LocationRecord) o;
        return timeStart == that.getTimeStart();
    }

    @Override
    public int getBatteryStart() {
        return batteryStart;
    }

    @Override
    public int getBatteryEnd() {
        return batteryStart;
    }

    @Override
    public int hashCode() {
        return (int) (timeStart ^ (timeStart >>> 32));
    }

    @Override
    public double getLatitude() {
        return 0;
    }

    @Override
    public double getLongitude() {
        return 0;
    }

    @Override
    public double getAccuracy() {
        return 0;
    }


    @Override
    public String toString() {
        return "timeStart=" + timeStart +
                ", batteryStart=" + batteryStart +
                ", problems=" + problems;
    }
}
