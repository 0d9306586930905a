/*
 * Keeps each paired child's location history in memory, backed by the location_history table that
 * LocationHistoryDao manages. reload rebuilds every child's ParentLocationHistorySet from the
 * table. updateHistories merges server history sets into both the table and memory, then starts
 * WearLocationUpdateService for the children it touched. After each rebuild or merge, cacheHistory
 * refreshes two per-child lookups, which getLocation, getReceivedLocation and getStates read.
 * Methods that change state or open the database run under one lock object, and purgeOld and
 * clearAll trim or wipe the table before they reload or clear memory.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.content.Intent;

import com.almevia.pnparent.data.history.LocationRecord;
import com.almevia.pnparent.data.history.ParentLocationHistorySet;
import com.almevia.pnparent.wear.WearLocationUpdateService;
import com.almevia.pnshared.database.PairedDeviceManager;

import app.log.AppLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import json.services.domain.LatLngHistorySet;
import json.services.domain.ParentHistoryState;

/**
 * Hält die Location-History der Kinder im Speicher vor und speichert sie
 * in der Datenbank.
 */
public enum HistoryCache {

    INSTANCE;

    /**
     * Maps child id (Long) to ParentLocationHistorySet. It is a plain HashMap, and every method
     * that reads or writes it holds lock.
     */
    private final HashMap histories;
    /**
     * Maps child id to the record from getLastRecord. Being a ConcurrentHashMap, it can be read by
     * getReceivedLocation without taking lock.
     */
    private final ConcurrentHashMap receivedLocations;
    /**
     * Maps child id to the record from getFirstRecord, which getLocation reads without taking
     * lock.
     */
    private final ConcurrentHashMap lastLocations;
    private Object lock;

    private HistoryCache() {
        this.lock = new Object();
        this.histories = new HashMap();

        this.receivedLocations = new ConcurrentHashMap();
        this.lastLocations = new ConcurrentHashMap();
    }

    /**
     * Caches the set's last record as received and its newest coordinate-bearing record as the last
     * location. When the set returns null, the previous entry stays.
     */
    private void cacheHistory(Long childId, ParentLocationHistorySet history) {
        LocationRecord received = history.getLastRecord();

        if(received != null) {
            this.receivedLocations.put(childId, received);
        }

        LocationRecord noGap = history.getFirstRecord();
        if(noGap != null) {
            this.lastLocations.put(childId, noGap);
        }
    }

    /**
     * Boxes childId to Long so it matches the Long keys that cacheHistory stores. Returns null for
     * a child with no cached history.
     */
    public LocationRecord getLocation(long childId) {

        return (LocationRecord) this.lastLocations.get(childId);
    }

    /**
     * Paired ids are fetched before the lock is taken. All three maps are cleared first, so
     * children that are no longer paired drop out.
     */
    public void reload(Context context) {
        HashSet childIdSet = PairedDeviceManager.INSTANCE.getChildIds();

        synchronized (this.lock) {
            this.lastLocations.clear();
            this.receivedLocations.clear();
            this.histories.clear();

            LocationHistoryDao dao = new LocationHistoryDao(context);
            dao.open();

            Iterator childIt = childIdSet.iterator();

            while (childIt.hasNext()) {
                Long childId = (Long) childIt.next();
                // Rows come back ordered by timeStart ascending, and each one is added to the new
                // set in that order.
                List dependentHistories = dao.getHistory(childId.longValue());
                ParentLocationHistorySet historySet = new ParentLocationHistorySet(childId.longValue());
                ParentLocationHistory dbHistory;

                // The for header does the work: each row read in the body is passed to addReading
                // in the update clause.
                for (Iterator it = dependentHistories.iterator(); it.hasNext(); historySet.addReading(dbHistory)) {
                    dbHistory = (ParentLocationHistory) it.next();
                }

                this.histories.put(childId, historySet);
                this.cacheHistory(childId, historySet);
            }

            dao.close();
        }
    }

