// Stand-in for the Google Play services Projection: works out the visible region from the camera
// target and zoom and the map view's size, in the Web Mercator projection the Maps API uses
// (256 dp for the whole world at zoom 0; tilt, bearing and padding are left out).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double WORLD_DP = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final double widthDp;
    private final double heightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public VisibleRegion getVisibleRegion() {
        double world = WORLD_DP * Math.pow(2.0, camera.zoom);
        double halfX = widthDp / 2.0 / world;
        double halfY = heightDp / 2.0 / world;
        double centerY = worldY(camera.target.latitude);
        double north = latitude(Math.max(0.0, centerY - halfY));
        double south = latitude(Math.min(1.0, centerY + halfY));
        double west = -180.0;
        double east = 179.999999;
        if (halfX < 0.5) {
            west = camera.target.longitude - halfX * 360.0;
            east = camera.target.longitude + halfX * 360.0;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /** The Mercator y of a latitude, as a fraction of the world: 0 at the top, 1 at the bottom. */
    static double worldY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4.0 + phi / 2.0)) / (2.0 * Math.PI);
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * worldY))));
    }
}
