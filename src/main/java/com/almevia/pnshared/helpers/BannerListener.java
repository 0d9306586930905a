/*
 * Forwards each banner ad callback from the Google Mobile Ads SDK to analytics as an Ads/Ad_Banner
 * action event. The callback name is the label, and the start time comes from AdBannerHelper.
 */
package com.almevia.pnshared.helpers;

import com.google.android.gms.ads.AdListener;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;

class BannerListener extends AdListener {
    final AdBannerHelper bannerHelper;
    final Long timestamp;

    BannerListener(AdBannerHelper bannerHelper, Long timestamp) {
        this.bannerHelper = bannerHelper;
        this.timestamp = timestamp;
    }

    @Override
    public void onAdClosed() {
        // application is read from the owning helper when each event fires, not when the listener
        // was created.
        AnalyticsHelper.sendActionEvent(bannerHelper.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdClosed", timestamp);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is appended to the label, so each failure code shows up as its own label,
        // e.g. code 2 gives onAdFailedToLoad-2.
        AnalyticsHelper.sendActionEvent(bannerHelper.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdFailedToLoad-" + errorCode, timestamp);
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsHelper.sendActionEvent(bannerHelper.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdLeftApplication", timestamp);
    }

    @Override
    public void onAdLoaded() {
        AnalyticsHelper.sendActionEvent(bannerHelper.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdLoaded", timestamp);
    }

    @Override
    public void onAdOpened() {
        AnalyticsHelper.sendActionEvent(bannerHelper.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdOpened", timestamp);
    }
}
