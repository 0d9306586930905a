// Stand-in for the Google Play services LocationListener: receives the fixes that
// FusedLocationApi hands on from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
