// Stand-in for the Google Play services Marker: a marker the map keeps (nothing is drawn); its
// setters change its state and remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Title, snippet, alpha, flat and draggable are fixed when the marker is made and shown only by
 * toString; the public Marker has getters and setters for each.
 */
public final class Marker {

    private final String id;
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private final float alpha;
    private final boolean flat;
    private final boolean draggable;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker from the options; owner is the map's list of markers.
     */
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        rotation = options.rotation;
        alpha = options.alpha;
        flat = options.flat;
        draggable = options.draggable;
        title = options.title;
        snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** One info window at a time: showing this one hides the others of the map. */
    public void showInfoWindow() {
        for (Marker other : owner) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", title=" + title + ", snippet=" + snippet
                + ", icon=" + icon + ", rotation=" + rotation + ", alpha=" + alpha + ", flat=" + flat
                + ", draggable=" + draggable + "}";
    }
}
