package com.almevia.pnshared.helpers;

import com.google.android.gms.ads.AdRequest;

class LoadAdTask implements Runnable {
    final InterstitialAdManager outer;

    LoadAdTask(InterstitialAdManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        AdRequest request = outer.createAdRequest();
        outer.interstitialAd.get().loadAd(request);
    }
}
