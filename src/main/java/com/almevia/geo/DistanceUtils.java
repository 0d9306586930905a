/*
 * Adapts Location.distanceBetween to LatLng arguments and returns its result, in metres, as a
 * double.
 */
package com.almevia.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distances between map points.
 */
public final class DistanceUtils {

    private DistanceUtils() {
    }

    /**
     * Distance in metres between the two points, on the WGS84 ellipsoid.
     */
    public static double distanceBetween(LatLng from, LatLng to) {
        // The platform call writes the distance into element 0, so a one-element array is enough.
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }
}
