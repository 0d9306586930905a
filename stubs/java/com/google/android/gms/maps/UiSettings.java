// Stand-in for the Google Play services UiSettings: keeps the gesture and control switches the
// code sets; there is no map to touch.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{zoomGestures=" + zoomGesturesEnabled + ", zoomControls=" + zoomControlsEnabled
                + ", compass=" + compassEnabled + ", rotateGestures=" + rotateGesturesEnabled
                + ", scrollGestures=" + scrollGesturesEnabled + "}";
    }
}
