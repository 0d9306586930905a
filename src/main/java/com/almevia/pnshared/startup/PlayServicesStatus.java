/*
 * Reads a Play services availability code once and reports it as null on success or as the code
 * otherwise. The static helper does both in one call; DeviceSyncJob uses it to fill its request.
 */
package com.almevia.pnshared.startup;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Wrapper class for getting Google Play Services Status Code.
 */
public class PlayServicesStatus {

    private final int errorCode;
    private final long timestamp;

    public PlayServicesStatus(int errorCode) {
        this.errorCode = errorCode;
        timestamp = System.currentTimeMillis();
    }

    public PlayServicesStatus(Context context) {
        this(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context));
    }

    public boolean isAvailable() {
        return errorCode == ConnectionResult.SUCCESS;
    }

    public Integer getErrorCode() {
        // Returning an Integer lets callers send null for success instead of the SUCCESS constant.
        return isAvailable() ? null : errorCode;
    }

    public static Integer getPlayServicesStatus(Context context) {
        return new PlayServicesStatus(context).getErrorCode();
    }
}
