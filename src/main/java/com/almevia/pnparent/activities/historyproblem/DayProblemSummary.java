/*
 * Collects a child's location, geofence and device-state data for one day key and reduces the
 * location part to a problem verdict. Callers fill the setters and then must call computeProblems
 * before hasNoProblems or describe, because problems stays null until then. Only the location
 * records of the day container feed the verdict. The geofence set feeds getGeofenceCount.
 */
package com.almevia.pnparent.activities.historyproblem;

import java.util.EnumSet;

import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnparent.data.history.LocationRecord;
import com.almevia.pnparent.data.history.ParentLocationHistoryDay;
import com.almevia.pnparent.devicestatehistory.DeviceStateChangesDaySet;
import com.almevia.pnparent.geofencehistory.GeofenceHistoryDaySet;

import json.services.domain.DeviceProblem;

public class DayProblemSummary {
  private final DayContainerKey day;
  private ParentLocationHistoryDay dayContainer;
  private GeofenceHistoryDaySet geofences;
  private DeviceStateChangesDaySet stateRecord;
  private long gapMillis;
  private EnumSet<DeviceProblem> problems;
  private boolean positionMissing;

  public DayProblemSummary(DayContainerKey day) {
    this.day = day;
  }

  public DayContainerKey getDay() {
    return day;
  }

  public void setStateRecord(DeviceStateChangesDaySet stateRecord) {
    this.stateRecord = stateRecord;
  }

  public void setGeofences(GeofenceHistoryDaySet geofences) {
    this.geofences = geofences;
  }

  public void setDayContainer(ParentLocationHistoryDay dayContainer) {
    this.dayContainer = dayContainer;
  }

  /**
   * Resets all three results first, so a second call after a setter change recomputes them instead
   * of adding to them. Gap records add their duration; other records add their problem flags and
   * may mark a missing position.
   */
  public void computeProblems() {
    gapMillis = 0;
    problems = EnumSet.noneOf(DeviceProblem.class);
    positionMissing = false;

    if (dayContainer != null) {
      for(LocationRecord record : dayContainer.getGaps()) {
        if (record.isGap()) {
          gapMillis += record.getTimeEnd() - record.getTimeStart();
        } else {
          problems.addAll(record.getProblems());
          if (record.hasNoCoordinates()) {
            positionMissing = true;
          }
        }
      }
    }


  }

  public boolean hasNoProblems() {
    return gapMillis == 0 && problems.isEmpty() && !positionMissing;
  }

  public String describe() {
    StringBuilder builder = new StringBuilder();
    if (gapMillis > 0) {
      // Integer division truncates to whole hours: 5,400,000 ms gives "1 h", and a 20-minute gap
      // still prints as "0 h" because it is above zero.
      builder.append("Luecke: ca. " + gapMillis/3600000 + " h");
    }
    if (!problems.isEmpty()) {
      if (builder.length() > 0) {
        builder.append(", ");
      }
      builder.append(problems.toString());
    }
    if (positionMissing) {
      if (builder.length() > 0) {
        builder.append(", ");
      }
      builder.append("zeitweise fehlende Position");
    }
    return builder.toString();
  }

  public int getGeofenceCount() {
    // A day without a geofence set counts as 0.
    return geofences == null ? 0 : geofences.getList().size();
  }

  @Override
  public String toString() {
    return "DayProblemSummary{" +
        "dayContainer=" + dayContainer +
        ", key=" + day +
        '}';
  }
}
