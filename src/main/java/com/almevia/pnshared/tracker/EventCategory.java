/*
 * AnalyticsHelper sends these enum names verbatim as analytics event categories.
 */
package com.almevia.pnshared.tracker;

public enum EventCategory {
    User,
    System,
    Exit,
    Bug,
    Gcm,
    ExitOnStartup,
    JsonError,
    IAB,
    Ads
}
