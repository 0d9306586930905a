// Stand-in for the Google Play services VisibleRegion: the box of the map that the camera shows.
package com.google.android.gms.maps.model;

/**
 * The public VisibleRegion also holds four corner points.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
