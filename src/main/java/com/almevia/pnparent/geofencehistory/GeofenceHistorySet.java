/*
 * Groups one child's geofence events by the day of each event's time. A GeofenceHistoryDaySet is
 * created the first time a day appears, and the TreeMap keeps days in ascending order of midnight.
 * getDaySet returns null for a day that has no events.
 */
package com.almevia.pnparent.geofencehistory;

import com.almevia.pnparent.cache.GeofenceHistory;
import com.almevia.pnparent.data.history.DayContainerKey;

import java.util.TreeMap;

public class GeofenceHistorySet {
    private final TreeMap<DayContainerKey, GeofenceHistoryDaySet> days = new TreeMap<>();
    private final long child;

    public GeofenceHistorySet(long childId) {
        this.child = childId;
    }

    public GeofenceHistoryDaySet getDaySet(DayContainerKey key) {
        return days.get(key);
    }

    public TreeMap<DayContainerKey, GeofenceHistoryDaySet> getDays() {
        return days;
    }

    public void addEvent(GeofenceHistory item) {
        // The interned day key means that all events on one day share one map entry.
        DayContainerKey key = DayContainerKey.forTimeMillis(item.getTime());
        if (!days.containsKey(key)) {
            days.put(key, new GeofenceHistoryDaySet(key, child));
        }
        days.get(key).addEvent(item);
    }
}
