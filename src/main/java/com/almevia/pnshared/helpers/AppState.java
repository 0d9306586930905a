/*
 * Holds app-wide defaults and a gate that ends an activity when the AdVisibility rule holds;
 * ServerRequest reads the host lookup once.
 */
package com.almevia.pnshared.helpers;

import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;

public class AppState {
    public static final AccountType defaultPlan = AccountType.FREE;

    /**
     * The backend's host: backend.example, unless the system property "backend.host" names another.
     */
    static String getServerHost() {
        return System.getProperty("backend.host", "backend.example");
    }

    /**
     * Returns true after calling finish, so the caller should stop its own setup; a null activity
     * gives false.
     */
    public static boolean finishIfBlocked(PnActivity activity) {
        if (activity == null) return false;
        if (canShowAds(activity.getAlmeViaApplication())) {
            activity.finish();
            return true;
        } else {
            return false;
        }
    }

    public static boolean canShowAds(AbstractAlmeViaApplication application) {
        return AdVisibility.shouldShowAds(application);
    }
}
