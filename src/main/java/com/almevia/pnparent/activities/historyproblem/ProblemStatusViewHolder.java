/*
 * Fills one row of the per-day problem summary with the day's date taken from its midnight time,
 * the summary's problem description, a count of geofence transitions, and a check or warning icon
 * depending on whether the day had problems.
 */
package com.almevia.pnparent.activities.historyproblem;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnparent.data.history.LocationHistoryUtils;

public class ProblemStatusViewHolder {
    private final View rootView;
    private final TextView dateText;
    private final TextView detailsText;
    private final TextView transitionText;
    private final ImageView iconView;
    public ProblemStatusViewHolder(View convertView) {
        this.rootView = convertView;

        this.dateText = (TextView) convertView.findViewById(R.id.problemDate);
        this.detailsText = (TextView) convertView.findViewById(R.id.problemDetails);
        this.transitionText = (TextView) convertView.findViewById(R.id.geofenceTranstion);
        this.iconView = (ImageView) convertView.findViewById(R.id.problemIcon);
    }


    public void bind(DayProblemSummary item, FragmentActivity context) {
        String date = LocationHistoryUtils.formatDayDate(context, item.getDay().getTimeMidnight());
        dateText.setText(date);

        // The text is cleared as well as hidden, so a reused row keeps no text from an earlier
        // day.
        if (!item.hasNoProblems()) {
            String problemText = item.describe();
            detailsText.setText(problemText);
            detailsText.setVisibility(View.VISIBLE);
        } else {
            detailsText.setText("");
            detailsText.setVisibility(View.GONE);
        }
        // The count appears only when it is positive, as its plain number (3 gives "3"); zero
        // hides the view.
        if (item.getGeofenceCount() > 0) {
            transitionText.setVisibility(View.VISIBLE);
            transitionText.setText(String.valueOf(item.getGeofenceCount()));
        } else {
            transitionText.setVisibility(View.GONE);
        }

        // This uses the same test as the details block: no problems gives the check icon, and
        // anything else gives the warning icon.
        if (item.hasNoProblems()) {
            iconView.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            iconView.setImageResource(R.drawable.ic_warning_black_24dp);
        }
    }
}
