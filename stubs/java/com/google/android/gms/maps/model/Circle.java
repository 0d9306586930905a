// Stand-in for the Google Play services Circle: a circle the map keeps (nothing is drawn); its
// setters change its state and remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Only center and radius can be read or changed here; the public Circle also has getters and
 * setters for its colors, stroke width and z-index.
 */
public final class Circle {

    private final List<Circle> owner;
    private LatLng center;
    private double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;
    private final float zIndex;

    /**
     * Made by GoogleMap.addCircle from the options; owner is the map's list of circles.
     */
    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
        zIndex = options.zIndex;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Circle{center=" + center + ", radius=" + radius + ", strokeColor=" + Integer.toHexString(strokeColor)
                + ", fillColor=" + Integer.toHexString(fillColor) + ", strokeWidth=" + strokeWidth
                + ", zIndex=" + zIndex + "}";
    }
}
