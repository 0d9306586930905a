/*
 * showLocations takes a day history, rebuilds the place markers, the child marker and the line,
 * and may call zoomToFit. updateSelection then toggles which item is highlighted, and
 * findLocationByMarker maps a tapped marker back to its LocationItem. The history, its child id,
 * the markers map, childMarker and polyline are state shared by these calls, so showLocations must
 * run first. clearAll removes everything from the map, while between showLocations calls the
 * polyline is kept and only its points are replaced.
 */
package com.almevia.pnparent.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.medicgeo.app.R;
import com.almevia.geo.DistanceUtils;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.data.history.ParentLocationHistoryDay;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.services.domain.ChildDeviceData;

/**
 * Draws one child's day history: a pin for each saved place, the live child marker, and a line
 * joining them. The markers map holds only non-live items.
 */
public class HistoryMapManager {
    /**
     * This is null whenever the history has no live entry or no cached location exists for the
     * child.
     */
    ChildMarker childMarker;
    private Map markers=new HashMap(); //keyed by the LocationItem each marker shows
    /**
     * Set by showLocations; findLocationByMarker builds the live item from it.
     */
    private ParentLocationHistoryDay history;
    private long childId;
    /**
     * Created by the first showLocations with two or more entries, then reused until clearPolyline
     * removes it.
     */
    private Polyline polyline;

