package com.almevia.pnparent.cache;

import android.content.Context;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;

/**
 * The registry takes care to re-initialize all caches in a consistent state.
 */
public class CacheRegistry {

    /**
     * Reloads the location, geofence and SKU caches.
     */
    public static void initAll(Context context){
        // Restores the location, geofence state and SKU caches in this order.
        LocationCache.INSTANCE.restore(context);
        GeofenceStateCache.INSTANCE.refresh(context);
        SkuDetailCache.INSTANCE.reload(context);
    }


    /**
     * Loads the history caches.
     */
    public static void loadAll(Context context){

        HistoryCache.INSTANCE.reload(context);
        // Loads history only for children that PairedDeviceManager lists at this moment.
        ChildGeofenceCache.INSTANCE.load(context);
        ChildHistoryCache.INSTANCE.reloadAll(context);
    }

    /**
     * Clears all caches.
     */
    public static void initApplication(AbstractAlmeViaApplication application){
        HistoryCache.INSTANCE.clearAll(application);
        // This empties the guarding table as well as the geofence state map.
        GeofenceStateCache.INSTANCE.clearDatabase(application);
        ChildGeofenceCache.INSTANCE.clearAll(application);
        ChildHistoryCache.INSTANCE.clearAll(application);
        LocationCache.INSTANCE.clearAll(application);
        SkuDetailCache.INSTANCE.clear(application);

    }

    /**
     * Purges old rows from each cache and reloads; cleanAndReload drops geofence history older
     * than 180 days.
     */
    public static void resetAll(Context context){
        LocationCache.INSTANCE.purgeOld(context);
        HistoryCache.INSTANCE.purgeOld(context);
        ChildGeofenceCache.INSTANCE.cleanAndReload(context);
        ChildHistoryCache.INSTANCE.purgeOld(context);
        GeofenceStateCache.INSTANCE.resetAndRefresh(context);
    }


}
