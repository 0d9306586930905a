/*
 * Keeps the owner's zone overlay centred on the marker at the start, during and at the end of a
 * drag. The end also refreshes the overlay radius from the owner's currentRadius before the final
 * centre is set.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class ZoneMarkerDragListener implements GoogleMap.OnMarkerDragListener {
    final FullMapDefineZoneFragment owner;

    ZoneMarkerDragListener(FullMapDefineZoneFragment fullMapDefineZoneFragment) {
        owner = fullMapDefineZoneFragment;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        owner.overlay.setCenter(marker.getPosition());
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        double radius = owner.currentRadius();
        owner.overlay.setAccuracyRadius(radius);
        owner.overlay.setCenter(marker.getPosition());
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        owner.overlay.setCenter(marker.getPosition());
    }
}
