package com.almevia.pnshared.helpers;

import com.google.android.gms.ads.AdListener;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;

class BannerListener extends AdListener {
    final AdBannerHelper outer;
    final Long timestamp;

    BannerListener(AdBannerHelper outer, Long timestamp) {
        this.outer = outer;
        this.timestamp = timestamp;
    }

    @Override
    public void onAdClosed() {
        AnalyticsHelper.sendActionEvent(outer.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdClosed", timestamp);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        AnalyticsHelper.sendActionEvent(outer.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdFailedToLoad-" + i, timestamp);
    }

    @Override
    public void onAdLeftApplication() {
        AnalyticsHelper.sendActionEvent(outer.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdLeftApplication", timestamp);
    }

    @Override
    public void onAdLoaded() {
        AnalyticsHelper.sendActionEvent(outer.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdLoaded", timestamp);
    }

    @Override
    public void onAdOpened() {
        AnalyticsHelper.sendActionEvent(outer.application, EventCategory.Ads, TrackerAction.Ad_Banner, "onAdOpened", timestamp);
    }
}
