// Stand-in for the Google Play services AdListener: the callbacks of an ad; with the stand-in ads
// only onAdFailedToLoad (no fill) is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