    /**
     * Null or empty input returns at once, so no database is opened and no service is started.
     */
    public void updateHistories(LatLngHistorySet[] apiHistories, Context context) {

        if(apiHistories == null || apiHistories.length < 1) {
            return;
        }

        synchronized (this.lock) {
            if (apiHistories != null) {
                LocationHistoryDao dao = new LocationHistoryDao(context);
                dao.open();

                Set childIds = new HashSet();

                for (LatLngHistorySet apiHistory : apiHistories) {
                    childIds.add(apiHistory.getChildId());

                    AppLog.debug("Update LocationCache: " + apiHistory.getChildId() + ", " + apiHistory.getHistoryList().length);

                    // A child seen for the first time gets an empty set, which syncHistorySet then
                    // fills.
                    if (!this.histories.containsKey(apiHistory.getChildId())) {
                        this.histories.put(apiHistory.getChildId(), new ParentLocationHistorySet(apiHistory.getChildId()));
                    }
                    ParentLocationHistorySet storedHistory = (ParentLocationHistorySet) this.histories.get(apiHistory.getChildId());

                    // Replaces stored rows and in-memory records that share a timeStart with an
                    // incoming aggregate, so resent aggregates do not pile up.
                    dao.syncHistorySet(apiHistory, storedHistory);


                    this.cacheHistory(apiHistory.getChildId(), storedHistory);
                }


                // apiHistories is non-empty here and every entry adds its child id, so this branch
                // is taken whenever this point is reached.
                if (!childIds.isEmpty()) {
                    Intent ii = new Intent(context, WearLocationUpdateService.class);
                    ii.putExtra("PARAM_IDS", (Serializable) childIds);
                    context.startService(ii);
                }

                dao.close();
            }
        }
    }

    /**
     * Builds one state per paired child, in the HashSet's iteration order. A child whose received
     * record has timeEnd 5000 gets time 5000, and a child with no received record gets 0.
     */
    public ParentHistoryState[] getStates() {
        synchronized (this.lock) {
            HashSet childIds = PairedDeviceManager.INSTANCE.getChildIds();
            ParentHistoryState[] stateStacks = new ParentHistoryState[childIds.size()];
            int index = 0;

            for(Iterator it = childIds.iterator(); it.hasNext(); ++index) {
                Long childId = (Long) it.next();
                LocationRecord received = (LocationRecord) this.receivedLocations.get(childId);
                stateStacks[index] = new ParentHistoryState();
                stateStacks[index].setChildId(childId.longValue());

                if(received != null) {
                    stateStacks[index].setTime(received.getTimeEnd());
                } else {
                    stateStacks[index].setTime(0l);
                }
            }

            return stateStacks;
        }
    }

    public LocationRecord getReceivedLocation(long childId) {
        return (LocationRecord) this.receivedLocations.get(childId);
    }

    /**
     * Deletes every stored row before clearing the maps, so a following reload finds nothing.
     */
    public void clearAll(Context context) {
        synchronized (this.lock) {
            LocationHistoryDao dao = new LocationHistoryDao(context);
            dao.open();
            dao.deleteAll();
            dao.close();

            this.histories.clear();
            this.lastLocations.clear();
            this.receivedLocations.clear();
        }
    }

    /**
     * Returns the cached set when one exists. Otherwise it returns a fresh empty set that is not
     * put into histories, so each later call for that child builds another one.
     */
    public ParentLocationHistorySet getOrCreateHistory(long childId) {
        synchronized (this.lock) {
            ParentLocationHistorySet history;
            if(this.histories.containsKey(childId)) {
                history = (ParentLocationHistorySet) this.histories.get(childId);
            } else {
                history = new ParentLocationHistorySet(childId);
            }

            return history;
        }
    }

    /**
     * reload takes the same lock again, which Java's re-entrant monitors allow, and rebuilds
     * memory from the trimmed table.
     */
    public void purgeOld(Context context) {
        synchronized (this.lock) {
            LocationHistoryDao dao = new LocationHistoryDao(context);
            dao.open();
            dao.purgeOld();
            dao.close();

            this.reload(context);
        }
    }

}
