/*
 * Owns a single lazily created interstitial ad and a flag recording whether it is on screen.
 * initAd builds the ad once with InterstitialListener and queues a load on the main looper through
 * LoadAdTask. showAd initialises if needed and then queues ShowAdTask on the current activity's UI
 * thread. It does so only when nothing is showing, an activity exists and the frequency rule
 * allows. The listener clears the flag and reloads after each close, so every shown ad is followed
 * by a fresh load.
 */
package com.almevia.pnshared.helpers;

import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.medicgeo.app.R;
import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.startup.StartupTasks;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class InterstitialAdManager {

    AtomicReference<InterstitialAd> interstitialAd = new AtomicReference<>();
    AtomicBoolean adShowing = new AtomicBoolean();


    final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void initAd(final AlmeViaParentApplication application) {
        // Only the first call creates the ad; later calls leave the existing instance and its load
        // alone.
        if (this.interstitialAd.get() == null) {
            InterstitialAd interstitialAd = new InterstitialAd(application);
            interstitialAd.setAdUnitId(application.getString(R.string.ad_unit_id_interstitial));
            interstitialAd.setAdListener(new InterstitialListener(this, application));
            this.interstitialAd.set(interstitialAd);
            loadAdOnMainThread(application);
        }
    }

    public void showAd(final AlmeViaParentApplication application) {
        initAd(application);
        if (!adShowing.get()) {
            PnActivity activity = application.getActivityTracker().getCurrentActivity();
            if (activity != null && canShowAd(application)) {
                activity.runOnUiThread(new ShowAdTask(this));
            }
        }
    }

    final void loadAdOnMainThread(AlmeViaParentApplication application) {
        Handler handler = new Handler(application.getMainLooper());
        // Loading always runs on the main thread, whichever thread calls this.
        handler.post(new LoadAdTask(this));
    }

    private boolean canShowAd(AlmeViaParentApplication application) {
        // An exceeded daily limit blocks the ad before the frequency preference is read; otherwise
        // PositionUpdateService decides from that frequency.
        if (StartupTasks.isDailyLimitExceeded(application)) return false;
        int freq = AppPreferences.getInterstitialFrequency(application);
        return (PositionUpdateService.shouldShowInterstitial(application, freq, "Interstital"));
    }
}
