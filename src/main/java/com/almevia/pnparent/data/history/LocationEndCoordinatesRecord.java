/*
 * Location record that covers an interval and also carries the position, copied from a
 * ParentLocationHistory reading. It reports hasNoCoordinates as false, so ParentLocationHistoryDay
 * shows it as a map entry. LocationHistoryUtils.createRecord chooses it when start and end times
 * differ and the reading has coordinates.
 */
package com.almevia.pnparent.data.history;

import com.almevia.pnparent.cache.ParentLocationHistory;

public class LocationEndCoordinatesRecord extends LocationEndRecord {
    private final double latitude;
    private final double longitude;
    private final double accuracy;

    /**
     * End time and end battery are taken by the parent constructors, and this constructor adds
     * latitude, longitude and accuracy.
     */
    public LocationEndCoordinatesRecord(ParentLocationHistory reading) {
        super(reading);
        this.latitude = reading.getLatitude();
        this.longitude = reading.getLongitude();
        this.accuracy = reading.getAccuracy();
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
