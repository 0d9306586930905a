// Stand-in for the Google Play services PutDataRequest: a data item (path and data map) to put
// into the data layer.
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    /**
     * This method exists only here; the public PutDataRequest gives its payload as bytes through
     * getData.
     */
    public DataMap getDataMap() {
        return dataMap;
    }
}
