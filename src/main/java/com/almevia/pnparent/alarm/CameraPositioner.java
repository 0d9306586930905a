package com.almevia.pnparent.alarm;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.almevia.pnparent.map.GeoPoint;

/**
 * Positions the map camera around a center point, either at a fixed close zoom
 * or fitted to a bounding box of the given radius.
 */
public class CameraPositioner {

	private final GoogleMap map;
	private final LatLng center;
	private final boolean isClose;
	private final double radius;

	public CameraPositioner(final GoogleMap map, final LatLng center, final double radius) {
		this.map = map;
		this.center = center;
		this.radius = radius;
		// A radius below 15 uses a fixed close zoom instead of fitting a box. For example, 10
		// counts as close and 15 does not.
		this.isClose = (radius < 15);
	}

	private LatLngBounds computeBounds(final LatLng center, final double radius) {

		GeoPoint centerPoint = GeoPoint.fromDegrees(center.latitude, center.longitude);
		// earth radius in meters
		GeoPoint[] bb = centerPoint.boundingBox(radius, 6.371E06);

		LatLng left = new LatLng(bb[0].getLatDeg(), bb[0].getLonDeg());
		LatLng right = new LatLng(bb[1].getLatDeg(), bb[1].getLonDeg());
		// Both points are included in the builder, so their order in the array does not matter.
		LatLngBounds box = new LatLngBounds.Builder().include(left).include(right).build();
		return box;
	}

	private void moveCameraUpdate(final boolean smooth, final CameraUpdate update) {
		if (smooth) {
			map.animateCamera(update);
		} else {
			map.moveCamera(update);
		}
	}

	public void updateCamera(final boolean animate) {
		// Bearing and tilt are taken from the current camera, so only the target and zoom change.
		CameraPosition pos = map.getCameraPosition();

		if (isClose) {
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
			.target(center)
			.bearing(pos.bearing)
			.zoom(19.5f)
			.tilt(pos.tilt)
			.build());
			moveCameraUpdate(animate, update);
		} else {
			LatLngBounds box = computeBounds(center, radius);
			// 40 pixels of padding around the box. This bounds-based update needs the map view to
			// be laid out already, or the Maps API throws.
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(box, 40);
			moveCameraUpdate(animate, update);
		}
	}

	/**
	 * Moves the camera to the center with the given bearing. When not close,
	 * the current zoom level is kept.
	 *
	 * @param animate animate the camera instead of moving it directly
	 * @param bearing new bearing; null if bearing shall stay the same
	 */
	public void updateCameraWithBearing(final boolean animate, final Float bearing) {

		CameraPosition pos = map.getCameraPosition();
		// A null bearing keeps the current one.
		float theBearing = bearing != null ? bearing : pos.bearing;
		if (isClose) {
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
			.target(center)
			.bearing(theBearing)
			.zoom(19.5f)
			.tilt(pos.tilt)
			.build());
			moveCameraUpdate(animate, update);
		} else {
			// When not close, the current zoom is kept instead of refitting to the radius.
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
			.target(center)
			.bearing(theBearing)
			.zoom(pos.zoom)
			.tilt(pos.tilt)
			.build());
			moveCameraUpdate(animate, update);
		}
	}

	@Override
	public String toString() {
		return "CameraPositioner [center=" + center + ", isClose=" + isClose + "]";
	}



}
