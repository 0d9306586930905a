/*
 * Outcome names that AnalyticsHelper.sendTaskResultEvent sends as timing labels.
 */
package com.almevia.pnshared.tracker;

public enum ResultState {
    OK,
    Fehler,
    Unsucessfull,
    KeineException,
    Exception
}
