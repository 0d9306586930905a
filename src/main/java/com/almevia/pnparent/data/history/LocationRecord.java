/*
 * Common read-only view of one timeline entry, either a real reading or a synthetic NoDataLocation
 * gap. It extends Serializable so records can be kept inside the serializable
 * ParentLocationHistoryDay.
 */
package com.almevia.pnparent.data.history;

import java.io.Serializable;
import java.util.EnumSet;

import json.services.domain.DeviceProblem;

public interface LocationRecord extends Serializable {

    boolean isGap();

    boolean hasNoCoordinates();

    EnumSet<DeviceProblem> getProblems();

    long getTimeStart();

    long getTimeEnd();

    int getBatteryStart();

    int getBatteryEnd();

    double getLatitude();

    double getLongitude();

    double getAccuracy();
}
