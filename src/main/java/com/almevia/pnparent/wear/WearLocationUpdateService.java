/*
 * Intent worker that pushes each requested child's last contact time and last location to the
 * wearable data layer. processIntent reads a set of child ids from the intent and, if the Google
 * API client connects, writes one data item per child under a path built from that child's id.
 * Each write blocks until the data-layer call completes, so children are sent one after another on
 * the worker thread.
 */
package com.almevia.pnparent.wear;

import android.content.Intent;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.wear.AbstractWearableListenerService;
import com.almevia.pnshared.wear.WearIntentService;

import java.util.Set;

import json.services.domain.ChildDeviceData;

public class WearLocationUpdateService extends WearIntentService {

    public WearLocationUpdateService() {
        super("WearLocationUpdateService");
    }

    /**
     * A data item is built only when a last-received record is cached. Location fields are added
     * only when a last location is also cached, so the wearable can get a contact time without
     * coordinates.
     */
    private void sendChildPosition(Long childId) {
        String locationPath = buildPositionPath(childId);

        ChildDeviceData data = LocationCache.INSTANCE.getLastReceived(childId.longValue());
        ChildDeviceData location = LocationCache.INSTANCE.getLastLocation(childId.longValue());

        if (data != null) {
            PutDataMapRequest dataMap = PutDataMapRequest.create(locationPath);
            dataMap.getDataMap().putLong("id", childId);
            // Cached timestamps are adjusted by subtracting the stored server time delta before
            // they are sent.
            dataMap.getDataMap().putLong("timeLastContact", data.getTimeReceived() - LicensePrefs.getServerTimeDelta());
            dataMap.getDataMap().putString("adresse", "?");
            if (location != null) {
                dataMap.getDataMap().putLong("timeLocation", location.getTimeLocation() - LicensePrefs.getServerTimeDelta());
                dataMap.getDataMap().putDouble("lat", location.getLatitude());
                dataMap.getDataMap().putDouble("lng", location.getLongitude());
                dataMap.getDataMap().putDouble("acc", location.getAccuracy());
            }
            PutDataRequest request = dataMap.asPutDataRequest();
            // await() blocks until the put completes; its result is not inspected.
            Wearable.DataApi.putDataItem(getGoogleApiClient(), request).await();
        }
    }

    private static String buildPositionPath(Long childId) {
        // Id 42 yields "/42_childPos". A later send for the same child reuses that path and
        // replaces its data item.
        return "/" + childId + "_childPos";
    }


    @Override
    protected void processIntent(Intent intent) {
        // All work is skipped when connectClientFailed reports a failure for the client.
        if (!AbstractWearableListenerService.connectClientFailed(getGoogleApiClient())) {

            if (intent != null) {
                // The extra must hold a Set of Long ids; if it is missing, nothing is sent.
                Set<Long> ids = (Set<Long>) intent.getSerializableExtra("PARAM_IDS");
                if (ids != null) {
                    for (Long id : ids) {
                        sendChildPosition(id);
                    }
                }
            }
        }
    }
}
