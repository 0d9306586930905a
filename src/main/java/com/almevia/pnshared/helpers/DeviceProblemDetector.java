/*
 * Collects the connectivity and location conditions that may stop the device from reporting, as a
 * set of DeviceProblem values. getDeviceProblems checks location permission and providers, Wi-Fi,
 * active network connectivity and the mobile-data switch. The mobile-data state comes from a
 * reflective call; when that call yields null, the problem is simply not reported. An empty set
 * means none of the checks failed.
 */
package com.almevia.pnshared.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import json.services.domain.DeviceProblem;

public class DeviceProblemDetector {
    public static Boolean isMobileDataEnabled(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class connectivityClass = null;
        try {
            connectivityClass = Class.forName(connectivityManager.getClass().getName());
            // getMobileDataEnabled is looked up by reflection on the runtime class; any failure
            // (missing method, access or invocation error) returns null rather than a guessed
            // value.
            Method method = connectivityClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            return (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
            return null;
        }
    }

    public static Set<DeviceProblem> getDeviceProblems(Context context, boolean real) {
        HashSet<DeviceProblem> problems = new HashSet<>();

        // Without fine-location permission both provider flags are forced false, so GPS_OFF and
        // NETWORK_OFF are both reported even if the providers are on.
        boolean hasLocationPermission = ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = hasLocationPermission && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = hasLocationPermission && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When real is false, Wi-Fi is never queried and WIFI_OFF is never added; the other checks
        // run either way.
        boolean wifiEnabled = real ? wifiManager.isWifiEnabled() : false;
        if (real && !wifiEnabled) problems.add(DeviceProblem.WIFI_OFF);
        if (!gpsEnabled) problems.add(DeviceProblem.GPS_OFF);
        if (!networkEnabled) problems.add(DeviceProblem.NETWORK_OFF);
        ConnectivityManager conectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NO_INTERNET.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        Boolean isMobileDataEnable = DeviceProblemDetector.isMobileDataEnabled(context);
        if (isMobileDataEnable != null && !isMobileDataEnable) problems.add(DeviceProblem.MOBILE_DATA_OFF);
        if (!isConnected) problems.add(DeviceProblem.NO_INTERNET);
        return problems;
    }

}
