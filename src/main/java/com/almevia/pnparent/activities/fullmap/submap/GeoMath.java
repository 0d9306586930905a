package com.almevia.pnparent.activities.fullmap.submap;

import com.google.android.gms.maps.model.LatLng;

public class GeoMath {

  /**
   * Mean earth radius in metres, so distance must be given in metres. For example, 1000 m gives an
   * angular distance of about 0.000157 rad.
   */
  private static final int EARTH_RADIUS = 6371009;

  /**
   * Computes the point reached from source after travelling the given distance
   * along the given bearing (in degrees) on a sphere.
   */
  public static LatLng computeDestination(LatLng source, double distance, double bearing) {
    double angularDistance = distance / EARTH_RADIUS;
    double trueCourse = Math.toRadians(bearing);

    double lat1 = Math.toRadians(source.latitude);
    double lng1 = Math.toRadians(source.longitude);

    double sinLat2 = Math.cos(angularDistance) * Math.sin(lat1) +
        Math.sin(angularDistance) * Math.cos(lat1) * Math.cos(trueCourse);
    double lat2 = Math.asin(sinLat2);

    double dlng = Math.atan2(
        Math.sin(angularDistance) * Math.cos(lat1) * Math.sin(trueCourse),
        Math.cos(angularDistance) - Math.sin(lat1) * sinLat2
    );

    // LatLng wraps longitudes beyond ±180° back into range, so lng2 is not normalized here.
    double lng2 = lng1 + dlng;

    return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
  }
}
