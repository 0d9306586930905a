/*
 * Each time it handles an intent, sends the active child devices, sorted by display order then
 * name, to the wearable data layer under the path "/register". Each child becomes a DataMap with
 * its id, its name and, when it has one, its photo as an asset. All of these maps go into one list
 * stored under "childrens".
 */
package com.almevia.pnshared.database;

import android.content.Intent;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.almevia.pnshared.wear.WearIntentService;

import java.util.ArrayList;

/**
 * Publishes the active child devices to the Wearable data layer.
 */
public class PairedDeviceUpdateIntentService extends WearIntentService {

    public PairedDeviceUpdateIntentService() {
        super("PairedDeviceUpdateIntentService");
    }


    /**
     * Builds a {@link PutDataRequest} with all active child devices.
     */
    private static PutDataRequest createPutDataRequest() {
        ArrayList<DataMap> childs = new ArrayList<DataMap>();
        // Reads the manager's in-memory cache, so if the cache was never loaded an empty list is
        // sent.
        for (PairedDevice device : PairedDeviceManager.INSTANCE.getActiveChildrenSorted()) {
            DataMap map = new DataMap();
            childs.add(map);
            map.putLong("childrenId", device.getId());
            map.putString("childrenName", device.getName());
            if (device.getPhoto() != null) {
                map.putAsset("childrenPhoto", Asset.createFromBytes(device.getPhoto()));
            }
            else {
                map.remove("childrenPhoto");
            }
        }

        PutDataMapRequest mapRequest = PutDataMapRequest.create("/register");
        mapRequest.getDataMap().putDataMapArrayList("childrens", childs);
        return mapRequest.asPutDataRequest();
    }


    @Override
    protected void processIntent(Intent intent) {
        PutDataRequest request = createPutDataRequest();
        // await blocks the calling thread until the data item is stored or the request fails.
        Wearable.DataApi.putDataItem(getGoogleApiClient(), request).await();
    }

}
