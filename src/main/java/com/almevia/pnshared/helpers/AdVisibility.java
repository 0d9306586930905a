/*
 * Decides whether ads apply: true only when there is no paid license and either the application
 * reports an expired license or StartupTasks reports the daily limit exceeded.
 */
package com.almevia.pnshared.helpers;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.startup.StartupTasks;

public class AdVisibility {
    public static boolean shouldShowAds(AbstractAlmeViaApplication application) {
        boolean hasPaidLicense = LicensePrefs.hasPaidLicense(application);
        boolean canShowAds = StartupTasks.isDailyLimitExceeded(application);
        boolean hasActivity = application.isLicenseExpired();
        return !hasPaidLicense && (hasActivity || canShowAds);
    }
}
