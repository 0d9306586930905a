/*
 * Comparator that orders location records by ascending start time, used by
 * ParentLocationHistoryDay.sortRecords. It is a raw Comparator that casts its arguments, so any
 * object that is not a LocationRecord causes a ClassCastException.
 */
package com.almevia.pnparent.data.history;

import java.io.Serializable;
import java.util.Comparator;

public class TimeStartComparator implements Serializable, Comparator {

    public int compareByTimeStart(LocationRecord first, LocationRecord second) {
        return first.getTimeStart() == second.getTimeStart() ? 0 : Long.valueOf(first.getTimeStart()).compareTo(second.getTimeStart());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTimeStart((LocationRecord) o1, (LocationRecord) o2);
    }
}
