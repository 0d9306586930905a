// Stand-in for the Google Play services CameraUpdateFactory: camera updates that, when the map
// moves or animates to them, set its camera position (a bounds update picks the centre and the
// largest zoom that fits the bounds into the given or the map's size, less the padding).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Nothing here needs the Maps SDK to be set up first, unlike the Maps API, whose
 * CameraUpdateFactory throws NullPointerException ("CameraUpdateFactory is not initialized") until
 * the map is ready or MapsInitializer has run.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                CameraPosition current = map.getCameraPosition();
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                CameraPosition current = map.getCameraPosition();
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        };
    }

    /**
     * Needs the map view laid out: throws IllegalStateException while its size is 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                if (map.getWidthDp() == 0 || map.getHeightDp() == 0) {
                    throw new IllegalStateException(
                            "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                float density = map.getDensity();
                return fit(bounds, map.getWidthDp(), map.getHeightDp(), padding / density);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                float density = map.getDensity();
                return fit(bounds, width / density, height / density, padding / density);
            }
        };
    }

    private static CameraPosition fit(LatLngBounds bounds, double widthDp, double heightDp, double paddingDp) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double top = Projection.worldY(bounds.northeast.latitude);
        double bottom = Projection.worldY(bounds.southwest.latitude);
        double availableX = Math.max(1.0, widthDp - 2 * paddingDp);
        double availableY = Math.max(1.0, heightDp - 2 * paddingDp);
        double zoomX = log2(availableX / Projection.WORLD_DP / (lngSpan / 360.0));
        double zoomY = log2(availableY / Projection.WORLD_DP / (bottom - top));
        LatLng center = new LatLng(Projection.latitude((top + bottom) / 2.0),
                bounds.southwest.longitude + lngSpan / 2.0);
        return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
