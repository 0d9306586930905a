// Stand-in for the Google Play services DataMap: the key/value map of a data item.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Offers only the generic get, unlike the Play services DataMap, which also has typed getters such
 * as getLong.
 */
public class DataMap {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        values.put(key, new ArrayList<DataMap>(value));
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    DataMap copy() {
        DataMap copy = new DataMap();
        copy.values.putAll(values);
        return copy;
    }
}
