/*
 * Holds one stored location aggregate for a child: the time span, position, accuracy, battery
 * level at both ends and device problems. It is the LocationRecord that HistoryCache's history
 * sets hold, and the row shape that LocationHistoryDao reads and writes. Identity, hashing and
 * ordering use only childId and timeStart, the same pair that forms the table's primary key.
 */
package com.almevia.pnparent.cache;

import java.util.EnumSet;

import com.almevia.pnparent.data.history.LocationRecord;

import json.services.domain.DeviceProblem;

public class ParentLocationHistory implements LocationRecord, Comparable {

    private long childId;
    private long timeStart;
    private long timeEnd;
    private double lat;
    private double lng;
    private double acc;
    private int batteryStart;
    private int batteryEnd;
    /**
     * Raw EnumSet of DeviceProblem. It may be null until set, and getProblems hides that.
     */
    private EnumSet problems;

    public ParentLocationHistory() {

    }

    @Override
    public boolean hasNoCoordinates() {
        // lat, lng and acc must all be exactly zero. A point at lat 0, lng 0 with acc 10 still
        // counts as having coordinates.
        return this.lat == 0 && this.lng == 0 && this.acc == 0;
    }

    @Override
    public boolean isGap() {
        // Every stored aggregate counts as a real reading, never as a gap.
        return false;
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
        return batteryStart;
    }

    @Override
    public int getBatteryEnd() {
        return batteryEnd;
    }

    @Override
    public EnumSet getProblems() {
        // Returns a fresh empty set when none was set, so callers never get null.
        if(this.problems != null) {
            return this.problems;
        } else {
            return EnumSet.noneOf(DeviceProblem.class);
        }
    }

    public long getChildId() {
        return childId;
    }

    @Override
    public double getLatitude() {
        return lat;
    }

    @Override
    public double getLongitude() {
        return lng;
    }

    @Override
    public double getAccuracy() {
        return acc;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAcc(double acc) {
        this.acc = acc;
    }

    public void setBatteryStart(int batteryStart) {
        this.batteryStart = batteryStart;
    }

    public void setBatteryEnd(int batteryEnd) {
        this.batteryEnd = batteryEnd;
    }

    public void setProblems(EnumSet problems) {
        this.problems = problems;
    }

    /**
     * Sorts by childId ascending, then by timeStart descending through the negated comparison. For
     * example, one child's starts 200 and 100 order as 200 then 100. Other fields are ignored, so
     * two records with the same key compare as 0.
     */
    public int compareByStart(ParentLocationHistory another) {
        if(this.childId != another.childId) {
            return Long.valueOf(this.childId).compareTo(another.childId);
        }

        if(this.timeStart != another.timeStart) {
            return -Long.valueOf(this.timeStart).compareTo(another.timeStart);
        }

        return 0;
    }

    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException when obj is not a ParentLocationHistory.
        return this.compareByStart((ParentLocationHistory) obj);
    }

    @Override
    public boolean equals(Object obj) {
        // Two records with the same child and start are equal even if position or end time differ,
        // which is consistent with compareTo and hashCode.
        if(this == obj) {
            return true;
        } else if(obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            ParentLocationHistory history = (ParentLocationHistory) obj;

            if(this.childId != history.childId) {
                return false;
            } else if(this.timeStart != history.timeStart) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds each long into an int the same way Long.hashCode does, then combines the two with
        // multiplier 31.
        int res = (int) (this.childId ^ (this.childId >>> 32));
        res = 31 * res + (int) (this.timeStart ^ (this.timeStart>>> 32));

        return res;
    }

    @Override
    public String toString() {
        return "ParentLocationHistory{" +
                "childId=" + this.childId +
                ", timeStart=" + this.timeStart +
                ", timeEnde=" + this.timeEnd +
                ", lat=" + this.lat +
                ", lng=" + this.lng +
                ", acc=" + this.acc +
                ", batteryStart=" + this.batteryStart +
                ", batteryEnde=" + this.batteryEnd +
                ", problems=" + this.problems +
                '}';
    }
}
