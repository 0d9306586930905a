/*
 * Caches the three text views of a saved-zone row so that binding does not repeat the lookups.
 * bind fills the name, appending the localized inactive label when needed, then the formatted
 * radius and the sensitivity text.
 */
package com.almevia.pnparent.activities.zonedefinition;

import android.view.View;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnshared.helpers.DistanceFormatter;

import json.services.domain.ChildGeofence;

public class ZoneEntryViewHolder {
    private final View rootView;
    private final TextView nameView;
    private final TextView radiusView;
    private final TextView sensitivityView;

    public ZoneEntryViewHolder(View view) {
        this.rootView = view;

        this.nameView = (TextView) rootView.findViewById(R.id.textZoneDefinition);
        this.radiusView = (TextView) rootView.findViewById(R.id.textZoneRadius);
        this.sensitivityView = (TextView) rootView.findViewById(R.id.textZoneSensitivitaet);
    }


    public void bind(ChildGeofence geofence, ZoneDefinitionListFragment frag) {
        if (geofence != null) {
            String name = geofence.getName();

            // For example, an inactive zone named "Home" is shown as "Home (" + inactive label +
            // ")".
            if (!geofence.isIstAktiv()) {
                name += " (" + frag.getString(R.string.activity_status_status_inactive) + ")";
            }
            nameView.setText(name);
            radiusView.setText(DistanceFormatter.formatDoubledDistance(frag.getActivity(), geofence.getRadius()));

            ZoneDefinitionDetailFragment.updateSensitivityText(frag.getActivity(), sensitivityView, geofence.getSensibilitaet());
        } else {
            // A null geofence blanks all three fields, so a reused row does not keep values from
            // an earlier entry.
            nameView.setText("");
            radiusView.setText("");
            sensitivityView.setText("");
        }
    }
}
