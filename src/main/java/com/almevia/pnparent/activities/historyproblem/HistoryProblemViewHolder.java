/*
 * Fills one row of the problem history list from a HistoryEntry, which holds a day of location
 * records, a geofence transition or a device state change. The constructor looks up the child
 * views once, so bind only sets values and may be called again for a reused row. bind branches on
 * the entry type and sets the date, details, battery, precision and icon for that kind. Each
 * branch sets the visibility of the details, battery and precision views, because a reused row may
 * still show what an earlier entry left there.
 */
package com.almevia.pnparent.activities.historyproblem;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.cache.DeviceStateHistory;
import com.almevia.pnparent.geofencehistory.GeofenceHistoryLight;
import com.almevia.pnparent.data.history.DayContainerKey;
import com.almevia.pnparent.data.history.LocationHistoryUtils;
import com.almevia.pnparent.data.history.LocationRecord;

public class HistoryProblemViewHolder {
    private final View rootView;
    private final TextView dateText;
    private final TextView precisionText;
    private final TextView detailsText;
    private final TextView batteryText;
    private final ImageView iconView;
    public HistoryProblemViewHolder(View convertView) {
        this.rootView = convertView;

        this.dateText = (TextView) convertView.findViewById(R.id.problemDate);
        this.precisionText = (TextView) convertView.findViewById(R.id.textPrecition);

        this.detailsText = (TextView) convertView.findViewById(R.id.problemDetails);
        this.batteryText = (TextView) convertView.findViewById(R.id.battery);
        this.iconView = (ImageView) convertView.findViewById(R.id.problemIcon);
    }


    /**
     * anchorDay is passed to formatPeriod so that a day's period is formatted relative to it,
     * while geofence and state entries show only their own time. Entries of any other type, and
     * state entries of type 1 or 2, match no branch and leave the row's views as they were.
     */
    public void bind(DayContainerKey anchorDay, HistoryEntry item, FragmentActivity context) {
        if (item.getType() == HistoryEntryType.History) {
            // A day entry
            LocationRecord day = item.getDay();
            String date = LocationHistoryUtils.formatPeriod(context, anchorDay, day);
            dateText.setText(date);

            // With no problems the details are hidden with GONE, which frees their space;
            // otherwise the problems' toString() is shown as it is.
            if (day.getProblems().isEmpty()) {
                detailsText.setVisibility(View.GONE);
            } else {
                detailsText.setVisibility(View.VISIBLE);
                detailsText.setText(day.getProblems().toString());
            }

            // A gap hides the battery with INVISIBLE, so the row keeps its layout. Otherwise the
            // view is made visible and setBatteryOrHide decides what to show from the battery
            // value at the end of the period.
            if (day.isGap()) {
                batteryText.setVisibility(View.INVISIBLE);
            } else {
                batteryText.setVisibility(View.VISIBLE);
                ChildHomeHolder.setBatteryOrHide(context, batteryText, day.getBatteryEnd());
            }

            // No coordinates with a gap gives the hist-off alarm icon, and no coordinates without
            // a gap gives the searching icon. Coordinates give the fixed icon together with a
            // precision text.
            if (day.hasNoCoordinates()) {
                precisionText.setVisibility(View.INVISIBLE);
                if (day.isGap()) {
                    iconView.setImageResource(R.drawable.ic_action_alarm_hist_off);
                } else {
                    iconView.setImageResource(R.drawable.ic_location_searching_black_24dp);
                }
            } else {
                iconView.setImageResource(R.drawable.ic_gps_fixed_black_24dp);
                precisionText.setVisibility(View.VISIBLE);
                // The precision shown is twice the accuracy, rounded to whole metres: an accuracy
                // of 7.3 gives 14.6, which rounds to "15 m".
                precisionText.setText(Math.round(day.getAccuracy() * 2.0) + " m" );
            }
        } else if (item.getType() == HistoryEntryType.Geofence) {
            // A Geofence entry
            GeofenceHistoryLight entry = item.getGeofence();
            String date = LocationHistoryUtils.formatTime(context, entry.getTime());
            dateText.setText(date);

            detailsText.setVisibility(View.VISIBLE);
            detailsText.setText(entry.getName());

            batteryText.setVisibility(View.INVISIBLE);
            precisionText.setVisibility(View.INVISIBLE);

            // Only an enter transition gets the zone-in icon; any other transition value gets
            // zone-out.
            if (entry.getTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                iconView.setImageResource(R.drawable.ic_action_zone_in);
            } else {
                iconView.setImageResource(R.drawable.ic_action_zone_out);
            }
        } else if (item.getType() == HistoryEntryType.State && (item.getState().getType() != 1 && item.getState().getType() != 2)) {
            // A device state entry
            DeviceStateHistory entry = item.getState();
            String date = LocationHistoryUtils.formatTime(context, entry.getTime());
            dateText.setText(date);

            detailsText.setVisibility(View.VISIBLE);
            detailsText.setText(entry.getMessage());

            batteryText.setVisibility(View.INVISIBLE);
            precisionText.setVisibility(View.INVISIBLE);

            // State types 3 to 8 each map to an icon, with 7 and 8 sharing one; any other type
            // keeps the icon left by the previous bind.
            if (item.getState().getType() == 5) {
                iconView.setImageResource(R.drawable.ic_action_alarm_gps_off);
            } else if (item.getState().getType() == 6) {
                iconView.setImageResource(R.drawable.ic_action_alarm_gps_on);
            } else if (item.getState().getType() == 7 || item.getState().getType() == 8) {
                iconView.setImageResource(R.drawable.ic_action_alarm_gps_search);
            } else if (item.getState().getType() == 3) {
                iconView.setImageResource(R.drawable.ic_action_alarm_phone_off);
            } else if (item.getState().getType() == 4) {
                iconView.setImageResource(R.drawable.ic_action_alarm_phone_on);
            }
        }

    }
}
