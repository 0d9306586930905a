// Stand-in for the Google Play services CameraUpdate: a camera move, worked out against the map's
// current camera and size when the map moves or animates to it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(GoogleMap map);
}
