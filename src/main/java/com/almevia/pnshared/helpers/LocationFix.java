/*
 * Holds one position fix: coordinates, time and accuracy. The constructor goes through the
 * setters, so the accuracy floor also applies at construction.
 */
package com.almevia.pnshared.helpers;

import com.google.android.gms.maps.model.LatLng;

public class LocationFix {
    private LatLng position;
    private long time;
    private double accuracy;

    public LocationFix(long time, LatLng position, double accuracy) {
        this.setTime(time);
        this.setPosition(position);
        this.setAccuracy(accuracy);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setAccuracy(double accuracy) {
        // Negative accuracy is stored as 0, e.g. -5 reads back as 0.
        if (accuracy < 0) {
            accuracy = 0;
        }
        this.accuracy = accuracy;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public double getAccuracy() {
        return accuracy;
    }

}
