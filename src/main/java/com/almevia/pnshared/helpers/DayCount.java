/*
 * Immutable pair of a server day and a counter for that day. forToday stamps it with the current
 * server day from LicensePrefs. It keeps the supplied count only if that count was recorded for
 * the same day, so a stored count resets to zero when the day changes. Equality and hash cover
 * both fields.
 */
package com.almevia.pnshared.helpers;

import android.content.Context;

public class DayCount {
    private final String day;
    private final int count;

    private DayCount(String day, int count) {
        this.day = day;
        this.count = count;
    }

    public static DayCount forToday(Context context, String day, int count2) {
        String currentDate = LicensePrefs.getServerDay(context);

        // Example: stored day A with count 4 keeps 4 while the server day is still A, otherwise it
        // becomes the new day with 0; a null stored day never matches.
        int count = currentDate.equals(day) ? count2 : 0;
        return new DayCount(currentDate, count);
    }

    public String getDay() {
        return day;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DayCount dayCount = (DayCount) o;
        return count == dayCount.count && (day != null ? day.equals(dayCount.day) : dayCount.day == null);
    }

    @Override
    public int hashCode() {
        int result = day != null ? day.hashCode() : 0;
        result = 31 * result + count;
        return result;
    }

    @Override
    public String toString() {
        return "DayCount{" +
                "day='" + day + '\'' +
                ", count=" + count +
                '}';
    }
}
