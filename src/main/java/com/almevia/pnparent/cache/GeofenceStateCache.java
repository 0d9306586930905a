package com.almevia.pnparent.cache;

import android.content.Context;

import com.almevia.pnparent.NotificationHelper;
import com.almevia.pnshared.connection.ConnectionChangeReceiver;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import json.services.domain.GuardingDefinition;

/**
 * Aktuelle Geofence-Definitionen der Kinder.
 */
public enum GeofenceStateCache {
    /**
     * Singleton holding at most one guarding entry per child id, mirroring the guarding table;
     * every read and write of the map holds lock.
     */
    INSTANCE;

    private final HashMap geofences = new HashMap();

    private final Object lock = new Object();

    /**
     * Liefert die Definition eines Kindes aus dem Speicher.
     */
    public GuardingEntry get(Long childId) {
        synchronized (lock) {
            // Returns null when the child has no definition.
            return (GuardingEntry) geofences.get(childId);
        }
    }

    /**
     * Fragt zu mehreren Child-Ids die Geofence-IDs ab.
     */
    public HashSet getByIds(Set idSet) {
        // Elements of idSet must be the same boxed type as the map keys, since an Integer never
        // equals a Long. Children sharing one definition id yield that id only once.
        synchronized (lock) {
            HashSet result = new HashSet();

            Set entrySet = geofences.entrySet();
            for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                if (idSet.contains(entry.getKey())) {
                    result.add(((GuardingEntry) entry.getValue()).getGuardingDefId());

                }
            }

            return result;
        }
    }

    /**
     * Füllt das In-Memory-Objekt aus Datenbank.
     * @param context
     */
    public void refresh(Context context){

        synchronized (lock) {
            // applyAll opens the store itself, so only closing is left to this method.
            GuardingDao store = new GuardingDao(context);
            applyAll(store, context);

            store.close();
        }

    }

    /**
     * Rebuilds the map from the guarding table and switches the connection receiver. Callers must
     * hold lock; the store is opened here and closed by the caller.
     */
    private void applyAll(GuardingDao store, Context context) {
        store.open();

        List list = store.queryAll();

        // Cleared first so that children deleted from the database also vanish from memory.
        geofences.clear();

        for (Iterator it = list.iterator(); it.hasNext(); ) {
            GuardingEntry entry = (GuardingEntry) it.next();
            // If queryAll returns several entries for one child, the last one wins.
            geofences.put(entry.getChildId(), entry);
        }

        // Aktiviert oder deaktiviert den Connection-Change-Receiver entsprechend.
        boolean hasInternetSub = LicensePrefs.hasZoneSubscription(context) && GeofenceStateCache.INSTANCE.hasEntries();
        // The hasEntries call above takes lock again on this thread, which Java's reentrant
        // monitors allow without blocking.
        ConnectionChangeReceiver.setReceiverEnabled(context, hasInternetSub);

        // Falls wir deaktiviert haben, sollte die Internet-Notification auch weg sein!
        if (!hasInternetSub) {
            NotificationHelper.cancelInternetNotification(context);
        }
    }

    /**
     * Löscht alte DB-Einträge und lädt danach neu.
     * @param context
     */
    public void resetAndRefresh(Context context){
        synchronized (lock){
            GuardingDao store = new GuardingDao(context);
            store.open();

            // The purge uses its own open and close before refresh opens a new store.
            store.purgeOld();
            store.close();

            // refresh takes lock again, which the reentrant monitor permits.
            refresh(context);
        }
    }

    /**
     * Speichert die übergebenen Definitionen und lädt neu.
     * @param context
     * @param guardingDefinition
     */
    public void replaceAll(Context context, GuardingDefinition[] guardingDefinition){
        synchronized (lock){
            GuardingDao store = new GuardingDao(context);
            store.open();

            // A null array throws NullPointerException here; an empty array stores nothing but
            // still reapplies.
            for(GuardingDefinition next : guardingDefinition){
                GuardingEntry gi = new GuardingEntry();
                gi.copyFrom(next);
                store.insert(gi);
            }

            // Reapplied after the inserts so the map and receiver reflect the new rows.
            applyAll(store, context);

            store.close();
        }
    }

    /**
     * Löscht die Definitionen dieses Kindes.
     * @param context
     * @param childId
     */
    public void removeById(Context context, long childId){
        synchronized (lock){
            GuardingDao store = new GuardingDao(context);
            store.open();

            store.deleteByChild(childId);

            // Reapplied so the receiver is switched off once the last child's definition is gone.
            applyAll(store, context);

            store.close();
        }
    }

    /**
     * Returns true if any geofence definition is cached.
     */
    public boolean hasEntries() {
        synchronized (lock){
            return !geofences.isEmpty();
        }
    }

    /**
     * Returns a copy of the child ids that have a definition.
     */
    public HashSet getChildIds() {
        synchronized (lock){
            return new HashSet(geofences.keySet());
        }
    }

    /**
     * Liefert die Geofence Definitionen sortiert nach der Reihenfolge der Geräte.
     */
    public List getSorted(){
        synchronized (lock){
            ArrayList g = new ArrayList(geofences.values());

            final Map map = PairedDeviceManager.INSTANCE.getChildrenCopy();

            // Ascending device order. Children without a paired device sort after all paired ones;
            // Collections.sort is stable, so those keep their relative order.
            Collections.sort(g, new Comparator<GuardingEntry>() {
                @Override
                public int compare(GuardingEntry lhs, GuardingEntry rhs){
                    PairedDevice l = (PairedDevice) map.get(lhs.getChildId());
                    PairedDevice r = (PairedDevice) map.get(rhs.getChildId());

                    if(l ==null && r==null){
                        return 0;
                    }

                    if(l != null && r != null){
                        return Integer.valueOf(l.getDeviceOrder()).compareTo(r.getDeviceOrder());
                    }
                    return (l == null)? 1: -1;
                }
            });
            return g;

        }
    }

    /**
     * Lösche nicht nur SQL, sondern auch dieses In-Memory-Objekt.
     * @param context
     */
    public void clearDatabase(Context context){
        synchronized (lock){
            GuardingDao store = new GuardingDao(context);
            store.open();
            store.deleteAll();
            store.close();

            geofences.clear();
        }
    }

    /**
     * Gleicht die gespeicherten Definitionen mit der Liste ab und lädt bei Änderungen neu.
     */
    public void mergeAll(Context context, GuardingDefinition[] featureDefinition) {
        synchronized (lock){
            GuardingDao store = new GuardingDao(context);
            store.open();

            List newList;
            // null is handled as an empty list before syncing.
            if(featureDefinition != null){
                newList = Arrays.asList(featureDefinition);
            } else {
                newList = new ArrayList();
            }


            boolean changed = store.sync(newList);
            // The map and receiver are reloaded only when sync reports a change.
            if (changed) {
                applyAll(store, context);
            }


            store.close();
        }
    }
}
