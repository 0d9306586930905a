/*
 * Names that become timing categories in AnalyticsHelper.sendTaskEvent hits.
 */
package com.almevia.pnshared.tracker;

public enum EventGroup {
    System,
    GcmRegister,
    RequestOk
}
