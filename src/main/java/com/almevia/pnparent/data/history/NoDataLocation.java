/*
 * Synthetic gap entry covering a span that has no readings, created by
 * ParentLocationHistoryDay.getGaps. It is the only record type here that reports isGap as true. It
 * has no problems, and its battery and coordinates read as 0. It does not override equals, so two
 * gaps are equal only if they are the same object.
 */
package com.almevia.pnparent.data.history;

import java.util.EnumSet;

import json.services.domain.DeviceProblem;

public class NoDataLocation implements LocationRecord {

    private final long timeStart;
    private final long timeEnd;

    /**
     * The bounds are stored as given; getGaps passes inclusive ends, for example a start minus one
     * second.
     */
    public NoDataLocation(long timeStart, long timeEnd) {
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
    }


    @Override
    public boolean isGap() {
        return true;
    }

    @Override
    public boolean hasNoCoordinates() {
        return true;
    }

    @Override
    public EnumSet<DeviceProblem> getProblems() {
        return EnumSet.noneOf(DeviceProblem.class);
    }

    @Override
    public long getTimeStart() {
        return timeStart;
    }

    @Override
    public long getTimeEnd() {
        return timeEnd;
    }

    @Override
    public int getBatteryStart() {
        return 0;
    }

    @Override
    public int getBatteryEnd() {
        return 0;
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
}
