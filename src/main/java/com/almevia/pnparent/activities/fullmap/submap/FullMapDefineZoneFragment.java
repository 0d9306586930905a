/*
 * Lets the user place a circular zone on the shared map and size it with a seek bar, then returns
 * the result to the calling activity instead of saving it. Start values come from the activity's
 * stored zone or, failing that, from the first child's cached last location with a 500 m radius.
 * The seek bar maps progress to metres on a piecewise scale. submitZone puts the overlay's
 * position and radius into a PositionHelper under "ZONE_POSITION", sets RESULT_OK and finishes the
 * activity, while onResume installs map listeners built with this fragment plus a fresh overlay
 * and onPause removes them.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.FullMapSection;
import com.almevia.pnparent.activities.zonedefinition.PositionHelper;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.map.ChildMarker;
import com.almevia.pnshared.helpers.DeviceLocation;
import com.almevia.pnshared.helpers.DistanceFormatter;
import com.almevia.pnshared.helpers.LocationFix;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.util.Set;

import json.services.domain.ChildGeofence;

public class FullMapDefineZoneFragment extends AbstractFullMapSubMapFragment implements FullMapSection {
    private TextView radiusText;
    private SeekBar radiusSeekBar;
    ChildMarker overlay;
    private LatLng center;

    public FullMapDefineZoneFragment() {
    }

    /**
     * Radii between steps snap to the nearest one: 500 gives progress 16, which maps back to 500
     * m, while 110 gives 0.4, rounded to 0, which maps back to 100 m.
     */
    private void setProgressFromRadius(float radius) {
        radiusSeekBar.setProgress((int) Math.round(progressForRadius(radius)));

    }


    /**
     * The progress argument is not read; the radius comes from currentRadius, which reads the same
     * seek bar value.
     */
    private void updateRadius(int progress) {
        if (!overlay.isMissingMarkers()) {
            double radius = currentRadius();

            String radiusString = DistanceFormatter.formatDoubledDistance(getActivity(), radius);

            radiusText.setText(radiusString);

            overlay.setAccuracyRadius(radius);
        } else {
            radiusText.setText("?");
        }
    }

    private void drawOverlay(final GoogleMap map) {
        final double radius = currentRadius();

        if (center != null)
            overlay.showLocation(getActivity(), new LocationFix(0, center, radius), map, true);
    }

    void updateCenter(LatLng position) {
        center = position;

        final GoogleMap map = getMap();

        if (map != null)
            drawOverlay(map);
    }

    /**
     * Inverse of currentRadius, with both branches meeting at radius 1250 and progress 46; e.g.
     * 2000 gives 46 + 750 / 250 = 49.
     */
    private double progressForRadius(float radius) {
        return radius <= 1250 ? (radius - 100) / 25.0 : 46 + (radius - 1250.0) / 250.0;
    }

    // 25 m steps from 100 m up to 1250 m at progress 46, 250 m steps beyond
    final double currentRadius() {
        int progress = radiusSeekBar.getProgress();

        // For example progress 16 gives 100 + 400 = 500 m and progress 50 gives 1250 + 4 × 250 =
        // 2250 m.
        return (progress <= 46 ? 100 + progress * 25.0 : 1250 + (progress - 46) * 250.0);
    }

    /**
     * Nothing happens without a marker; otherwise the activity ends with the zone as its result.
     */
    public void submitZone() {
        if (!overlay.isMissingMarkers()) {
            //We have a real position defined ...

            LatLng markerPosition = overlay.getPosition();

            double radius = overlay.getRadius();

            Intent intent = new Intent();
            intent.putExtra("ZONE_POSITION", new PositionHelper(markerPosition.latitude, markerPosition.longitude, radius));

            getActivity().setResult(Activity.RESULT_OK, intent);

            getActivity().finish();
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullposition_zonedefinition, container, false);

        radiusText = (TextView) view.findViewById(R.id.textViewRadius);
        radiusSeekBar = (SeekBar) view.findViewById(R.id.seekBarRadius);
        // The overlay and radius label must exist before setProgressFromRadius below, because
        // changing the progress fires onProgressChanged and so updateRadius.
        overlay = new ChildMarker(true, true);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!overlay.isMissingMarkers()) {
                    overlay.setAccuracyRadius(currentRadius());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!overlay.isMissingMarkers())
                    overlay.setAccuracyRadius(currentRadius());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateRadius(progress);
            }
        });

        //Initialize values:
        ChildGeofence geozone = getFullMapActivity().getZone();

        // The stored zone is reused when it is non-null and its coordinates and radius are non-zero.
        // Otherwise the first child's last location is used with a 500 m radius.
        if (geozone != null &&
            geozone.getLat() != 0 && geozone.getLng() != 0 && geozone.getRadius() != 0) {
            center = new LatLng(geozone.getLat(), geozone.getLng());
            setProgressFromRadius(geozone.getRadius());
        } else {
            Set<Long> activeChildren = getChildIds();

            // Needs a non-empty child set; without a cached location center stays null, so the
            // camera is not moved and no circle is drawn.
            center = DeviceLocation.toLatLng(LocationCache.INSTANCE.getLastLocation(activeChildren.iterator().next()));

            setProgressFromRadius(500);
        }

        if (center != null) {
            GoogleMap map = getMap();

            if (map != null)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, MapOverlayFactory.getZoomForRadius(currentRadius())));
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        final GoogleMap map = getMap();

        if (map != null) {
            //Cancel any callbacks
            map.setOnMapClickListener(null);
            map.setOnMapLongClickListener(null);

            //Cancel any callbacks
            map.setOnMarkerDragListener(null);

            // The overlay is cleared and dropped only when a map was available, and onResume
            // builds a new one.
            overlay.clear();

            overlay = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final GoogleMap map = getMap();

        if (map != null) {
            map.setOnMapClickListener(new ZoneMapClickListener(this));

            map.setOnMapLongClickListener(new ZoneMapLongClickListener(this));

            map.setOnMarkerDragListener(new ZoneMarkerDragListener(this));

            if (this.overlay == null)
                overlay = new ChildMarker(true, true);

            // Redraws the circle at the kept centre and reapplies the seek bar radius and label to
            // the new overlay.
            drawOverlay(map);
            updateRadius(radiusSeekBar.getProgress());

        }
    }
}
