// Stand-in for the Google Play services BitmapDescriptor: the image for a marker, kept as given
// (a bitmap, a resource id or a default-marker hue); nothing draws it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{bitmap=" + bitmap + ", resourceId=" + resourceId + ", hue=" + hue + "}";
    }
}
