/*
 * Keeps each child's geofence transition history in two places: the SQLite table behind
 * GeofenceHistoryStore, and an in-memory map from child id to GeofenceHistorySet. One lock guards
 * both, so the table and the map change together. load rebuilds the map from the table for the
 * currently paired children, and storeTransitions writes incoming transitions to both and reports
 * the newest one. cleanAndReload and clearAll prune or empty the table before resetting the map,
 * and each of these calls opens its own store and closes it before returning.
 */
package com.almevia.pnparent.cache;

import android.content.Context;

import com.almevia.pnparent.geofencehistory.GeofenceHistorySet;
import com.almevia.pnshared.database.PairedDeviceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import json.services.domain.LatLngGeoTransition;

public enum ChildGeofenceCache {
    INSTANCE;

    /**
     * Raw map keyed by the boxed Long child id with GeofenceHistorySet values; it is only read or
     * changed while holding lock.
     */
    private final HashMap childCaches = new HashMap();

    private Object lock = new Object();

    /**
     * Returns the cached set for the child, or a new empty set when none is cached; that empty set
     * is not put into the map, so events added to it are not kept by the cache.
     */
    public GeofenceHistorySet get(long childId){
        synchronized (lock){
            GeofenceHistorySet cache;
            if(childCaches.containsKey(childId)){
                cache = (GeofenceHistorySet) childCaches.get(childId);
            } else {
                cache = new GeofenceHistorySet(childId);
            }

            return cache;
        }
    }

    public GeofenceUpdate storeTransitions(Context context, LatLngGeoTransition[] transitions, String[] packageNames){
        synchronized (lock){
            GeofenceUpdate finalUpdate = null;

            GeofenceHistoryStore store = new GeofenceHistoryStore(context);
            store.open();


            // transitions and packageNames are parallel arrays: packageNames[i] is the label for
            // transitions[i]. Null, empty or different-length arrays skip all work, and the method
            // then returns null.
            if(transitions!=null && packageNames!=null && transitions.length > 0 && packageNames.length > 0 && transitions.length == packageNames.length){
                int i = 0;
                for(LatLngGeoTransition transition : transitions){
                    GeofenceHistory history = new GeofenceHistory();

                    long childId = transition.getChildId();

                    history.setChildId(childId);
                    history.setTime(transition.getTime());
                    history.setGeofenceName(transition.getGeofenceName());
                    history.setTransition(transition.getTransition());
                    history.setGeofenceLat(transition.getGeofenceLat());
                    history.setGeofenceLng(transition.getGeofenceLng());
                    history.setGeofenceRadius(transition.getGeofenceRadius());

                    history.setPosLat(transition.getPosLat());
                    history.setPosLng(transition.getPosLng());
                    history.setPosAcc(transition.getPosAcc());

                    // Keeps the transition with the greatest time; on equal times the earlier one
                    // in the array wins because the test is strict. Example: times 100, 300, 300
                    // select the second entry.
                    if(finalUpdate == null || finalUpdate.getHistory().getTime() < history.getTime()){
                        finalUpdate = new GeofenceUpdate(this, history, packageNames[i]);
                    }

                    // Deleting any row with the same child id, time and geofence name lets the
                    // insert replace it, since those three columns form the table's primary key.
                    store.deleteOne(transition.getChildId(), transition.getTime(), transition.getGeofenceName());
                    store.insert(history);

                    // Creates the child's set the first time that child appears, so later
                    // transitions for the same child go into it.
                    if(!childCaches.containsKey(childId)){
                        childCaches.put(childId, new GeofenceHistorySet(childId));
                    }

                    ((GeofenceHistorySet) childCaches.get(childId)).addEvent(history);
                    i++;
                }
            }

            store.close();






            return finalUpdate;
        }
    }


    /**
     * Lädt die Historie aller gekoppelten Kinder aus der Datenbank.
     * @param context
     */
    public void load(Context context){
        // Read outside the lock; children that are no longer paired lose their in-memory sets,
        // because the map is cleared before it is refilled.
        HashSet devices = PairedDeviceManager.INSTANCE.getChildIds();

        synchronized (lock){
            childCaches.clear();

            GeofenceHistoryStore store = new GeofenceHistoryStore(context);
            store.open();

            for(Iterator i = devices.iterator();i.hasNext();){
                long childId = (Long) i.next();

                List entries = store.getForChild(childId);
                GeofenceHistorySet set = new GeofenceHistorySet(childId);

                for(Iterator it = entries.iterator();it.hasNext();){
                    GeofenceHistory history = (GeofenceHistory) it.next();
                    set.addEvent(history);
                }

                childCaches.put(childId, set);

            }

            store.close();

        }
    }

    /**
     * Deletes old entries from the database and reloads.
     * @param context
     */
    public void cleanAndReload(Context context){
        synchronized (lock){
            GeofenceHistoryStore store = new GeofenceHistoryStore(context);
            store.open();

            store.deleteOlderThan();

            store.close();

            // Java monitors are reentrant, so load can take the same lock again here; the reload
            // runs after the pruning store is closed.
            load(context);
        }
    }


    /**
     * All memory locations have to be emptied.
     * @param context
     */
    public void clearAll(Context context) {
        synchronized (lock){
            GeofenceHistoryStore store = new GeofenceHistoryStore(context);
            store.open();

            store.deleteAll();

            store.close();

            this.childCaches.clear();
        }
    }

}
