/*
 * Groups one child's device state changes by the day of each change's time and creates a day set
 * the first time that day appears. The TreeMap keeps days in ascending order of midnight.
 * getDaySet returns null for a day that has no changes.
 */
package com.almevia.pnparent.devicestatehistory;

import com.almevia.pnparent.cache.DeviceStateHistory;
import com.almevia.pnparent.data.history.DayContainerKey;

import java.util.TreeMap;

public class DeviceStateChangesHistory {
    private final TreeMap<DayContainerKey, DeviceStateChangesDaySet> days = new TreeMap<>();
    private final long child;

    public DeviceStateChangesHistory(long childId) {
        this.child = childId;
    }

    public DeviceStateChangesDaySet getDaySet(DayContainerKey key) {
        return days.get(key);
    }

    public TreeMap<DayContainerKey, DeviceStateChangesDaySet> getDays() {
        return days;
    }

    public void addChange(DeviceStateHistory item) {
        // The interned key means that all changes on the same day land in the same map entry.
        DayContainerKey key = DayContainerKey.forTimeMillis(item.getTime());
        if (!days.containsKey(key)) {
            days.put(key, new DeviceStateChangesDaySet(key, child));
        }
        days.get(key).addChange(item);
    }
}
