/*
 * Shows a purchase info screen for the zone product with two sample maps: one with a zone circle
 * and a titled marker near it, the other with a guarding area. onCreateView binds the price and
 * fills static labels: a disabled seek bar at progress 29, a "30 min" guarding time and radius
 * text from guardingRadius, which is derived from the same progress 29. onResume requests each
 * child map independently. A readiness flag for each map, set only after drawing, keeps later
 * resumes from drawing it again. The zone map callback also writes the current date and time into
 * dateText.
 */
package com.almevia.pnparent.activities.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.fullmap.submap.FullMapDefineGuardingFragment;
import com.almevia.pnparent.activities.fullmap.submap.FullMapGeoTransitionFragment;
import com.almevia.pnparent.cache.SkuDetail;
import com.almevia.pnparent.map.GeofenceOverlay;
import com.almevia.pnshared.helpers.DistanceFormatter;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.util.Date;

public class ProductsZoneInfoFragment extends SkuFragment {

    /**
     * Filled only from the zone map callback, so it keeps its layout text until that map is ready.
     */
    TextView dateText;
    private TextView guardingTimeText;
    private TextView radiusText;
    private SeekBar radiusSeekBar;
    /**
     * One flag per map, so a ready zone map does not stop the guarding map from being drawn, and
     * the reverse.
     */
    boolean zonesMapReady;
    boolean guardingMapReady;

    public static ProductsZoneInfoFragment newInstance(SkuDetail skuDetail) {
        ProductsZoneInfoFragment fragment = new ProductsZoneInfoFragment();
        fragment.setSkuDetail(skuDetail);
        return fragment;
    }

    @Override
    public String priceSubtitle() {
        return getActivity().getString(R.string.buy_product_zone_price_text);
    }

    public ProductsZoneInfoFragment() {
        super(R.layout.fragment_subscribe_zone_info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        dateText = (TextView) rootView.findViewById(R.id.textDate);
        guardingTimeText = (TextView) rootView.findViewById(R.id.textViewGuardingTime);
        radiusText = (TextView) rootView.findViewById(R.id.textViewRadius);

        // Both sample panels send taps to goHome, which asks the host activity to refresh.
        rootView.findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        rootView.findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        // Must run after the superclass inflated rootView, because it finds the price views inside
        // it.
        bindPrice(rootView);

        radiusSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarRadius);
        // Progress 29 matches radiusForProgress(29) in guardingRadius, so the bar and the radius
        // text agree; changing one value means changing the other. The bar is disabled so it only
        // illustrates.
        radiusSeekBar.setProgress(29);
        radiusSeekBar.setEnabled(false);

        // guardingRadius is a static constant set at class initialization, so it is available
        // before any map is ready.
        String radiusString = DistanceFormatter.formatDoubledDistance(getActivity(), guardingRadius);
        guardingTimeText.setText("30 min");
        radiusText.setText(radiusString);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapZones);
        if (supportMapFragment != null && !zonesMapReady) {
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Fixed sample zone with a zone entrance as a preview of the zone feature
                    LatLng zonePos = new LatLng(42.3404286, -71.1785315);
                    LatLng childPos = new LatLng(42.3399555, -71.1798);

                    // Zone circle around zonePos with radius argument 130; the marker position
                    // below is a separate point.
                    googleMap.addCircle(GeofenceOverlay.createGreenCircleOptions(getActivity(), zonePos, 130));

                    MarkerOptions markerOptions = new MarkerOptions().position(childPos);
                    // The snippet text comes from GeofenceOverlay using the literal zone name
                    // "Zone".
                    markerOptions.snippet(GeofenceOverlay.getTransitionText(getActivity(), true, "Zone"));
                    // The same formatted current time serves as the on-screen date label and the
                    // marker title, so they match.
                    String transitionTitle = FullMapGeoTransitionFragment.formatDateTime(getActivity(), new Date(System.currentTimeMillis()));
                    dateText.setText(transitionTitle);
                    markerOptions.title(transitionTitle);

                    Marker entranceMarker = googleMap.addMarker(markerOptions);
                    // Opens the marker's title and snippet at once instead of waiting for a tap.
                    entranceMarker.showInfoWindow();
                    // Small circle with radius argument 10 around the marker position.
                    googleMap.addCircle(GeofenceOverlay.createBlueCircleOptions(getActivity(), childPos, 10));

                    zonesMapReady = true;
                }
            });
        }

        // The variable is reused for the second map; a missing guarding map only skips this block.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapGuarding);
        if (supportMapFragment != null && !guardingMapReady) {
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Fixed sample guarding area as a preview of the guarding feature
                    LatLng a = new LatLng(33.813392, -117.918774);
                    LatLng b = new LatLng(33.813392, -117.918274);
                    googleMap.addMarker(MapOverlayFactory.createMarkerOptions(getActivity(), a, null));
                    googleMap.addCircle(MapOverlayFactory.createCircleOptions(getActivity(), 10, a));
                    googleMap.addMarker(MapOverlayFactory.createDefaultMarkerOptions(b));
                    // The alert circle uses the same guardingRadius as the radius text, so map and
                    // label show one value.
                    googleMap.addCircle(MapOverlayFactory.createAlertCircleOptions(getActivity(), b, guardingRadius, true));
                    guardingMapReady = true;
                }
            });
        }
    }

    /**
     * Computed once when the class initializes, from the same progress value 29 used for the seek
     * bar.
     */
    public static final double guardingRadius = FullMapDefineGuardingFragment.radiusForProgress(29);
}
