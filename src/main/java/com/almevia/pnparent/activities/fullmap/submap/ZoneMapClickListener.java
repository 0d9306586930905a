/*
 * Forwards a tap on the map to the owning zone fragment by passing the tapped coordinate to its
 * updateCenter.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class ZoneMapClickListener implements GoogleMap.OnMapClickListener{
    final FullMapDefineZoneFragment owner;

    ZoneMapClickListener(FullMapDefineZoneFragment fullMapDefineZoneFragment) {
        owner = fullMapDefineZoneFragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        owner.updateCenter(latLng);
    }
}
