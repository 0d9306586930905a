/*
 * Converts server timestamps to device time by subtracting the stored server time delta from
 * LicensePrefs. It then measures remaining time, elapsed time or freshness windows against the
 * device clock. The ChildDeviceData checks treat a null record or a non-positive timestamp as not
 * recent.
 */
package com.almevia.pnshared.helpers;

import json.services.domain.ChildDeviceData;

public class DeviceTimeUtils {
    public static long timeUntil(long serverTime) {
        long deviceTimeDelay = LicensePrefs.getServerTimeDelta();
        long now = System.currentTimeMillis();
        // Example: serverTime 10000 with delta 2000 maps to device time 8000; at now 5000 the
        // result is 3000, and any time already past clamps to 0.
        long deviceTime = serverTime - deviceTimeDelay;
        long remaining = deviceTime - now;
        return remaining <= 0 ? 0 : remaining;
    }

    public static Long getLocationTime(ChildDeviceData cdd) {
        return cdd != null && cdd.getTimeLocation() > 0 ? cdd.getTimeLocation() : null;
    }

    public static boolean isWithin(long serverTime, long durationMillis) {
        return isWithinAt(serverTime, durationMillis, System.currentTimeMillis());
    }

    /**
     * True while the converted time plus the window is still after deviceTime, e.g. converted 1000
     * with window 300000 stays true until device time 301000.
     */
    public static boolean isWithinAt(long serverTime, long durationMillis, long deviceTime) {
        return (serverTime - LicensePrefs.getServerTimeDelta()) + durationMillis > deviceTime;
    }

    /**
     * Not clamped: a server time that maps into the future gives a negative result.
     */
    public static long elapsedSince(long serverTime) {
        return System.currentTimeMillis() - (serverTime - LicensePrefs.getServerTimeDelta());

    }

    /**
     * Windows used below: 300000 ms is five minutes, 1800000 ms is thirty minutes, and
     * isLocationFresh uses 54.5 seconds.
     */
    public static boolean isRecentlyReceived(ChildDeviceData cdd) {
        return cdd != null && cdd.getTimeReceived() > 0 && isWithin(cdd.getTimeReceived(), 300000L);
    }

    public static boolean isReceivedWithinHalfHour(ChildDeviceData cdd) {
        return cdd != null && cdd.getTimeReceived() > 0 && isWithin(cdd.getTimeReceived(), 1800000L);
    }

    public static boolean isLocationRecent(ChildDeviceData cdd) {
        return cdd != null && cdd.getTimeLocation() > 0 && isWithin(cdd.getTimeLocation(), 300000L);
    }

    public static boolean isLocationFresh(ChildDeviceData cdd) {
        return cdd != null && cdd.getTimeLocation() > 0 && isWithin(cdd.getTimeLocation(), 54500);
    }
}
