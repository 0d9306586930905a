/*
 * Single-instant location record that adds the position to LocationStartRecord. Because it answers
 * false to hasNoCoordinates, it appears in map entries and in getLastDataRecord. createRecord
 * chooses it when start and end times are equal and the reading has coordinates.
 */
package com.almevia.pnparent.data.history;

import com.almevia.pnparent.cache.ParentLocationHistory;

public class LocationStartCoordinatesRecord extends LocationStartRecord {
    private final double latitude;
    private final double longitude;
    private final double accuracy;

    /**
     * Start time, battery and problems are set by the parent constructor, and the three coordinate
     * values are then copied from the reading.
     */
    public LocationStartCoordinatesRecord(ParentLocationHistory location) {
        super(location);
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
    }

    @Override
    public boolean hasNoCoordinates() {
        return false;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getAccuracy() {
        return accuracy;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", lat=" + latitude +
                ", lng=" + longitude +
                ", acc=" + accuracy;
    }
}
