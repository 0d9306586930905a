/*
 * Collects one child's device state changes for a single day in the order they arrive. The key and
 * child id are used only by toString, and getList returns the live list, so callers can change or
 * sort it directly.
 */
package com.almevia.pnparent.devicestatehistory;

import com.almevia.pnparent.cache.DeviceStateHistory;
import com.almevia.pnparent.data.history.DayContainerKey;

import java.util.ArrayList;
import java.util.List;

public class DeviceStateChangesDaySet {
    private final DayContainerKey key;
    private List<DeviceStateHistory> list;
    private final long child;

    public DeviceStateChangesDaySet(DayContainerKey key, long childId) {
        this.key = key;
        this.list = new ArrayList<>();
        this.child = childId;
    }

    public List<DeviceStateHistory> getList() {
        return list;
    }

    public void addChange(DeviceStateHistory item) {
        list.add(item);
    }

    @Override
    public String toString() {
        return "DeviceStateChangesDaySet{" +
                "child=" + child +
                ", key=" + key +
                ", list=" + list.size() +
                '}';
    }
}
