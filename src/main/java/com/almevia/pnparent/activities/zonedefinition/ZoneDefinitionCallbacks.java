package com.almevia.pnparent.activities.zonedefinition;

import json.services.domain.ChildGeofence;

public interface ZoneDefinitionCallbacks {
    /**
     * Callback for when an item has been selected.
     */
    public void onGeofenceClicked(ChildGeofence geofence);
    /**
     * Called by the list fragment only after the adapter reported the geofence as added or
     * changed.
     */
    public void onGeofenceUpdated(ChildGeofence geofence);
}
