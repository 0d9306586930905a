/*
 * Forwards a long press on the map to the owner's updateCenter, so a long press has the same
 * effect as a tap.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class GuardingMapLongClickListener implements GoogleMap.OnMapLongClickListener{
    final FullMapDefineGuardingFragment owner;

    GuardingMapLongClickListener(FullMapDefineGuardingFragment fullMapDefineGuardingFragment) {
        owner = fullMapDefineGuardingFragment;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        owner.updateCenter(latLng);
    }
}
