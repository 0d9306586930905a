/*
 * An immutable holder for one latitude, longitude and radius that can be serialized. The
 * constructor sets the three values once, and after that they are only read.
 */
package com.almevia.pnparent.activities.zonedefinition;

import java.io.Serializable;

/**
 * Das ist quasi ein MarkerOptions, die völlig serializable ist.
 */
public class PositionHelper implements Serializable{

	private final double latitude;
	private final double longitude;
	private final double radius;
	
	public PositionHelper(double latitude, double longitude, double radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getRadius() {
		return radius;
	}

	public double getLatitude() {
		return latitude;
	}
	
	/**
	 * Returns true only when all three values are exactly zero. For example, (0, 0, 0) is empty,
	 * while a point at (0, 0) with radius 5 is not.
	 */
	public boolean isEmpty() {
		return latitude == 0d && longitude == 0d && radius == 0d;
	}

    @Override
	public String toString() {
		return "PositionHelper{" +
				"lat=" + latitude +
				", lng=" + longitude +
				", radius=" + radius +
				'}';
	}
}
