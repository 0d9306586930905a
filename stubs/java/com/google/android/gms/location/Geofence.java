// Stand-in for the Google Play services Geofence: only the transition constant the code compares with.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
}
