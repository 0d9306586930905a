/*
 * Toggles the owner's rotation lock on a tap. Unlocking always succeeds. Locking needs the map's
 * own location to be enabled and known; otherwise a long toast reports it unavailable. Without a
 * map the tap does nothing.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.medicgeo.app.R;

final class FindToggleClickListener implements View.OnClickListener {
    final FullMapFindFragment owner;

    FindToggleClickListener(FullMapFindFragment fullMapFindFragment) {
        owner = fullMapFindFragment;
    }

    @Override
    public void onClick(View v) {
        GoogleMap googleMap = owner.getMap();
        if (googleMap != null) {
            // The second half reduces to "unlocked, own location enabled and known"; the flag
            // flips before toggleRotationLock runs, so the owner sees the new value.
            if (owner.rotationLocked || (!owner.rotationLocked && googleMap.isMyLocationEnabled() && googleMap.getMyLocation() != null)) {
                owner.rotationLocked = !owner.rotationLocked;
                owner.toggleRotationLock();
            } else {
                Toast.makeText(owner.getActivity(), R.string.fragement_fullmap_find_own_location_not_available, Toast.LENGTH_LONG).show();
            }
        }
    }
}
