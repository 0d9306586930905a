/*
 * Declaration order sets how HistoryEntry objects with equal times are ordered.
 */
package com.almevia.pnparent.activities.historyproblem;

public enum HistoryEntryType {
  Geofence, State, History
}
