/*
 * Draws one geofence history event on the map: a red marker at the reported position, titled with
 * the event time and with an entered/exited snippet, a blue circle sized by the position accuracy,
 * and a green circle for the geofence itself. It then zooms to fit the larger of the two circles.
 * show always clears the previous drawing first, so one instance has at most one event on the map.
 * The drawn flag stops drawPlace from adding a second set of overlays until clear resets it.
 */
package com.almevia.pnparent.map;

import android.content.Context;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.medicgeo.app.R;
import com.almevia.pnparent.cache.GeofenceHistory;
import com.almevia.pnshared.wear.MapOverlayFactory;

public class GeofenceOverlay {
    /**
     * The event last passed to show; clear keeps it until the next show replaces it.
     */
    private GeofenceHistory place;

    private LatLng center;
    private LatLng edge;
    private Circle outerCircle;
    private Circle innerCircle;
    private Marker marker;
    private boolean drawn;

    public static CircleOptions createBlueCircleOptions(Context context, LatLng center, double radiusMeters) {

        final CircleOptions circleOptions = new CircleOptions();
        // zIndex 1 puts this position circle above the green geofence circle at zIndex 0.
        circleOptions.center(center).radius(radiusMeters).fillColor(context.getResources().getColor(R.color.transparent_blue)).zIndex(1).strokeWidth(1);

        return circleOptions;
    }

    public static CircleOptions createGreenCircleOptions(Context context, LatLng center, double radiusMeters) {

        final CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(center).radius(radiusMeters).fillColor(context.getResources().getColor(R.color.transparent_green)).zIndex(0).strokeColor(context.getResources().getColor(R.color.transparent_black)).strokeWidth(1);

        return circleOptions;
    }


    public static String getTransitionText(Context context, boolean entered, String geofenceName) {
        return context.getString(entered ? R.string.full_map_geotransition_entered : R.string.full_map_geotransition_exited, geofenceName);
    }

    private void drawPlace(Context context, GoogleMap map) {
        if (!drawn && place != null) {
            // center is the reported device position and edge is the geofence's own center; the
            // marker and blue circle use the first, the green circle the second.
            center = new LatLng(place.getPosLat(), place.getPosLng());
            edge = new LatLng(place.getGeofenceLat(), place.getGeofenceLng());
            // Only GEOFENCE_TRANSITION_ENTER counts as entered; any other transition code gets the
            // exited text.
            marker = map.addMarker(new MarkerOptions().position(center).icon(getMarkerIcon()).title(place.formatDateTime(context)).snippet(getTransitionText(context, place.getTransition() == Geofence.GEOFENCE_TRANSITION_ENTER, place.getGeofenceName())));
            marker.showInfoWindow();
            outerCircle = map.addCircle(GeofenceOverlay.createBlueCircleOptions(context, center, place.getPosAcc()));
            innerCircle = map.addCircle(GeofenceOverlay.createGreenCircleOptions(context, edge, place.getGeofenceRadius()));
            drawn = true;
            zoomToArea(map);
        }
    }

    private void zoomToArea(GoogleMap map) {
        // Fits the larger radius, centered on the device position rather than the geofence; for
        // example, accuracy 40 and geofence radius 150 give the zoom for 150.
        double max = Math.max(place.getPosAcc(), place.getGeofenceRadius());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, MapOverlayFactory.getZoomForRadius(max)));
    }

    private BitmapDescriptor getMarkerIcon() {
        // Hue 0 gives the red default pin.
        return BitmapDescriptorFactory.defaultMarker(0);
    }

    public void clear() {
        if (marker != null) {
            marker.remove();
            marker=null;
        }
        if (outerCircle != null) {
            outerCircle.remove();
            outerCircle=null;
        }
        if (innerCircle != null) {
            innerCircle.remove();
            innerCircle=null;
        }
        drawn=false;
    }

    public void show(Context context, GoogleMap map, GeofenceHistory place) {
        clear();
        this.place=place;
        drawPlace(context, map);
    }
}
