/*
 * Keeps one child's overlays on a Google map (a position marker, an accuracy circle and a heading
 * arrow) and updates them in place across calls instead of adding new ones for each fix. Two paths
 * feed it. showLocation draws a plain marker and an alert-styled circle from a LocationFix, and
 * showChildById routes a cached geofence's center and radius through it. updateFromDevice draws a
 * photo marker, moves the camera, adds the heading arrow and keeps the circle only while
 * showAccuracy is on. clear removes every overlay, so the next update starts fresh, including the
 * first-marker camera jump.
 */
package com.almevia.pnparent.map;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.medicgeo.app.R;
import app.log.AppLog;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LocationFix;
import com.almevia.pnshared.wear.MapOverlayFactory;

import json.services.domain.ChildDeviceData;

public class ChildMarker {

    private Marker marker;
    private Circle accuracyCircle;
    private Marker bearingMarker;
    /**
     * Read only by updateFromDevice; once it turns false, the next update removes an existing
     * circle.
     */
    private boolean showAccuracy;
    /**
     * When true, updateFromDevice re-shows an info window that is already open after the marker
     * moves.
     */
    private final boolean keepInfoWindowOpen;
    /**
     * Photo bytes last fetched for the marker icon, compared on each update to decide whether to
     * rebuild the icon, and reset by clear.
     */
    private byte[] photo;


    public ChildMarker(boolean showAccuracy, boolean keepInfoWindowOpen) {
        this.showAccuracy=showAccuracy;
        this.keepInfoWindowOpen = keepInfoWindowOpen;
    }


    /**
     * True when pos lies inside the bounds of the camera's current visible region.
     */
    private boolean isVisible(GoogleMap map, LatLng pos) {
        LatLngBounds current = map.getProjection().getVisibleRegion().latLngBounds;
        if (!current.contains(pos)) {
            return false;
        }
        return true;
    }


    /**
     * Null while no marker is on the map.
     */
    public  String getMarkerId() {
        if (marker != null) {
            return marker.getId();
        }
        return null;
    }

    public void setAccuracyRadius(double radius) {
        if (accuracyCircle != null) {
            accuracyCircle.setRadius(radius);
        }
    }

    /**
     * A null location removes the marker and circle but leaves the heading arrow. The alert flag
     * styles the circle only when it is first created; later calls just move and resize it.
     */
    public void showLocation(Context context, LocationFix location,GoogleMap map,boolean alert) {

        if (location != null) {

            if (marker == null) {
                marker = map.addMarker(MapOverlayFactory.createDefaultMarkerOptions(location.getPosition()));
            }
            else
            {
                marker.setPosition(location.getPosition());
            }

            if (accuracyCircle == null)
            {
                accuracyCircle = map.addCircle(MapOverlayFactory.createAlertCircleOptions(context, location.getPosition(), location.getAccuracy(), alert));
            } else {
                accuracyCircle.setCenter(location.getPosition());
                accuracyCircle.setRadius(location.getAccuracy());
            }
        } else {

            if (marker != null) {
                marker.remove();
                marker = null;
            }

            if (accuracyCircle != null) {
                accuracyCircle.remove();
                accuracyCircle = null;
            }
        }

    }


    /**
     * Does nothing when deviceInfo is null or isZero() is true, and any existing overlays stay as
     * they were.
     */
    public void updateFromDevice(Context context,  ChildDeviceData deviceInfo, GoogleMap map,boolean zoomInIfNotVisible,ZoomLevel zoomLevel,boolean initialZoom) {

        if (deviceInfo != null && !deviceInfo.isZero()) {

            LatLng position = new LatLng(deviceInfo.getLatitude(), deviceInfo.getLongitude());

            if (marker == null) {
                // For the first marker only, the camera jumps without animation to the fix, at a
                // zoom derived from its accuracy, unless initialZoom is set or zoomLevel is
                // NoZoom.
                if (!initialZoom)
                if (zoomLevel!=ZoomLevel.NoZoom)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel.toZoom(deviceInfo.getAccuracy())));
                photo=PairedDeviceManager.INSTANCE.getDevicePhoto(deviceInfo.getChildId());
                marker = map.addMarker(MapOverlayFactory.createMarkerOptions(context, position,photo));
            } else {


                // The comparison is by array reference, so a new icon is built whenever
                // getDevicePhoto returns a different array object.
                if (photo!=PairedDeviceManager.INSTANCE.getDevicePhoto(deviceInfo.getChildId())) //check if photo changed
                {
                    AppLog.log("Setze neus Foto!");
                    photo=PairedDeviceManager.INSTANCE.getDevicePhoto(deviceInfo.getChildId());
                    marker.setIcon(MapOverlayFactory.createMarkerIconFromBytes(context,photo,R.drawable.pin_standard));
                }


                // Later fixes pan without changing zoom when initialZoom is false and either
                // zoomInIfNotVisible is set or the fix lies outside the visible region; for
                // example, zoomInIfNotVisible false with the fix on screen leaves the camera
                // still.
                if (!initialZoom && (zoomInIfNotVisible || !isVisible(map, position))) {

                            map.animateCamera(CameraUpdateFactory.newLatLng(position));

                }
                if (!marker.getPosition().equals(position)) {
                    marker.setPosition(position);
                }
                // Calling showInfoWindow on an open window redraws it for the moved marker.
                if (keepInfoWindowOpen && marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                }
            }

