/*
 * Shows a purchase info screen for the history product. SkuFragment inflates the layout and wires
 * the price row, and this class binds the price, subtitle and a history label tap to the host's
 * refresh. On each resume it writes the current date and time into two labels. It also asks the
 * child map for a GoogleMap and draws a fixed three-point sample track. Once drawn, mapShown stops
 * later resumes from requesting the map again.
 */
package com.almevia.pnparent.activities.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.medicgeo.app.R;
import com.almevia.pnparent.cache.SkuDetail;
import com.almevia.pnparent.data.history.LocationHistoryUtils;
import com.almevia.pnparent.map.HistoryMapManager;
import com.almevia.pnshared.wear.MapOverlayFactory;

public class ProductsHistoryInfoFragment extends SkuFragment {


    private TextView timeText;
    private TextView dateText;

    /**
     * The SKU goes into the arguments bundle through setSkuDetail, where SkuFragment.onCreate
     * reads it back; building this fragment without arguments makes onCreate throw.
     */
    public static ProductsHistoryInfoFragment newInstance(SkuDetail skuDetail) {
        ProductsHistoryInfoFragment fragment = new ProductsHistoryInfoFragment();
        fragment.setSkuDetail(skuDetail);
        return fragment;
    }

    @Override
    public String priceSubtitle() {
        return getActivity().getString(R.string.buy_product_history_price_text);
    }

    /**
     * Fragments need a public no-argument constructor so Android can re-create them; the layout id
     * is fixed here rather than passed in.
     */
    public ProductsHistoryInfoFragment() {
        super(R.layout.fragment_subscribe_history_info);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the price-row listener come from the superclass, so the view lookups and
        // bindPrice below must follow this call.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        rootView.findViewById(R.id.textViewHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        dateText = (TextView) rootView.findViewById(R.id.textDate);
        timeText = (TextView) rootView.findViewById(R.id.textTime);
        bindPrice(rootView);

        return rootView;
    }

    boolean mapShown;

    @Override
    public void onResume() {
        super.onResume();

        // Both labels show the moment of resuming, not any stored history time.
        dateText.setText(LocationHistoryUtils.formatDate(getActivity(), System.currentTimeMillis()));
        timeText.setText(LocationHistoryUtils.formatTime(getActivity(), System.currentTimeMillis()));

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Without a map fragment in the layout nothing is drawn; the flag skips the request once
        // the track exists.
        if (supportMapFragment != null && !mapShown) {
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Fixed sample track shown as a preview of the history feature
                    LatLng a = new LatLng(33.810192, -117.918674);
                    LatLng b = new LatLng(33.812292, -117.919874);
                    LatLng c = new LatLng(33.813392, -117.918774);
                    googleMap.addMarker(new MarkerOptions().position(a));
                    googleMap.addMarker(new MarkerOptions().position(b));
                    // Only the last point gets the shared overlay marker and a circle with radius
                    // argument 15, marking it as the current position.
                    googleMap.addMarker(MapOverlayFactory.createMarkerOptions(getActivity(), c, null));
                    googleMap.addCircle(MapOverlayFactory.createCircleOptions(getActivity(), 15, c));
                    PolylineOptions polylineOptions = HistoryMapManager.createPolylineOptions(getActivity());
                    // Points are added in order a, b, c, so the line runs through them in that
                    // sequence.
                    polylineOptions.add(a);
                    polylineOptions.add(b);
                    polylineOptions.add(c);
                    googleMap.addPolyline(polylineOptions);
                    // Set inside the callback, so it becomes true only after the track is actually
                    // on the map.
                    mapShown = true;
                }
            });
        }
    }

}
