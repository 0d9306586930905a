/*
 * Represents one calendar day in the default time zone as an immutable key whose identity is the
 * millisecond time of that day's local midnight; equals, hashCode and the comparisons look only at
 * that value. The static factories pass new keys through a shared ConcurrentHashMap, so repeated
 * requests for the same day normally get one shared instance. Each instance also remembers its
 * successor after the first request. daysBetween walks these successor links from the start day to
 * the end day to list every day that a time span touches.
 */
package com.almevia.pnparent.data.history;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DayContainerKey implements Serializable, Comparable {
    private final int day;
    private final int month;
    private final int year;
    /**
     * Local midnight of this day in milliseconds, and the only field that equals, hashCode and the
     * ordering use.
     */
    private final long timeMidnight;
    /**
     * Transient, so a deserialized key starts with null and computes its successor again on first
     * use.
     */
    private transient volatile DayContainerKey nextDay; //will not be serialized

    /**
     * GregorianCalendar is lenient by default and months are zero-based, so out-of-range fields
     * roll over: (year, 11, 32) becomes day 1, month 0 of the next year. getNextDay relies on this
     * when it passes day + 1.
     */
    public DayContainerKey(int year, int month, int day) {
        GregorianCalendar cal = new GregorianCalendar(year, month, day);
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        this.month = cal.get(Calendar.MONTH);
        this.year = cal.get(Calendar.YEAR);
        this.timeMidnight = cal.getTimeInMillis();
    }

    /**
     * The (0, 0, 0) values are overwritten by setTimeInMillis; clearing the time fields then moves
     * the instant back to midnight, so any time of day within a day gives the same timeMidnight.
     */
    public DayContainerKey(long timeInMillis) {
        GregorianCalendar cal = new GregorianCalendar(0, 0, 0);
        cal.setTimeInMillis(timeInMillis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        this.month = cal.get(Calendar.MONTH);
        this.year = cal.get(Calendar.YEAR);
        this.timeMidnight = cal.getTimeInMillis();
    }

    public static DayContainerKey today() {
        return intern(new DayContainerKey(System.currentTimeMillis()));
    }

    public static DayContainerKey forTimeMillis(long timeInMillis) {
        return intern(new DayContainerKey(timeInMillis));
    }

    /**
     * Returns every day touched by the closed range from timeFrom to timeTo. A reversed range
     * gives an empty set, and equal times or two times on the same day give a single day. Example:
     * Monday 22:00 to Wednesday 01:00 starts with Monday, adds Tuesday and then Wednesday, and
     * stops once day.timeMidnight reaches Wednesday's midnight.
     */
    public static Set<DayContainerKey> daysBetween(long timeFrom, long timeTo) {
        final DayContainerKey from = DayContainerKey.forTimeMillis(timeFrom);
        final Set<DayContainerKey> retval;
        if (timeFrom == timeTo) {
            retval = Collections.singleton(from);
        } else if (timeTo < timeFrom) {
            retval = Collections.emptySet();
        } else {
            final DayContainerKey to = DayContainerKey.forTimeMillis(timeTo);
            if (to.equals(from)) {
                retval = Collections.singleton(from);
            } else {
                final HashSet<DayContainerKey> result = new HashSet<>();
                DayContainerKey day = from;
                result.add(day);
                while (day.timeMidnight < to.timeMidnight) {
                    day = day.getNextDay();
                    result.add(day);
                }
                retval = result;
            }
        }
        return retval;
    }

    /**
     * Interning cache keyed by midnight millis; entries are only ever added.
     */
    private static final ConcurrentHashMap<Long, DayContainerKey> dayCache = new ConcurrentHashMap<>();

    /**
     * Equality is by timeMidnight, so two instances for the same day still compare equal if both
     * get created; callers should use equals rather than ==.
     */
    private static DayContainerKey intern(DayContainerKey day) {
        if (dayCache.containsKey(day.timeMidnight)) {
            return dayCache.get(day.timeMidnight);
        } else {
            dayCache.put(day.timeMidnight, day);
            return day;
        }
    }

    public int compareByTime(DayContainerKey other) {
        return Long.valueOf(timeMidnight).compareTo(other.timeMidnight);
    }

    public long getTimeMidnight() {
        return timeMidnight;
    }

    /**
     * The successor is built from day + 1 through the lenient constructor, so month and year ends
     * roll over correctly, and it is interned and stored so later calls return the same object.
     */
    public DayContainerKey getNextDay() {
        DayContainerKey retval = nextDay; //cached per instance to reduce allocations
        if (retval == null) {
            retval = intern(new DayContainerKey(year, month, day + 1));
            nextDay = retval;
        }
        return retval;
    }

    @Override
    public int compareTo(Object another) {
        return compareByTime((DayContainerKey) another);
    }

    @Override
    public boolean equals(Object o) {
        // Checking that both objects are the same
        if (this == o) {
            return true;
        }
        // Checking it's not null && identical class
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DayContainerKey that = (DayContainerKey) o;
        return timeMidnight == that.timeMidnight;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit midnight value into an int the same way Long.hashCode does, which keeps
        // it consistent with equals.
        return (int) (timeMidnight ^ (timeMidnight >>> 32));
    }

    @Override
    public String toString() {
        return "DayContainerKey{" +
                "day=" + day +
                ", month=" + month +
                ", year=" + year +
                ", timeMidnight=" + timeMidnight +
                '}';
    }
}
