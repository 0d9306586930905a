/*
 * Static helpers that build Google Maps circle options, marker options and marker icons. They
 * convert dp sizes to pixels and draw an avatar bitmap onto a pin drawable. Marker creation flows
 * from createMarkerOptions through createMarkerIconFromBytes and createMarkerIcon to
 * createMarkerOptionsWithIcon. Both circle helpers take their stroke width from getStrokeWidth and
 * their colours from resources, and getZoomForRadius maps a radius to a camera zoom level in
 * coarse steps.
 */
package com.almevia.pnshared.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.TypedValue;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.almevia.resources.ColorIds;
import com.medicgeo.app.R;

public class MapOverlayFactory {

    /**
     * Thresholds are checked in ascending order, and the first bound the radius is below wins. So
     * 30 gives 15.5, 150 gives 14.5, 500 gives 14.0, and 1000 or more gives 13.0; NaN fails every
     * comparison and also gets 13.0.
     */
    public static float getZoomForRadius(double radius) {
        if (radius < 1) {
            return 15.5f;
        } else if (radius < 50) {
            return 15.5f;
        } else if (radius < 200) {
            return 14.5f;
        } else if (radius < 1000) {
            return 14.0f;
        } else {
            return 13.0f;
        }
    }

    /**
     * Returns 1.5 dp in pixels, so a display density of 2.0 gives 3.0 px.
     */
    public static float getStrokeWidth(Context ctx) {
        float strokeWidth = 1.5f;
        return strokeWidth * dpToPx(ctx, 1);
    }

    /**
     * Scales dp by the display density, so 10 dp at density 1.5 gives 15.0 px.
     */
    public static float dpToPx(Context ctx, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * background is a drawable resource id that is decoded as the pin. The result has the pin's
     * width, height and config, and a null avatar falls back to the pin_person drawable.
     */
    public static BitmapDescriptor createMarkerIcon(Context context, Bitmap avatar, int background) {
        Bitmap avatarBitmap = avatar;

        if (avatarBitmap == null) {
            avatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_person);
        }

        Bitmap pinBitmap = BitmapFactory.decodeResource(context.getResources(), background);

        // Create a new bitmap of same size as the staticPin
        int width = pinBitmap.getWidth();
        float borderFactor = 0.06f;

        // The border is 6% of the pin width on each side. A 100 px wide pin gives round(6.0) = 6
        // px, so the avatar is scaled without filtering to an 88 px square and drawn at (6, 6),
        // whatever the pin's height.
        int borderWidth = Math.round(width * borderFactor);
        int avatarSize = width - (borderWidth * 2);
        // Resize the avatar to fit inside the borders
        Bitmap avatarBitmapResized = Bitmap.createScaledBitmap(avatarBitmap, avatarSize, avatarSize, false);

        Bitmap bmp = Bitmap.createBitmap(width, pinBitmap.getHeight(), pinBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);

        // Draw the staticPin on the canvas
        canvas.drawBitmap(pinBitmap, 0, 0, null);

        // Draw the avatar on top of the staticPin, with some borders
        canvas.drawBitmap(avatarBitmapResized, borderWidth, borderWidth, null);

        return BitmapDescriptorFactory.fromBitmap(bmp);
    }

    public static BitmapDescriptor createMarkerIconFromBytes(Context context, byte[] avatar, int background) {

        Bitmap avatarBitmap = null;

        // A null array leaves the avatar null, so createMarkerIcon uses pin_person. Bytes that
        // BitmapFactory cannot decode also give null and take the same fallback.
        if (avatar != null) {
            avatarBitmap = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        }

        return createMarkerIcon(context, avatarBitmap, background);
    }

    public static CircleOptions createCircleOptions(Context ctx, double radius, LatLng target) {

        // Any value that is not positive, including NaN, is set to 0 here, because !(radius > 0)
        // is true for all of them.
        if (!(radius > 0)) radius = 0.0d;

        int transparentBlue = ctx.getResources().getColor(ColorIds.transparent_blue);
        int black = ctx.getResources().getColor(ColorIds.transparent_black);

        // Drawn at zIndex 0, so circles from createAlertCircleOptions at zIndex 1 appear above it.
        CircleOptions options = new CircleOptions().center(target).
                radius(radius).
                strokeColor(black).
                zIndex(0.0f).
                fillColor(transparentBlue).
                strokeWidth(getStrokeWidth(ctx));
        return options;
    }

    public static CircleOptions createAlertCircleOptions(Context ctx, LatLng latlng, double radius, boolean isCircle) {
        // Fill is transparent red when isCircle is true and transparent green otherwise. Unlike
        // createCircleOptions, radius is passed on without clamping.
        int background = isCircle ? ctx.getResources().getColor(ColorIds.transparent_red) : ctx.getResources().getColor(ColorIds.transparent_green);
        int black = ctx.getResources().getColor(ColorIds.transparent_black);

        CircleOptions options = new CircleOptions().center(latlng).
                radius(radius).
                fillColor(background).
                zIndex(1.0f).
                strokeColor(black).
                strokeWidth(getStrokeWidth(ctx));
        return options;
    }

    public static MarkerOptions createMarkerOptions(Context ctx, LatLng target, byte[] avatar) {
        // Uses pin_standard as the pin background behind the avatar.
        return createMarkerOptionsWithIcon(target, createMarkerIconFromBytes(ctx, avatar, R.drawable.pin_standard));
    }

    public static MarkerOptions createDefaultMarkerOptions(LatLng target) {
        MarkerOptions options = new MarkerOptions();
        options.position(target);
        // The marker is draggable, and its anchor is centred horizontally at 0.654321 of the icon
        // height from the top.
        options.draggable(true).anchor(0.5f, 0.654321f);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.guaringcenter2));
        return options;
    }

    private static MarkerOptions createMarkerOptionsWithIcon(LatLng target, BitmapDescriptor icon) {
        MarkerOptions options = new MarkerOptions();
        options.position(target);
        // An anchor at 0.935 of the icon height puts the map position near the bottom of the icon.
        options.anchor(0.5f, 0.9350f);
        options.icon(icon);
        return options;
    }

}
