package com.almevia.pnshared.helpers;

import app.log.AppLog;

class ShowAdTask implements Runnable {
    final InterstitialAdManager outer;

    ShowAdTask(InterstitialAdManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        AppLog.log("Loaded:" + outer.interstitialAd.get().isLoaded());
        if (outer.interstitialAd.get().isLoaded()) {
            outer.interstitialAd.get().show();
        }
    }
}