    /**
     * Returns the shorter side of the default display in pixels. zoomToFit uses it as a square map
     * size, so the same bounds fit in either orientation.
     */
    @SuppressLint("NewApi")
    private int getSmallerScreenSide(Activity activity){
        int screenSide = 0;
        // Display.getSize needs API 13, so older releases fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
            Display display =     activity.getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();
            screenSide = Math.min(height,width);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenSide = Math.min(size.x, size.y);
        }
        return screenSide;
    }
    /**
     * Line style for the history: the transparent_black colour at 5 px width.
     */
    public static PolylineOptions createPolylineOptions(Context context) {

        final PolylineOptions polylineOptions = new PolylineOptions();
        // Draws straight screen segments instead of great-circle arcs. The width is in pixels.
        polylineOptions.geodesic(false);
        polylineOptions.color(context.getResources().getColor(R.color.transparent_black));
        polylineOptions.width(5);
        return polylineOptions;
    }


    /**
     * Always rebuilds the child marker from the cached last location. The old marker is cleared
     * first, so childMarker is new here. With no cached location, no child marker remains.
     */
    private void showChildMarker(Context context, GoogleMap map, boolean zoom,boolean showInfoWindow) {

        ChildDeviceData device = LocationCache.INSTANCE.getLastLocation(childId, false);

        clearChildMarker();

        if (device != null) {

            if (childMarker == null) {
                childMarker = new ChildMarker(true, false);
            }

            // showLocations and deselection pass zoom false. Only selecting the live item passes
            // true, and only then is Detail used.
            ZoomLevel level = zoom ? ZoomLevel.Detail : ZoomLevel.NoZoom;

            // initialZoom is true, so updateFromDevice moves no camera for this new marker.
            childMarker.updateFromDevice(context, device, map,zoom, level, true);

            if (showInfoWindow) {
                childMarker.showInfoWindow();
            }
        }
    }


    /**
     * When strongZoom is set the camera animates; otherwise it jumps at once.
     */
    private void moveCamera(GoogleMap map, CameraUpdate camera, boolean strongZoom) {
        if (strongZoom) {
            map.animateCamera(camera);
        } else {
            map.moveCamera(camera);
        }
    }


    private void clearChildMarker() {
        if (childMarker != null) {
            childMarker.clear();
            childMarker = null;
        }
    }

    private void clearPolyline() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    private void clearMarkers() {
        // Each marker's clear runs before the map is emptied, so no marker stays on the map
        // without a reference to it.
        for (Object o : markers.entrySet()) {
            LocationMarker m = (LocationMarker) ((Map.Entry) o).getValue();
            m.clear();
        }
        markers.clear();
    }


    /**
     * Saved place markers are checked before the child marker. A child marker match yields a new
     * live item, which equals the history's live entry when both carry the same child id. Returns
     * null when nothing matches.
     */
    public LocationItem findLocationByMarker(Marker marker) {
        for (Object o : markers.entrySet()) {
            LocationMarker locationMarker = (LocationMarker) ((Map.Entry) o).getValue();
            LocationItem found = locationMarker.findItem(marker);
            if (found != null) {
                return found;
            }
        }

        // Markers are matched by their id strings.
        if (childMarker != null && marker.getId().equals(childMarker.getMarkerId())) {
            return new LocationItem(history);
        }

        return null;
    }

    /**
     * Only map objects are removed; history and childId keep their last values.
     */
    public void clearAll() {
        clearMarkers();
        clearPolyline();
        clearChildMarker();
    }



    public void showLocations(Activity activity,GoogleMap map, ParentLocationHistoryDay history, boolean zoom, boolean strongZoom) {

        // history must be non-null. Its child id selects the cached live location.
        this.history = history;
        this.childId=history.getChild();

        clearMarkers(); //clear to avoid overlapping markers

        // The child marker is recreated only if the history contains a live entry; without one it
        // stays cleared.
        clearChildMarker();

        // The entries are copied into a new list, which both loops below walk.
        List<LocationItem> saved = new ArrayList<LocationItem>(history.getEntries());

        // The live entry drives the child marker instead of going into the markers map, so
        // zoomToFit and updateSelection reach it through childMarker.
        for (LocationItem place : saved) {

            // A LocationMarker is built for every entry, but the live one is neither stored nor
            // shown.
            LocationMarker m = new LocationMarker(place);
            if (!place.isLiveLocation()) {
                markers.put(place, m);

                m.show(activity, map);

            } else {
                // This call asks for no zoom and no info window. Each live entry in the list
                // rebuilds the child marker again.
                showChildMarker(activity, map, false,false);
            }
        }

        // With fewer than two entries no line is drawn. Otherwise the child's position comes
        // first, followed by every entry in list order.
        if (saved.size() < 2) {
            clearPolyline();
        } else if (polyline == null) {

            final PolylineOptions polylineOptions = createPolylineOptions(activity);
            // The marker loop has already run, so childMarker holds this history's live position
            // when there is one.
            if (childMarker != null && childMarker.getPosition() != null) {
                polylineOptions.add(childMarker.getPosition());
            }

            for (LocationItem place : saved) {
                polylineOptions.add(place.getLatLng());
            }

            polyline = map.addPolyline(polylineOptions);

        } else {
            // An existing line is reused by replacing its points rather than adding a second
            // polyline.
            List<LatLng> points = new ArrayList<LatLng>();

            if (childMarker != null && childMarker.getPosition() != null) {
                points.add(childMarker.getPosition());
            }

            for (LocationItem place : saved) {
                points.add(place.getLatLng());
            }

            polyline.setPoints(points);

        }
        // Zooming runs last, so it sees the markers and the child marker created above.
        if (zoom) {
            zoomToFit(map, activity, strongZoom);
        }

    }

    public void updateSelection(Context context, GoogleMap map, LocationItem oldPlace, LocationItem selectedPlace, boolean strongZoom) {

        // The previous item is un-highlighted. A place marker gets setSelected false; the live
        // item's child marker is rebuilt without zoom or info window.
        if (oldPlace != null) {
            if (!oldPlace.isLiveLocation()) {
                // The lookup uses LocationItem equality, and an item not in the map is ignored.
                if (markers.containsKey(oldPlace)) {
                    ((LocationMarker) markers.get(oldPlace)).setSelected(context, map, false, strongZoom);
                }
            } else {
                showChildMarker(context, map, false,false);
            }
        }
        if (selectedPlace != null) {
            if (!selectedPlace.isLiveLocation()) {

                if (markers.containsKey(selectedPlace)) {
                    ((LocationMarker) markers.get(selectedPlace)).setSelected(context, map, true, strongZoom);
                }

            } else {
                // Selecting the live item rebuilds the child marker with Detail zoom and its info
                // window open.
                showChildMarker(context, map, true,true);
            }
        }
    }


    /**
     * Frames every saved place plus the child marker. Nothing happens when there is neither.
     */
    public void zoomToFit(GoogleMap map, Activity activity, boolean strongZoom) {

        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();

        LatLng zoomLoc = null;
        // Keys are the saved places only, so the live item never enters this loop.
        for (Object o : markers.entrySet()) {


            zoomLoc = ((LocationItem) ((Map.Entry) o).getKey()).getLatLng();

            if (zoomLoc != null) {

                latLngBoundsBuilder.include(zoomLoc);
            }
        }

        // zoomLoc ends as the child position when present, otherwise the last saved place.
        if (childMarker != null && childMarker.getPosition() != null) {
            zoomLoc = childMarker.getPosition(); //always zoom to position child marker
            latLngBoundsBuilder.include(childMarker.getPosition());
        }

        // LatLngBounds.Builder.build throws when no point was included, so it runs only after at
        // least one include.
        if (zoomLoc != null) {
            LatLngBounds latLngBounds = latLngBoundsBuilder.build();
            // A single point, or several at one spot, gives equal corners. In that case zoom 16
            // centres on zoomLoc.
            if (latLngBounds.northeast != null && latLngBounds.southwest != null && !latLngBounds.northeast.equals(latLngBounds.southwest)) {
                // Spans up to 50 in DistanceUtils units get a fixed zoom 16 on the centre rather
                // than a tight fit.
                if (DistanceUtils.distanceBetween(latLngBounds.northeast, latLngBounds.southwest) > 50) {
                    // Example: two places 200 m apart on a 720x1280 screen give screenSide 720, so
                    // the bounds are fitted into a 720 px square with 15 dp padding.
                    int screenSide = getSmallerScreenSide(activity);

                    if (screenSide < 100) screenSide = 100; //prevent max zoom

                    int padding = Math.round(MapOverlayFactory.dpToPx(activity, 15));
                    // Giving an explicit size lets newLatLngBounds work before the map is laid
                    // out. The square uses the smaller screen side with 15 dp padding.
                    moveCamera(map, CameraUpdateFactory.newLatLngBounds(latLngBounds, screenSide, screenSide, padding), strongZoom);

                } else {
                    // Example: two points 30 m apart fail the 50 m test, so the camera centres
                    // between them at zoom 16.
                    moveCamera(map, CameraUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), 16), strongZoom);
                }
            } else {

                moveCamera(map, CameraUpdateFactory.newLatLngZoom(zoomLoc, 16), strongZoom);

            }
        }
    }

}
