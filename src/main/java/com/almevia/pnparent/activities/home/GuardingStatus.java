/*
 * Guarding result of a position against a circle, each mapped to the colour resource for the row
 * background.
 */
package com.almevia.pnparent.activities.home;

import com.medicgeo.app.R;

public enum GuardingStatus {

    OK(R.color.guardingOk),
    MargingClose(R.color.guardingClose),
    Outside(R.color.guardingOutside);

    private final int colorRes;

    GuardingStatus(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
