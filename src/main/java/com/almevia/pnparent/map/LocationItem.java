/*
 * Wraps one entry in a child's location list: the child's live position when no LocationRecord is
 * given, or a recorded stay from a history day. Live items read position, accuracy and time from
 * the LocationCache on every call, so they follow the latest cached fix; recorded items read from
 * their fixed record. Items sort live first, then by newest start time, and two items are equal
 * when they share a child id and a record, whichever history day they came from.
 */
package com.almevia.pnparent.map;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.data.history.LocationHistoryUtils;
import com.almevia.pnparent.data.history.LocationRecord;
import com.almevia.pnparent.data.history.ParentLocationHistoryDay;

import json.services.domain.ChildDeviceData;

public class LocationItem implements Comparable {
    private final LocationRecord place;
    private final ParentLocationHistoryDay record;
    /**
     * The record's child id. The live branches use it as the cache key.
     */
    private final long childId;

    public LocationItem(ParentLocationHistoryDay record) {
        this.record = record;
        this.place = null;
        this.childId = record.getChild();
    }

    public LocationItem(LocationRecord place, ParentLocationHistoryDay record) {
        this.place = place;
        this.record = record;
        this.childId = record.getChild();
    }

    /**
     * Live items (no place) sort before recorded ones, and recorded items sort by start time
     * descending; for example, starts 200 and 100 give -(200.compareTo(100)) = -1, so 200 comes
     * first.
     */
    public int compareItems(LocationItem another) {
        if (another.place == null && this.place == null) {
            return 0;
        } else if (another.place != null && this.place == null) {
            return -1;
        } else if (another.place == null && this.place != null) {
            return 1;
        } else {
            Long a = this.place.getTimeStart();
            Long b = another.place.getTimeStart();
            return -a.compareTo(b);
        }
    }

    public ParentLocationHistoryDay getRecord() {
        return record;
    }


    /**
     * Live items format the cached fix's time; recorded items format the stay's period using the
     * history day's key.
     */
    public String getDescription(FragmentActivity context) {
        if (isLiveLocation()) {
            ChildDeviceData lastLoc = LocationCache.INSTANCE.getLastLocation(childId);
            return LocationHistoryUtils.formatTime(context, lastLoc.getTimeLocation());
        } else {
            return LocationHistoryUtils.formatPeriod(context, this.record.getKey(), this.place);
        }
    }

    public LocationRecord getPlace() {
        return place;
    }

    public boolean isLiveLocation() {
        return place == null;
    }

    @Override
    public int compareTo(Object o) {
        return this.compareItems((LocationItem) o);
    }

    public long getChildId() {
        return childId;
    }

    public float getAccuracy() {
        if (isLiveLocation()) {
            ChildDeviceData d = LocationCache.INSTANCE.getLastLocation(childId);
            return  (float) d.getAccuracy();
        } else {
            return  (float) place.getAccuracy();
        }
    }

    /**
     * The history day record is left out of the comparison, which matches hashCode, since it also
     * hashes only place and childId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationItem that = (LocationItem) o;

        if (childId != that.childId) return false;
        if (place != null ? !place.equals(that.place) : that.place != null) return false;

        return true;
    }

    /**
     * For live items, each call builds a new LatLng from the latest cached fix, so the result can
     * change between calls.
     */
    public LatLng getLatLng() {
        if (isLiveLocation()) {
            ChildDeviceData d = LocationCache.INSTANCE.getLastLocation(childId);
            return new LatLng(d.getLatitude(), d.getLongitude());
        } else {
            return  new LatLng(place.getLatitude(), place.getLongitude());
        }
    }

    @Override
    public int hashCode() {
        int result = place != null ? place.hashCode() : 0;
        result = 31 * result + (int) (childId ^ (childId >>> 32));
        return result;
    }
}
