/*
 * Static hooks for the local databases: initialize loads the paired-device cache and then signals
 * the geofence manager, tearDown deletes geofences first and then paired devices, and setUp does
 * nothing.
 */
package com.almevia.pnshared.database;

import android.content.Context;

public class DatabaseLifecycle {


    public static void setUp(Context context) {

    }

    public static void initialize(Context context) {
        PairedDeviceManager.INSTANCE.reloadAll(context);
        GeofenceManager.INSTANCE.onGeofencesChanged(context);
    }


    public static void tearDown(Context context) {
        GeofenceManager.INSTANCE.clearGeofences(context);
        PairedDeviceManager.INSTANCE.clearAll(context);
    }
}
