/*
 * Buffers the newest child device status reports, both in memory and in LocationCacheStore. For
 * each child it keeps two views: the latest report received, and the latest report that carries a
 * non-zero location. updateLocations passes each report through storeIfNewer, persists only the
 * reports that changed a map, and then starts WearLocationUpdateService for those children.
 * getLastLocation and getLastReceived can also consult HistoryCache and return a record converted
 * from history when it is newer than the cached report. The maps are guarded by one lock object,
 * except in storeIfNewer, which takes no lock itself.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.content.Intent;

import com.almevia.pnparent.data.history.LocationHistoryUtils;
import com.almevia.pnparent.data.history.LocationRecord;
import com.almevia.pnparent.wear.WearLocationUpdateService;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceTimeUtils;

import app.log.AppLog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import json.services.domain.ChildDeviceData;

/**
 * Lagert Locationdaten aus den Statusmeldungen zwischen.
 *
 * Es werden immer die neusten Daten vorgehalten.
 */
public enum LocationCache {

    INSTANCE;

    private final Object lock;
    /**
     * Maps child id to System.currentTimeMillis() at each storeIfNewer call. It is written whether
     * or not the report is kept.
     */
    private final HashMap lastUpdateTimes;
    /**
     * Maps child id to the report with the greatest timeReceived seen so far.
     */
    private final HashMap receivedData;
    /**
     * Maps child id to the non-zero report with the greatest timeLocation. getChildIdsWithLocation
     * and getLocations read from this map.
     */
    private final HashMap locationData;

    private LocationCache() {
        this.lock = new Object();
        this.lastUpdateTimes = new HashMap();
        this.receivedData = new HashMap();
        this.locationData = new HashMap();
    }

    /**
     * Includes only children whose stored location passes DeviceTimeUtils.isLocationRecent.
     * Children with no location entry are left out.
     */
    public HashSet getChildIdsWithLocation() {
        synchronized (this.lock) {
            HashSet childIds = new HashSet();
            Iterator ids = this.locationData.entrySet().iterator();

            while (ids.hasNext()) {
                Map.Entry element = (Map.Entry) ids.next();

                if (DeviceTimeUtils.isLocationRecent(((ChildDeviceData) element.getValue()))) {
                    childIds.add(element.getKey());
                }
            }

            return childIds;
        }
    }

    public ChildDeviceData getLastReceived(long kidId) {
        return this.getLastReceived(kidId, true);
    }

    /**
     * With withHistory true, the HistoryCache received record wins when there is no cached report,
     * or when its timeEnd is strictly later than the report's timeLocation. For example,
     * timeLocation 1000 and timeEnd 1500 return the converted record, while equal times keep the
     * cached report.
     */
    public ChildDeviceData getLastReceived(long kidId, boolean withHistory) {
        synchronized (this.lock) {
            ChildDeviceData deviceData = (ChildDeviceData) receivedData.get(kidId);

            if(withHistory) {
                LocationRecord record = HistoryCache.INSTANCE.getReceivedLocation(kidId);

                if (record != null) {
                    if(deviceData == null) {
                        deviceData = LocationHistoryUtils.toChildDeviceData(kidId, record);
                    } else if(record.getTimeEnd() > deviceData.getTimeLocation()) {
                        deviceData = LocationHistoryUtils.toChildDeviceData(kidId, record);
                    }
                }
            }
            return deviceData;
        }
    }

    /**
     * Rebuilds the cache from LocationCacheStore for the children paired right now. receivedData
     * and locationData are cleared first, so children that are no longer paired drop out of them.
     */
    public void restore(Context context) {
        HashSet kidSet = PairedDeviceManager.INSTANCE.getChildIds();

        synchronized (this.lock) {
            ChildDeviceData deviceData;
            this.receivedData.clear();
            this.locationData.clear();
            LocationCacheStore locationCacheStore = new LocationCacheStore(context);
            locationCacheStore.open();

            // Unchecked cast: PairedDeviceManager returns a raw HashSet, and its elements are used
            // here as Long ids.
            for (Long kidId: (HashSet<Long>) kidSet) {
                // getLatest fills receivedData and getLatestAccurate fills locationData, matching
                // the split that storeIfNewer keeps.
                LocationCacheEntry cacheEntry = locationCacheStore.getLatest(kidId);
                if (cacheEntry != null) {
                    deviceData = cacheEntry.getData();
                    if (deviceData != null) {
                        this.receivedData.put(kidId, deviceData);
                    }
                }
                cacheEntry = locationCacheStore.getLatestAccurate(kidId);
                if (cacheEntry != null) {
                    deviceData = cacheEntry.getData();
                    if (deviceData != null) {
                        this.locationData.put(kidId, deviceData);
                    }
                }
            }

            locationCacheStore.close();
        }
    }

