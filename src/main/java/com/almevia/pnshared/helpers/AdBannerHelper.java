/*
 * Manages one banner ad view inside a layout. create looks up the banner view, and the constructor
 * starts loading an ad right away, with a BannerListener that reports ad events to analytics. The
 * static layout getters use the same paid-license check to pick the with-ad or plain layout
 * variant. A layout without the banner view yields a helper whose methods do nothing. The host
 * forwards pause, resumeOrHide and destroy from its lifecycle, and after destroy the helper is
 * inert.
 */
package com.almevia.pnshared.helpers;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.medicgeo.app.R;

public class AdBannerHelper {


    private AdView bannerView;
    Application application;

    private AdBannerHelper(AdView bannerView, Application application, Long startTime) {
        this.bannerView = bannerView;
        this.application = application;
        if (this.bannerView != null) {
            loadAd(startTime);
        }
    }

    public static AdBannerHelper create(View view, Application application, Long startTime) {
        AdView adView = (AdView) view.findViewById(R.id.adViewBanner);
        if (adView == null) {
            // With no banner in this layout, a helper with null fields is returned so callers
            // never need a null check; the constructor and every instance method then skip their
            // work.
            return new AdBannerHelper(null, null, null);
        } else {
            return new AdBannerHelper(adView, application, startTime);
        }
    }

    private void loadAd(final Long startTime) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // startTime travels with the listener and is attached to every analytics event it sends.
        bannerView.setAdListener(new BannerListener(this, startTime));
        bannerView.loadAd(adRequest);
    }

    public static boolean adsEnabled(Context context) {
        return !LicensePrefs.hasPaidLicense(context);
    }

    public static int getBannerLayout(Context context) {
        return adsEnabled(context) ? R.layout.activity_childdetail_inner_withad : R.layout.activity_childdetail_inner;
    }

    public static int getHomeLayout(Context context) {
        return adsEnabled(context) ? R.layout.fragment_home_normal_withad : R.layout.fragment_home_normal;
    }

    public static int getMapLayout(Context context) {
        return adsEnabled(context) ? R.layout.fragment_fullposition_map_withad : R.layout.fragment_fullposition_map;
    }

    public void pause() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    public void resumeOrHide() {
        if (bannerView != null) {
            // The license is checked again on every resume, so a purchase made while the screen
            // was paused hides the banner without reloading the layout.
            if (adsEnabled(application)) {
                bannerView.resume();
            } else {
                bannerView.pause();
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    public void destroy() {
        if (bannerView != null) {
            // The listener is detached before destroy so no further events reach analytics;
            // nulling bannerView turns repeat calls into no-ops.
            bannerView.removeAllViews();
            bannerView.setAdListener(null);
            bannerView.destroy();
            bannerView = null;
            application = null;
        }
    }
}
