/*
 * Wraps one of three kinds of history item (a device state, a geofence event or a location record)
 * under a single time, so the detail list can sort them together. Each public constructor fills
 * only the field of its kind and leaves the others null; getType tells which getter holds data.
 */
package com.almevia.pnparent.activities.historyproblem;

import com.almevia.pnparent.cache.DeviceStateHistory;
import com.almevia.pnparent.data.history.LocationRecord;
import com.almevia.pnparent.geofencehistory.GeofenceHistoryLight;

public class HistoryEntry implements Comparable {
  private final HistoryEntryType type;
  private LocationRecord day;
  private GeofenceHistoryLight geofence;
  private DeviceStateHistory state;
  private long time;

  private HistoryEntry(HistoryEntryType type, LocationRecord day,
                        GeofenceHistoryLight geofence, DeviceStateHistory state, long time) {
    this.type = type;
    this.day = day;
    this.geofence = geofence;
    this.state = state;
    this.time = time;
  }

  public HistoryEntry(DeviceStateHistory state) {
    this(HistoryEntryType.State, null, null, state, state.getTime());
  }

  public HistoryEntry(GeofenceHistoryLight geofence) {
    this(HistoryEntryType.Geofence, null, geofence, null, geofence.getTime());
  }

  public HistoryEntry(LocationRecord day) {
    // A location record is placed by its end time, not its start time.
    this(HistoryEntryType.History, day, null, null, day.getTimeEnd());
  }

  public int compareEntries(HistoryEntry o) {
    if (this.time != o.time) {
      return ((Long) time).compareTo(o.time);
    }
    // Equal times fall back to enum declaration order, so at the same millisecond a Geofence entry
    // sorts before State, and State sorts before History.
    return type.compareTo(o.type);
  }

  public HistoryEntryType getType() {
    return type;
  }

  public LocationRecord getDay() {
    return day;
  }

  public GeofenceHistoryLight getGeofence() {
    return geofence;
  }

  public DeviceStateHistory getState() {
    return state;
  }

  @Override
  public int compareTo(Object o) {
    return compareEntries((HistoryEntry) o);
  }
}
