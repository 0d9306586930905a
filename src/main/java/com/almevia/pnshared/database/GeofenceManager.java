/*
 * Singleton entry point for stored geofences. Each method opens a fresh GeofenceDao, runs one
 * operation and closes the DAO, so nothing is cached between calls. Only geofences whose child id
 * equals this device's id from LicensePrefs are loaded, keyed by their id as a string.
 */
package com.almevia.pnshared.database;

import android.content.Context;

import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.services.domain.ChildGeofence;

public enum GeofenceManager {

    INSTANCE;



    /**
     * Laedt alle Geofences des eigenen Geraets aus der DB.
     */
    public Map<String, ChildGeofence> loadGeofences(Context context) {
        Map<String, ChildGeofence> geofences = new HashMap<>();

        // Create the SQL helper object from our custom class:
        GeofenceDao geofenceDao = new GeofenceDao(context);
        geofenceDao.open();
        List<ChildGeofence> geofenceList = geofenceDao.queryByChildId(LicensePrefs.getDeviceId(context));
        geofenceDao.close();

        for (ChildGeofence geofence: geofenceList) {
            // Every row shares the same child id and the key is the id and child id pair, so no
            // two rows here have the same id and none overwrites another.
            geofences.put(String.valueOf(geofence.getId()), geofence);
        }

        return geofences;
    }


    public boolean hasActiveGeofence(Context context) {
        // Reads the database again on every call and returns on the first active geofence. With no
        // geofences it returns false.
        for (Map.Entry<String, ChildGeofence> item: loadGeofences(context).entrySet()) {
            if (item.getValue().isIstAktiv()) {
                return true;
            }
        }
        return false;
    }

    public void onGeofencesChanged(Context context) {
    }

    public void clearGeofences(Context context) {
        GeofenceDao geofenceDao = new GeofenceDao(context);
        geofenceDao.open();
        geofenceDao.deleteAll();
        geofenceDao.close();
    }


}
