/*
 * Centres the map when the find icon is tapped, unless the owning fragment has rotation locked. If
 * the map shows the device's own location, the owner fits the camera. Otherwise the camera jumps
 * to the child's last cached position at zoom 17. Nothing moves without a map or a usable cached
 * position.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.almevia.pnparent.cache.LocationCache;

import json.services.domain.ChildDeviceData;

final class FindIconClickListener implements View.OnClickListener {
    final FullMapFindFragment owner;

    FindIconClickListener(FullMapFindFragment fullMapFindFragment) {
        owner = fullMapFindFragment;

    }

    @Override
    public void onClick(View v) {
        if (!owner.rotationLocked) {
            GoogleMap googleMap = owner.getMap();
            if (googleMap != null) {
                if (googleMap.isMyLocationEnabled() && googleMap.getMyLocation() != null) {
                    owner.fitCamera(googleMap);
                } else {
                    // This is the fallback when the own location is disabled or not yet known; the
                    // cache is keyed by the owner's childId.
                    ChildDeviceData lastLocation = LocationCache.INSTANCE.getLastLocation(owner.childId);
                    // A missing record, or one that reports isZero, leaves the camera where it is.
                    if (lastLocation != null && !lastLocation.isZero()) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17.0f);
                        googleMap.moveCamera(cameraUpdate);
                    }
                }
            }
        }
    }
}
