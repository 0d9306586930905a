/*
 * Shows one LocationItem as a map marker; while selected, the marker opens its info window, draws
 * a blue accuracy circle and can zoom the camera to fit that accuracy. setSelected stores the
 * selected flag, and show also reads it, opening the info window and zooming when it creates the
 * marker for an item that is already selected. findItem maps a Marker back to this item by
 * comparing marker ids.
 */
package com.almevia.pnparent.map;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.medicgeo.app.R;
import com.almevia.pnshared.wear.MapOverlayFactory;

public class LocationMarker {
    private final LocationItem item;
    private Marker marker;
    private LatLng position;
    private boolean infoShown;
    private Circle circle;


    public LocationMarker(LocationItem place) {
        this.item = place;
        infoShown=false;
    }


    public static CircleOptions createCircleOptions(Context context, LatLng center, double radiusMeters) {

        final CircleOptions circleOptions = new CircleOptions();
        circleOptions
            .center(center)
            .radius(radiusMeters)
            .strokeColor(Color.BLACK)
            .zIndex(0)
            .fillColor(context.getResources().getColor(R.color.transparent_blue))
            .strokeWidth(1);

        return circleOptions;
    }


    private void zoomToPosition(GoogleMap map) {
        // The zoom comes from the item's accuracy radius.
        CameraUpdate cam =  CameraUpdateFactory.newLatLngZoom(position, MapOverlayFactory.getZoomForRadius(item.getAccuracy()));
        // At zoom 2 or below, the camera jumps straight to the item instead of animating from a
        // world-wide view.
        if (map.getCameraPosition().zoom<=2.0) { //if its the first time we zoom to current map item let it move camera instead animating zoom from the beginning
            map.moveCamera(cam);
        } else {
            map.animateCamera(cam);
        }
    }

    private void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }

    }

    /**
     * Adds the circle only when selected and none exists, and removes it when not selected.
     */
    private void updateCircle(Context context, GoogleMap map) {
        if (infoShown && circle == null) {
            circle = map.addCircle(createCircleOptions(context, position, item.getAccuracy()));
        } else if (!infoShown) {
            removeCircle();
        }
    }

    private void removeCircle() {
        if (circle != null) {
            circle.remove();
            circle = null;
        }
    }

    /**
     * Matches by marker id, so a different Marker object for the same map marker still resolves;
     * returns null while this item has no marker.
     */
    public LocationItem findItem(Marker otherMarker) {
        if (otherMarker != null && marker != null && marker.getId().equals(otherMarker.getId() )) {
            return item;
        }
        return null;
    }

    public void clear() {
        removeMarker();
        removeCircle();
    }

    public void show(Context context, GoogleMap map) {

        if (marker == null) {
            MarkerOptions options = new MarkerOptions();
            // position is captured once here and reused for the circle and zoom, so later changes
            // to a live item's location do not move this marker.
            position = item.getLatLng();
            options.position(position);
            marker = map.addMarker(options);
            if (infoShown) {
                marker.showInfoWindow();
                zoomToPosition(map);
            }
        }

        updateCircle(context, map);
    }

    /**
     * Deselecting hides the info window and removes the circle. tryZoom matters only when
     * selecting an existing marker.
     */
    public void setSelected(Context context, GoogleMap map, boolean selected, boolean tryZoom) {
        this.infoShown = selected;

        if (marker != null) {
            if (infoShown) {
                marker.showInfoWindow();
                if (tryZoom) {
                    zoomToPosition(map);
                }
            } else {
                marker.hideInfoWindow();

            }
        }
        if (infoShown) {
            updateCircle(context, map);
        } else {
            removeCircle();
        }

    }
}
