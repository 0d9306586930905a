/*
 * Holds one child's location history as a TreeMap of days in ascending order of midnight time.
 * Each added record is placed in every day its interval touches, and days are created on demand;
 * removeAggregate undoes this by matching start times. getAdjacentRecord tries the item's own day
 * first and then moves to the neighbouring day in newest-first order, so navigation crosses
 * midnight. sortRecords should be called after loading so that each day's order-dependent methods
 * see records in order of start time.
 */
package com.almevia.pnparent.data.history;

import com.almevia.pnparent.cache.ParentLocationHistory;
import com.almevia.pnparent.map.LocationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import json.services.domain.LatLngHistoryAggregate;

public class ParentLocationHistorySet {
    private final long child;
    /**
     * Ordered by DayContainerKey.compareTo, so the first entry is the oldest day and lastEntry is
     * the most recent day.
     */
    private final TreeMap<DayContainerKey, ParentLocationHistoryDay> days;

    public ParentLocationHistorySet(long childId) {
        this.child = childId;
        this.days = new TreeMap<>();
    }

    /**
     * ParentLocationHistoryDay does not override equals, so this finds the day by object identity.
     */
    private int indexOfDay(List<ParentLocationHistoryDay> days, ParentLocationHistoryDay day) {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).equals(day)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * item.getRecord() is the day that holds the item. When the day has no neighbour in the
     * requested direction, the search moves to the next day in the newest-first list: "before"
     * goes to the newer day and takes its last, oldest entry, while "after" goes to the older day
     * and takes its first, newest entry. A neighbouring day with no entries gives null rather than
     * being skipped.
     */
    public LocationItem getAdjacentRecord(LocationItem item, boolean before) {
        LocationItem retval = item.getRecord().getAdjacentRecord(item, before);
        if (retval == null) {
            final List<ParentLocationHistoryDay> dayList = getDaysNewestFirst();
            int index = indexOfDay(dayList, item.getRecord());
            if (index < 0) {
                retval = null;
            } else if (before) {
                index--;
                if (index >= 0) {
                    List<LocationItem> entries = dayList.get(index).getEntries();
                    index = entries.size() - 1;
                    if (index >= 0) {
                        retval = entries.get(index);
                    } else {
                        retval = null;
                    }
                } else {
                    retval = null;
                }
            } else {
                index++;
                if (index < dayList.size()) {
                    List<LocationItem> entries = dayList.get(index).getEntries();
                    if (entries.size() > 0) {
                        retval = entries.get(0);
                    } else {
                        retval = null;
                    }
                } else {
                    retval = null;
                }
            }
        }
        return retval;
    }

    /**
     * "before" maps to higherEntry, the later day, which matches the newest-first meaning used by
     * getAdjacentRecord. The result is null at either end of the map.
     */
    public Map.Entry<DayContainerKey, ParentLocationHistoryDay> getAdjacentDay(ParentLocationHistoryDay currentDay, boolean before) {
        return before ?
                days.higherEntry(currentDay.getKey()) :
                days.lowerEntry(currentDay.getKey());
    }

    /**
     * Returns the live map, so changes made by callers affect this set.
     */
    public TreeMap<DayContainerKey, ParentLocationHistoryDay> getDays() {
        return days;
    }

    /**
     * Example: a record from Monday 23:50 to Tuesday 00:10 is added to both Monday and Tuesday,
     * and each day gets a new container on first use.
     */
    public void addRecord(LocationRecord record) {
        final Set<DayContainerKey> dayKeys = DayContainerKey.daysBetween(record.getTimeStart(), record.getTimeEnd());
        for (DayContainerKey key : dayKeys) {
            if (!days.containsKey(key)) {
                days.put(key, new ParentLocationHistoryDay(key, child));
            }
            days.get(key).addRecord(record);
        }
    }

    public void addReading(ParentLocationHistory reading) {
        addRecord(LocationHistoryUtils.createRecord(reading));
    }

    /**
     * Visits every day the aggregate spans and removes records whose start time equals the
     * aggregate's start; days missing from the map are skipped.
     */
    public void removeAggregate(LatLngHistoryAggregate aggregate) {
        final Set<DayContainerKey> dayKeys = DayContainerKey.daysBetween(aggregate.getTimeStart(), aggregate.getTimeEnd());
        for (DayContainerKey key : dayKeys) {
            ParentLocationHistoryDay d = days.get(key);
            if (d != null) {
                d.removeRecordsAt(aggregate.getTimeStart());
            }
        }
    }

    /**
     * Walks the days newest first and returns the last coordinate-bearing record of the first day
     * that has one.
     */
    public LocationRecord getFirstRecord() {
        if (!isEmpty()) {
            for (Map.Entry<DayContainerKey, ParentLocationHistoryDay> entry : days.descendingMap().entrySet()) {
                final LocationRecord r = entry.getValue().getLastDataRecord();
                if (r != null) {
                    return r;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public LocationRecord getLastRecord() {
        // Takes the last record of the latest day; this is the latest start only after
        // sortRecords.
        return days.isEmpty() ? null : days.lastEntry().getValue().getLastRecord();
    }

    public void sortRecords() {
        for (Map.Entry<DayContainerKey, ParentLocationHistoryDay> entry : days.entrySet()) {
            entry.getValue().sortRecords();
        }
    }

    public boolean isEmpty() {
        return days.isEmpty();
    }

    /**
     * Copies the values, sorts them in ascending order of midnight and reverses the copy; changing
     * the returned list does not touch the map.
     */
    public List<ParentLocationHistoryDay> getDaysNewestFirst() {
        final ArrayList<ParentLocationHistoryDay> newestFirst = new ArrayList<>(days.values());
        Collections.sort(newestFirst);
        Collections.reverse(newestFirst);
        return newestFirst;
    }

    public ParentLocationHistoryDay getLastDay() {
        return isEmpty() ? null : days.lastEntry().getValue();
    }

    @Override
    public String toString() {
        return "ParentLocationHistorySet{" +
                "child=" + child +
                ", data=" + days.size() +
                '}';
    }
}
