// Stand-in for the Google Play services GoogleMapOptions: the settings a SupportMapFragment starts
// its map with.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    private Boolean zoomGesturesEnabled;

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        return this;
    }

    void applyTo(UiSettings settings) {
        if (zoomGesturesEnabled != null) {
            settings.setZoomGesturesEnabled(zoomGesturesEnabled);
        }
    }
}
