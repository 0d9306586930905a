/*
 * Forwards a long press on the map to the owner's updateCenter, so a long press has the same
 * effect as a tap.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class ZoneMapLongClickListener implements GoogleMap.OnMapLongClickListener{
    final FullMapDefineZoneFragment owner;

    ZoneMapLongClickListener(FullMapDefineZoneFragment fullMapDefineZoneFragment) {
        owner = fullMapDefineZoneFragment;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        owner.updateCenter(latLng);
    }
}