    /**
     * Null or empty lists return at once. Each report that changes a map is inserted into the
     * store, which is opened lazily on the first change and closed once at the end.
     */
    public void updateLocations(List list, Context context) {
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        Set kidSet = new HashSet();
        synchronized (this.lock) {
            LocationCacheStore locationCacheStore = null;

            Iterator it = list.iterator();
            while (it.hasNext()) {
                ChildDeviceData deviceData = (ChildDeviceData) it.next();

                if(storeIfNewer(deviceData)) {
                    kidSet.add(deviceData.getChildId());
                    if (locationCacheStore == null) {
                        locationCacheStore = new LocationCacheStore(context);
                        locationCacheStore.open();
                    }
                    locationCacheStore.insert(deviceData);
                }
            }
            if (locationCacheStore != null) {
                locationCacheStore.close();
            }
        }
        // The service is started after the lock is released, and only with ids whose reports
        // changed a map. If nothing changed, no intent is sent.
        if (!kidSet.isEmpty()) {
            Intent ii = new Intent(context, WearLocationUpdateService.class);
            ii.putExtra("PARAM_IDS", (Serializable) kidSet);
            context.startService(ii);
        }
    }

    /**
     * Sends one report through updateLocations, so it gets the same storing and service behaviour
     * as a list.
     */
    public void updateLocation(ChildDeviceData data, Context context) {
        this.updateLocations(Arrays.asList(data), context);
    }

    /**
     * Returns true when either map took the report. A report replaces receivedData only when its
     * timeReceived is strictly greater. It replaces locationData only when isZero is false and its
     * timeLocation is strictly greater. For example, a stored timeReceived of 200 and an incoming
     * 200 leave receivedData unchanged. updateLocations calls this while holding lock.
     */
    public boolean storeIfNewer(ChildDeviceData deviceData) {
        boolean storeNew = false;
        AppLog.debug("Update LocationCache: " + deviceData.getChildId() + ", " + deviceData.toString());
        this.lastUpdateTimes.put(deviceData.getChildId(), System.currentTimeMillis());
        if (!this.receivedData.containsKey(deviceData.getChildId())) {
            this.receivedData.put(deviceData.getChildId(), deviceData);
            storeNew = true;
        } else {
            ChildDeviceData oldData = (ChildDeviceData) this.receivedData.get(deviceData.getChildId());
            if (oldData.getTimeReceived() < deviceData.getTimeReceived()) {
                this.receivedData.put(deviceData.getChildId(), deviceData);
                storeNew = true;
            }
        }

        // Zero reports still update receivedData above, but they never displace a stored location.
        if (!deviceData.isZero()) {
            if (!this.locationData.containsKey(deviceData.getChildId())) {
                this.locationData.put(deviceData.getChildId(), deviceData);
                storeNew = true;
            } else {
                ChildDeviceData oldData = (ChildDeviceData) this.locationData.get(deviceData.getChildId());
                if (oldData.getTimeLocation() < deviceData.getTimeLocation()) {
                    this.locationData.put(deviceData.getChildId(), deviceData);
                    storeNew = true;
                }
            }
        }

        return storeNew;
    }


    /**
     * Returns a new HashMap, so later cache changes do not show up in it. The ChildDeviceData
     * values are the same objects the cache holds.
     */
    public HashMap getLocations() {
        synchronized (this.lock) {
            return new HashMap(this.locationData);
        }
    }

    public ChildDeviceData getLastLocation(long kidId) {
        return this.getLastLocation(kidId, true);
    }

    /**
     * Applies the same rule as getLastReceived, but checks HistoryCache.getLocation against the
     * locationData map.
     */
    public ChildDeviceData getLastLocation(long kidId, boolean withHistory) {
        synchronized (this.lock) {
            ChildDeviceData deviceData = (ChildDeviceData) this.locationData.get(kidId);
            if(withHistory) {
                LocationRecord record = HistoryCache.INSTANCE.getLocation(kidId);

                if (record != null) {
                    if(deviceData == null) {
                        deviceData = LocationHistoryUtils.toChildDeviceData(kidId, record);
                    } else if(record.getTimeEnd() > deviceData.getTimeLocation()) {
                        deviceData = LocationHistoryUtils.toChildDeviceData(kidId, record);
                    }
                }
            }
            return deviceData;
        }
    }

    /**
     * True when a received report exists and either history has no location for the child, or the
     * report's timeLocation is strictly after the history record's timeEnd. For example, 3000
     * against 2500 gives true. With no received report the result is always false.
     */
    public boolean hasNewerLocation(long kidId) {
        ChildDeviceData received = this.getLastReceived(kidId, false);
        LocationRecord locRecord = HistoryCache.INSTANCE.getLocation(kidId);
        return (locRecord == null && received != null)
                || (locRecord != null && received != null && received.getTimeLocation() > locRecord.getTimeEnd());
    }

    /**
     * Empties LocationCacheStore and the in-memory maps.
     */
    public void clearAll(Context context) {
        synchronized (this.lock) {
            LocationCacheStore locationCacheStore = new LocationCacheStore(context);
            locationCacheStore.open();
            locationCacheStore.deleteAll();
            locationCacheStore.close();

            // lastUpdateTimes is cleared here; restore does not touch it.
            this.lastUpdateTimes.clear();
            this.receivedData.clear();
            this.locationData.clear();
        }
    }

    /**
     * restore takes the same lock again and reloads both maps from the rows that remain.
     * lastUpdateTimes is left as it was.
     */
    public void purgeOld(Context context) {
        synchronized (this.lock) {
            LocationCacheStore locationCacheStore = new LocationCacheStore(context);
            locationCacheStore.open();
            locationCacheStore.deleteOld();
            locationCacheStore.close();

            this.restore(context);
        }
    }

}
