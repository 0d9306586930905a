/*
 * Runs on the UI thread for InterstitialAdManager.showAd and shows the interstitial only if it has
 * finished loading; otherwise it just logs the loaded state.
 */
package com.almevia.pnshared.helpers;

import app.log.AppLog;

class ShowAdTask implements Runnable {
    final InterstitialAdManager adManager;

    ShowAdTask(InterstitialAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        AppLog.log("Loaded:" + adManager.interstitialAd.get().isLoaded());
        if (adManager.interstitialAd.get().isLoaded()) {
            adManager.interstitialAd.get().show();
        }
    }
}
