/*
 * Supplies info window contents that show the diameter of the zone being edited. The radius is
 * read from the ZoneDefinitionDetailFragment each time the window is drawn, so it reflects the
 * current value rather than the one at construction.
 */
package com.almevia.pnparent.infowindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.medicgeo.app.R;
import com.almevia.pnparent.activities.zonedefinition.ZoneDefinitionDetailFragment;
import com.almevia.pnshared.helpers.DistanceFormatter;

public class RadiusInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final ZoneDefinitionDetailFragment fragment;
	private final LayoutInflater inflater;

	public RadiusInfoWindowAdapter(ZoneDefinitionDetailFragment zoneDetailFragment,LayoutInflater inflater) {
		this.fragment = zoneDetailFragment;
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker markerView) {
		return null;
	}

	@Override
	public View getInfoContents(Marker markerView) {
		View inflate = inflater.inflate(R.layout.view_marker_durchmesser, null);
		TextView txtRadius = (TextView) inflate.findViewById(R.id.infoRadius);
		// The fragment's radius is formatted as a doubled distance, so a radius of 50 is shown as
		// a distance of 100.
		String formatDoubledDistance = DistanceFormatter.formatDoubledDistance(fragment.getPnActivity(), fragment.getRadius());
		txtRadius.setText(formatDoubledDistance);
		return inflate;
	}

}
