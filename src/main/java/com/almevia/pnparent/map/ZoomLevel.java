/*
 * Every constant returns the same zoom, computed only from the radius by MapOverlayFactory.
 */
package com.almevia.pnparent.map;

import com.almevia.pnshared.wear.MapOverlayFactory;

public enum ZoomLevel {

	Overview, Detail, NoZoom;

	public float toZoom(double radius) {
		return MapOverlayFactory.getZoomForRadius(radius);
	}
}
