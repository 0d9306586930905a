/*
 * Turns metres and metres per second into display text in the user's unit system from
 * AppPreferences. The short distance unit is used below 1000 m and the long one from there on.
 */
package com.almevia.pnshared.helpers;

import android.content.Context;

import com.almevia.pnparent.AppPreferences;

import java.text.DecimalFormat;

public class DistanceFormatter {
    public static String formatDistance(Context context, double distanceInMeters) {
        if (distanceInMeters < 1000.0) {
            long dMeters = Math.round(distanceInMeters);
            if (!AppPreferences.isMetric(context)) {
                // Under 1000 m the value is rounded to a whole number of metres or feet, e.g. 500
                // m gives 500 or 1640 (500 × 3.28084 = 1640.42).
                long dFeet = Math.round(distanceInMeters * 3.28084);
                return dFeet + " " + AppPreferences.getShortDistanceUnit(context);
            } else {
                return dMeters + " " + AppPreferences.getShortDistanceUnit(context);
            }
        } else {
            double distanceInKilometers = distanceInMeters / 1000.0;
            double distance = AppPreferences.isMetric(context) ? distanceInKilometers : 0.621371 * distanceInKilometers;
            DecimalFormat twoPlaces = new DecimalFormat("0.00");
            DecimalFormat onePlace = new DecimalFormat("0.0");
            DecimalFormat zeroPlaces = new DecimalFormat("0");
            // Precision follows the kilometre value even in imperial mode: under 10 km two
            // decimals, 10 to 30 km one, above 30 none; e.g. 15 km shows as 15.0, or 9.3 in miles
            // (15 × 0.621371 = 9.32).
            DecimalFormat formatter = distanceInKilometers < 10.0 ? twoPlaces : distanceInKilometers <= 30 ? onePlace : zeroPlaces;
            String distanceText = formatter.format(distance);
            return distanceText + " " + AppPreferences.getLongDistanceUnit(context);

        }
    }

    public static String formatSpeed(Context context, double speedInMs) {
        if (AppPreferences.isMetric(context)) {
            // 3.6 converts m/s to km/h, e.g. 10 m/s gives 36 km/h, or 22 mph (36 × 0.621371 =
            // 22.37).
            double kmh = speedInMs * 3.6;
            long km_h = Math.round(kmh);
            return km_h + " km/h";
        } else {
            double mph = speedInMs * 3.6 * 0.621371;
            long m_h = Math.round(mph);
            return m_h + " mph";
        }
    }

    public static String formatDoubledDistance(Context context, double accuracy) {
        // The value is doubled before formatting, e.g. accuracy 300 formats as 600 m.
        return formatDistance(context, accuracy * 2);
    }
}
