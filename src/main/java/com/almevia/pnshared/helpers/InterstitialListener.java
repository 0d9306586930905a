/*
 * Reacts to interstitial events for InterstitialAdManager. Opening bumps the stored usage count
 * and marks the ad as showing. Closing clears that mark and starts loading the next ad. Load
 * failures and leaving the app are only logged.
 */
package com.almevia.pnshared.helpers;

import com.google.android.gms.ads.AdListener;
import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.AlmeViaParentApplication;

import app.log.AppLog;

class InterstitialListener extends AdListener {
    final InterstitialAdManager adManager;
    final AlmeViaParentApplication application;

    InterstitialListener(InterstitialAdManager adManager, AlmeViaParentApplication application) {
        this.adManager = adManager;
        this.application = application;
    }

    @Override
    public void onAdClosed() {
        AppLog.log("closed");
        adManager.adShowing.set(false);
        adManager.loadAdOnMainThread(application);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed load is not retried here; the next load is requested only after a close.
        AppLog.log("Error on Load");
    }

    @Override
    public void onAdLeftApplication() {
        AppLog.log("Left App");
    }

    @Override
    public void onAdOpened() {
        AppLog.log("opened >");
        int currentCount = AppPreferences.updateUsageCounts(application);
        AppLog.log("New Count: " + currentCount);
        adManager.adShowing.set(true);
    }
}
