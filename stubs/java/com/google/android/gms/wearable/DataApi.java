// Stand-in for the Google Play services DataApi: no watch is connected to sync with, so
// putDataItem keeps the item under its path (a later put replaces it) and succeeds.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class DataApi {

    private final Map<String, PutDataRequest> items = new HashMap<String, PutDataRequest>();

    DataApi() {
    }

    /**
     * The client is ignored here; the public putDataItem yields a DataItemResult, not a Status.
     */
    public PendingResult<Status> putDataItem(GoogleApiClient client, PutDataRequest request) {
        synchronized (items) {
            items.put(request.getPath(), request);
        }
        return new PendingResult<Status>(new Status());
    }

    /** For tests: the item last put under the path, or null. */
    public PutDataRequest getDataItem(String path) {
        synchronized (items) {
            return items.get(path);
        }
    }
}
