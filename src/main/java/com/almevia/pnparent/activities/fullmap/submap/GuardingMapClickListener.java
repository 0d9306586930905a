/*
 * Forwards a tap on the map to the owning guarding fragment by passing the tapped coordinate to
 * its updateCenter.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class GuardingMapClickListener implements GoogleMap.OnMapClickListener{
    final FullMapDefineGuardingFragment owner;

    GuardingMapClickListener(FullMapDefineGuardingFragment fullMapDefineGuardingFragment) {
        owner = fullMapDefineGuardingFragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        owner.updateCenter(latLng);
    }
}
