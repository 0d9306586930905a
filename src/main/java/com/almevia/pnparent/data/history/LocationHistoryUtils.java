/*
 * Static helpers for location history. They pick the record class that fits a reading, format
 * dates and times using the device's locale and 12/24-hour setting, and convert a record into a
 * ChildDeviceData. formatPeriod clips a record's interval to the day being displayed, so records
 * that cross midnight show the day's bounds.
 */
package com.almevia.pnparent.data.history;

import android.content.Context;
import android.text.format.DateFormat;

import com.almevia.pnparent.cache.ParentLocationHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import json.domain.enums.ChildActivity;
import json.domain.enums.ChildErrorType;
import json.services.domain.ChildDeviceData;

public class LocationHistoryUtils {
    /**
     * Two tests choose among four classes: an equal start and end gives a start-only record, and
     * the presence of coordinates adds the coordinate variant. Example: start == end with no
     * coordinates gives LocationStartRecord.
     */
    public static LocationRecord createRecord(ParentLocationHistory reading) {
        if (reading.getTimeStart() == reading.getTimeEnd()) {
            if (reading.hasNoCoordinates()) {
                return new LocationStartRecord(reading);
            } else {
                return new LocationStartCoordinatesRecord(reading);
            }
        } else {
            if (reading.hasNoCoordinates()) {
                return new LocationEndRecord(reading);
            } else {
                return new LocationEndCoordinatesRecord(reading);
            }
        }
    }

    public static String formatDate(Context context, final long timeInMillis) {
        return DateFormat.getDateFormat(context).format(new Date(timeInMillis));
    }

    /**
     * An instant is shown as a single time. An interval is shown as "start - end", with each side
     * clipped to the day. Example: a 24-hour record from 22:00 the previous day to 01:00 starts
     * before this day's midnight, so it is shown as "00:00:00 - 01:00:00".
     */
    public static String formatPeriod(Context context, DayContainerKey day, LocationRecord record) {
        String retval = "";
        if (record.getTimeStart() == record.getTimeEnd()) {
            retval = formatTime(context, record.getTimeStart());
        } else {
            final SimpleDateFormat hmsTimeFormat = getTimeFormat(context);
            final boolean startsInThisDay = record.getTimeStart() >= day.getTimeMidnight();
            // The end is compared with the next day's midnight; an end at or past it is shown as
            // 23:59:59 instead.
            final boolean endsAfterThisDay = record.getTimeEnd() >= day.getNextDay().getTimeMidnight();

            retval = hmsTimeFormat.format(toDateOrStartOfDay(startsInThisDay, record.getTimeStart())) +
                    " - " +
                    hmsTimeFormat.format(toDateOrEndOfDay(!endsAfterThisDay, record.getTimeEnd()));
        }
        return retval;
    }

    public static String formatRecordDate(Context context, LocationRecord record) {
        return formatDate(context, record.getTimeEnd());
    }

    public static SimpleDateFormat getTimeFormat(Context context) {
        // The 24-hour pattern includes seconds, while the 12-hour pattern shows only hours,
        // minutes and the AM/PM marker.
        return DateFormat.is24HourFormat(context) ? new SimpleDateFormat("HH:mm:ss")
                : new SimpleDateFormat("hh:mm aa");
    }

    /**
     * Only the time of day of the returned Date is printed by the time format, so taking today's
     * date from Calendar.getInstance() does not change the output.
     */
    private static Date toDateOrStartOfDay(boolean isDate, long timeInMillis) {
        if (isDate) {
            return new Date(timeInMillis);
        } else {
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTime();
        }
    }

    /**
     * Battery, location time and received time all come from the start of the record. Activity is
     * fixed as UNKNOWN with confidence 100, and the error type comes from the record's problems
     * together with its start battery.
     */
    public static ChildDeviceData toChildDeviceData(long childId, LocationRecord record) {
        final ChildDeviceData result = new ChildDeviceData();
        result.setAccuracy(record.getAccuracy());
        result.setChildId(childId);
        result.setBatteryInPercent(record.getBatteryStart());
        result.setChildActivity(ChildActivity.UNKNOWN);
        result.setChildActivityConfidence(100);
        result.setErrorType(ChildErrorType.convert(record.getProblems(), record.getBatteryStart()));
        result.setLatitude(record.getLatitude());
        result.setLongitude(record.getLongitude());
        result.setTimeLocation(record.getTimeStart());
        result.setTimeReceived(record.getTimeStart());
        return result;
    }

    public static String formatDayDate(Context context, long timeInMillis) {
        return getDayFormat(context).format(new Date(timeInMillis));
    }

    /**
     * The pattern gives two-digit day and month, a four-digit year and the abbreviated weekday in
     * parentheses, in the default locale.
     */
    public static SimpleDateFormat getDayFormat(Context context) {
        return new SimpleDateFormat("dd.MM.yyyy '('EEE')'");
    }

    /**
     * Counterpart of toDateOrStartOfDay that gives the last millisecond of a day; here too only
     * the time of day affects the formatted text.
     */
    private static Date toDateOrEndOfDay(boolean isDate, long timeInMillis) {
        if (isDate) {
            return new Date(timeInMillis);
        } else {
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            return cal.getTime();
        }
    }

    public static String formatTime(Context context, final long timeInMillis) {
        return getTimeFormat(context).format(new Date(timeInMillis));
    }
}