            // The arrow shows only while both speed and bearing are above zero; a bearing of
            // exactly 0 takes the else branch and removes the arrow.
            if (deviceInfo != null && deviceInfo.getSpeed() > 0 && deviceInfo.getBearing() > 0) {
                float bearing = (float) deviceInfo.getBearing();
                if (bearingMarker == null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(position);
                    // The anchor sits at 75% of the icon's height, and the flat icon rotates with
                    // the map around the child's position.
                    markerOptions.anchor(0.5f, 0.75f);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bearing));
                    markerOptions.alpha(0.5f);
                    markerOptions.rotation(bearing);
                    markerOptions.flat(true);
                    bearingMarker = map.addMarker(markerOptions);
                } else {
                    if (bearingMarker.getRotation() != bearing) {
                        bearingMarker.setRotation(bearing);
                    }
                    if (!bearingMarker.getPosition().equals(position)) {
                        bearingMarker.setPosition(position);
                    }
                }
            } else if (bearingMarker != null) {
                bearingMarker.remove();
                bearingMarker = null;
            }


            // The circle follows showAccuracy: it is created when enabled, updated only when its
            // center or radius differs, and removed when disabled.
            if (accuracyCircle == null) {
                if (showAccuracy) {
                    accuracyCircle = map.addCircle(MapOverlayFactory.createCircleOptions(context, deviceInfo.getAccuracy(), position));
                }
            } else {

                if (showAccuracy) {
                    if (!accuracyCircle.getCenter().equals(position) || accuracyCircle.getRadius() != deviceInfo.getAccuracy()) {
                        accuracyCircle.setRadius(deviceInfo.getAccuracy());
                        accuracyCircle.setCenter(position);
                    }
                } else {
                    accuracyCircle.remove();
                    accuracyCircle = null;
                }

            }
        }
    }

    /**
     * With a cached geofence for the child, the marker and a non-alert circle show the geofence
     * center and radius through showLocation; without one, all overlays are removed.
     */
    public void showChildById(GoogleMap map, long childId, Context context) {
        GuardingEntry geofence = GeofenceStateCache.INSTANCE.get(childId);

        if (geofence != null) {
            LatLng center = new LatLng(geofence.getLatCircle(), geofence.getLngCircle());
            LocationFix dummyFix = new LocationFix(childId,center , geofence.getRadius());
            showLocation(context,dummyFix, map,false);
        } else { //child has no active geofence -> dismiss marker
            clear();
        }
    }

    public void setCenter(LatLng latLng) {
        if (accuracyCircle != null) {
            accuracyCircle.setCenter(latLng);
        }
    }

    public void setShowAccuracy(boolean newshowAccuracy) {
        this.showAccuracy=newshowAccuracy;
    }

    /**
     * True when either the marker or the circle is absent, for example before the first update or
     * while showAccuracy has kept the circle off.
     */
    public boolean isMissingMarkers() {
        return marker == null || accuracyCircle == null;
    }

    public LatLng getPosition() {
        if (marker != null) {
            return marker.getPosition();
        }

        return null;
    }

    public double getRadius() {
        if (accuracyCircle != null) {
            return accuracyCircle.getRadius();
        }

        // 0 means there is no circle.
        return 0;
    }


    /**
     * Resetting photo here makes the next updateFromDevice fetch the photo again for the new
     * marker.
     */
    public void clear() {


        if (marker != null) {
            marker.remove();
            marker = null;
            photo=null;

        }
        if (bearingMarker != null) {
            bearingMarker.remove();
            bearingMarker = null;
        }
         if (accuracyCircle != null) {
            accuracyCircle.remove();
            accuracyCircle = null;
        }
    }

    public void showInfoWindow() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }
}
