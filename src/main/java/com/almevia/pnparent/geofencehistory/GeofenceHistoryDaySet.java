/*
 * Collects one child's geofence events for a single day, each stored as a GeofenceHistoryLight
 * copy in arrival order. The key and child id are used only by toString, and getList returns the
 * live list.
 */
package com.almevia.pnparent.geofencehistory;

import com.almevia.pnparent.cache.GeofenceHistory;
import com.almevia.pnparent.data.history.DayContainerKey;

import java.util.ArrayList;
import java.util.List;

public class GeofenceHistoryDaySet {
    private final DayContainerKey key;
    private List<GeofenceHistoryLight> list;
    private final long child;

    public GeofenceHistoryDaySet(DayContainerKey key, long childId) {
        this.key = key;
        this.list = new ArrayList<>();
        this.child = childId;
    }

    public List<GeofenceHistoryLight> getList() {
        return list;
    }

    public void addEvent(GeofenceHistory item) {
        list.add(new GeofenceHistoryLight(item));
    }

    @Override
    public String toString() {
        return "GeofenceHistoryDaySet{" +
                "child=" + child +
                ", key=" + key +
                ", list=" + list.size() +
                '}';
    }
}
