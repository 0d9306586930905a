/*
 * Runnable posted by InterstitialAdManager that loads its interstitial with a fresh request;
 * initAd must have set the ad first.
 */
package com.almevia.pnshared.helpers;

import com.google.android.gms.ads.AdRequest;

class LoadAdTask implements Runnable {
    final InterstitialAdManager adManager;

    LoadAdTask(InterstitialAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        AdRequest request = adManager.createAdRequest();
        adManager.interstitialAd.get().loadAd(request);
    }
}
