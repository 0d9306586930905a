/*
 * Static startup steps used by the app: cache setup and reset, starting the in-app billing
 * service, checking the free daily usage limit, starting a license check, and applying a
 * register-validate result to caches and preferences. None of the methods keeps state; each works
 * only on the application or context passed in. SyncValidator calls applyValidationData and then
 * startPurchases, so the history and zone caches are cleared before purchases are fetched again.
 */
package com.almevia.pnshared.startup;

import android.content.Context;
import android.content.Intent;

import app.log.AppLog;
import com.android.vending.licensing.f;
import com.android.vending.licensing.m;
import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.cache.CacheRegistry;
import com.almevia.pnparent.cache.ChildGeofenceCache;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.HistoryCache;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.iab.IabStartupService;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.LicenseUtils;

import java.util.ArrayList;
import java.util.List;

import json.services.domain.ChildDataControlKombi;
import json.services.domain.ParentExtras;
import json.services.param.RegisterInitialResult;
import json.services.param.RegisterValidateResult;

public class StartupTasks {

    public static String loadDeviceId(Context context) {
        // Returns the string from LicenseUtils.getLicenseStatus unchanged.
        return LicenseUtils.getLicenseStatus(context);
    }

    public static void initBilling(final AbstractAlmeViaApplication application) {
        CacheRegistry.initApplication(application);
    }

    public static void startIabService(final AbstractAlmeViaApplication application,
            RegisterInitialResult data) {
        // Starts the same service as the end of startPurchases, but clears no caches.
        Intent intent = new Intent(application, IabStartupService.class);
        application.startService(intent);
    }

    public static void startPurchases(final AbstractAlmeViaApplication application,
            RegisterValidateResult data) {
        // clear IAB caches without subscription
        if (!LicensePrefs.hasHistorySubscription(application)) {
            HistoryCache.INSTANCE.clearAll(application);
        }
        if (!LicensePrefs.hasZoneSubscription(application)) {
            ChildGeofenceCache.INSTANCE.clearAll(application);
        }
        // now retrieve purchases
        Intent intent = new Intent(application, IabStartupService.class);
        application.startService(intent);
    }

    public static boolean isDailyLimitExceeded(AbstractAlmeViaApplication application) {
        // A paid license never hits the limit.
        if (!LicensePrefs.hasPaidLicense(application)) {
            int usageCount = AppPreferences.getStatePositionRequest(application)
                    .dailyUse(application).getCount();
            int maxUsage = AppPreferences.getMaxUsageCountPerDay(application);
            // The comparison is strict: with a maximum of 5, a count of 5 is still allowed and 6
            // is exceeded.
            return usageCount > maxUsage;
        } else {
            return false;
        }
    }

    public static void stopBilling(final Context application) {
        CacheRegistry.resetAll(application);
    }

    public static void startLicenseCheck(final AbstractAlmeViaApplication application) {
        LicenseCallback callback = new LicenseCallback(application);
        // The callback carries the application, so its handlers can save license data or exit the
        // app.
        f checker = new f(application, new m());
        checker.a(callback);
    }

    public static void applyValidationData(final AbstractAlmeViaApplication application,
            RegisterValidateResult data) {
        AppLog.debug("Done!");
        // A null state leaves the location and geofence-state caches and refreshState untouched.
        if (data.getState() != null) {
            final List locations = new ArrayList();
            for (ChildDataControlKombi child : data.getState()) {
                // Each child entry is converted with toData before the cache update; the list is
                // raw-typed.
                locations.add(child.toData());
            }
            LocationCache.INSTANCE.updateLocations(locations, application);
            GeofenceStateCache.INSTANCE.mergeAll(application, data.getGuards());
            application.refreshState();
        }
        ParentExtras extras = data.getParentExtras();
        if (extras != null) {
            AppPreferences.saveBasicSkus(application, extras.getProductsBasic());
            AppPreferences.saveHistorySkus(application, extras.getProductsHistory());
            AppPreferences.saveZoneSkus(application, extras.getProductsZone());
            AppPreferences.saveAdSettings(application,
                    extras.getInterstitialFrequency(), extras.getDailyMaxUsage());
            // An expired response stores both expiry dates. Any other response resets the trial,
            // so a later non-expired answer undoes an earlier expiry.
            if (extras.isExpired()) {
                LicensePrefs.setTrialExpired(application, extras.getExpireDateNormal());
                LicensePrefs.setSpecialLicenseExpired(application, extras.getExpireDateSpecial());
            } else {
                LicensePrefs.resetTrial(application);
            }
        }
    }
}
