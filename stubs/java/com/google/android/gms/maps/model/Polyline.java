// Stand-in for the Google Play services Polyline: a line the map keeps (nothing is drawn);
// setPoints changes it and remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Color, width and geodesic are fixed here; the public Polyline can read and change each.
 */
public final class Polyline {

    private final List<Polyline> owner;
    private List<LatLng> points;
    private final boolean geodesic;
    private final int color;
    private final float width;

    /**
     * Made by GoogleMap.addPolyline from the options; owner is the map's list of polylines.
     */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<LatLng>(options.points);
        geodesic = options.geodesic;
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Polyline{points=" + points + ", geodesic=" + geodesic + ", color=" + Integer.toHexString(color)
                + ", width=" + width + "}";
    }
}
