/*
 * On each own-location change, passes the fix and the owner's activity to the owner's distance
 * update, and shows the owner's button only while the fix is non-null.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

final class FindMyLocationListener implements GoogleMap.OnMyLocationChangeListener{
    final FullMapFindFragment owner;

    FindMyLocationListener(FullMapFindFragment fullMapFindFragment) {
        owner = fullMapFindFragment;
    }

    @Override
    public void onMyLocationChange(Location location) {
        owner.updateDistance(owner.getActivity(), location);
        owner.setButtonVisible(location != null);
     }
}
