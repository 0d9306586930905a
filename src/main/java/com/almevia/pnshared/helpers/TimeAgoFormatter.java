/*
 * Formats an elapsed time in milliseconds as localized "ago" text. It picks seconds, minutes,
 * hours or days and wraps the number in the prefix and suffix strings from resources.
 */
package com.almevia.pnshared.helpers;

import android.content.Context;

import com.medicgeo.app.R;

public class TimeAgoFormatter {

    public static String formatUnits(Context context, int type, int number) {
        String before = context.getString(R.string.status_time_ago_prefix);
        String after = context.getString(R.string.status_time_ago_postfix);
        // Empty prefix or suffix strings add no stray spaces.
        String beforeSpace = before.length() > 0 ? before + " " : "";
        String afterSpace = after.length() > 0 ? " " + after : "";
        return beforeSpace + number + " " + context.getResources().getString(type) + afterSpace;
    }

    public static String formatTimeAgo(Context context, long timeMillis) {
        // Negative elapsed times are treated as 0.
        timeMillis = timeMillis < 0 ? 0 : timeMillis;

        String timeText;
        if (timeMillis < 95000l) {
            // Seconds round up to the next multiple of five strictly above the value: 0 ms gives
            // 5, 12000 ms gives 15, 94999 ms gives 95.
            int sec5 = ((int) Math.round(Math.floor(timeMillis / 1000.0 / 5.0)) + 1) * 5;
            timeText = formatUnits(context, R.string.status_time_seconds, sec5);
        } else if (timeMillis < 1000l * 60l * 120l) {// 120 min
            // From 95 s up to 120 min, minutes round to nearest, e.g. 95000 ms gives 2 (1.58);
            // hours and days round the same way, so 48 h shows as 2 days.
            int min = Math.round(timeMillis / (1000.0f * 60.0f));
            timeText = formatUnits(context, R.string.status_time_minutes, min);
        } else if (timeMillis < 1000l * 60l * 60l * 48l) { // 48 h
            int h = Math.round(timeMillis / (1000.0f * 60.0f * 60.0f));
            timeText = formatUnits(context, R.string.status_time_hours, h);
        } else { // days...
            int d = Math.round(timeMillis / (1000.0f * 60.0f * 60.0f * 24.0f));
            timeText = formatUnits(context, R.string.status_time_days, d);
        }
        return timeText;
    }
}
