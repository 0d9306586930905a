/*
 * Holds one child's location records for one day in insertion order until sortRecords puts them in
 * order of start time. getEntries turns the records that have coordinates into LocationItem map
 * entries, newest first, and getAdjacentRecord moves through that list. getGaps builds a full
 * timeline with NoDataLocation entries added for stretches of more than 20 minutes without data.
 * ParentLocationHistorySet adds a record to every day it touches, so the same record can belong to
 * several days.
 */
package com.almevia.pnparent.data.history;

import android.content.Context;
import android.text.format.DateUtils;

import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.map.LocationItem;
import com.almevia.pnshared.helpers.LicensePrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ParentLocationHistoryDay implements Serializable,Comparable {
    /**
     * Order matters for getGaps, getLastRecord and getLastDataRecord; call sortRecords after
     * adding records out of order.
     */
    private final ArrayList<LocationRecord> records = new ArrayList<>();
    private final DayContainerKey key;
    private final long child;

    public ParentLocationHistoryDay(DayContainerKey key, long childId) {
        this.key = key;
        this.child = childId;
    }

    /**
     * Linear search using LocationItem.equals; returns -1 when the item is not in the list.
     */
    private int indexOf(List<LocationItem> items, LocationItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public int compareDay(ParentLocationHistoryDay other) {
        return getKey().compareByTime(other.getKey());
    }

    public DayContainerKey getKey() {
        return key;
    }

    /**
     * The entry list is rebuilt on every call and is newest first, so "before" (index - 1) means
     * the next newer entry. Example: with entries [c, b, a], before b gives c and after b gives a.
     * It returns null at either end or when the item is not in the list.
     */
    public LocationItem getAdjacentRecord(LocationItem item, boolean before) {
        LocationItem retval = null;
        final List<LocationItem> locationList = getEntries();
        int index = indexOf(locationList, item);
        if (index >= 0) {
            if (before) {
                index--;
                if (index >= 0) {
                    retval = locationList.get(index);
                }
            } else {
                index++;
                if (index < locationList.size()) {
                    retval = locationList.get(index);
                }
            }
        }
        return retval;
    }

    public String formatTitle(Context context) {
        return LocationHistoryUtils.formatDayDate(context, key.getTimeMidnight());
    }

    /**
     * Removes every record whose start time matches, not only the first.
     */
    public void removeRecordsAt(long timeStart) {
        final Iterator<LocationRecord> it = records.iterator();
        while (it.hasNext()) {
            final LocationRecord r = it.next();
            if (r.getTimeStart() == timeStart) {
                it.remove();
            }
        }
    }

    public void addRecord(LocationRecord record) {
        records.add(record);
    }

    public long getChild() {
        return child;
    }

    /**
     * Returns the last record in list order, which is the latest start only after sortRecords. On
     * an empty day this throws IndexOutOfBoundsException.
     */
    public LocationRecord getLastRecord() {
        return records.get(records.size() - 1);
    }

    @Override
    public int compareTo(Object another) {
        return compareDay((ParentLocationHistoryDay) another);
    }

    /**
     * Scans backward and returns the latest record in list order that has coordinates, or null if
     * none has.
     */
    public LocationRecord getLastDataRecord() {
        int i = records.size() - 1;
        while (i >= 0) {
            if (!records.get(i).hasNoCoordinates()) {
                return records.get(i);
            }
            i--;
        }
        return null;
    }

    public void sortRecords() {
        Collections.sort(records, new TimeStartComparator());
    }

    public List<LocationItem> getEntries() {
        final ArrayList<LocationItem> locations = new ArrayList<>();
        for (LocationRecord record : records) {
            // Only adding records with data
            if (!record.hasNoCoordinates()) {
                locations.add(new LocationItem(record, this));
            }
        }
        // Display the point of the current location of the device on today's day
        if (isToday()) {
            if (LocationCache.INSTANCE.hasNewerLocation(child)) {
                locations.add(new LocationItem(this));
            }
        }
        // Reversed so that index 0 is the newest entry, which both getAdjacentRecord methods rely
        // on.
        Collections.reverse(locations);
        return locations;
    }

    /**
     * Walks the records in list order and adds a gap before any record that starts more than 20
     * minutes after the previous one ended. Example: a first record at 08:00 gives a gap from
     * midnight to 07:59:59. The day ends at its last millisecond, or at server-adjusted now if
     * that is earlier, and a trailing gap is added when the last entry ends more than 20 minutes
     * before that.
     */
    public List<LocationRecord> getGaps() {
        final ArrayList<LocationRecord> result = new ArrayList<>();
        long lastTimeEnd = getKey().getTimeMidnight();
        long endOfDay = getKey().getNextDay().getTimeMidnight() - 1;
        // The local clock is shifted by the stored server time delta, so "now" follows server
        // time.
        final long now = System.currentTimeMillis() + LicensePrefs.getServerTimeDelta();
        if (endOfDay > now) {
            endOfDay = now;
        }
        for (LocationRecord locationRecord : records) {
            if (locationRecord.getTimeStart() > lastTimeEnd + DateUtils.MINUTE_IN_MILLIS * 20) {
                result.add(new NoDataLocation(lastTimeEnd, locationRecord.getTimeStart() - DateUtils.SECOND_IN_MILLIS));
            }
            result.add(locationRecord);
            lastTimeEnd = locationRecord.getTimeEnd();
        }
        // A day with no records becomes one gap from midnight to endOfDay.
        if (result.isEmpty()) {
            result.add(new NoDataLocation(lastTimeEnd, endOfDay));
        } else {
            final LocationRecord lastResult = result.get(result.size() - 1);
            if (lastResult.getTimeEnd() < endOfDay - DateUtils.MINUTE_IN_MILLIS * 20) {
                result.add(new NoDataLocation(lastResult.getTimeEnd() + DateUtils.SECOND_IN_MILLIS, endOfDay));
            }
        }
        return result;
    }

    public boolean isToday() {
        return getKey().equals(DayContainerKey.today());
    }
}
