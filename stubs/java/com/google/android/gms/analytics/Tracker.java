// Stand-in for the Google Play services Tracker: takes the hits and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }

    @Override
    public String toString() {
        return "Tracker{trackingId=" + trackingId + ", screenName=" + screenName + "}";
    }
}
