package com.almevia.pnparent.map;

/**
 * A point holding both degrees and radians. The factories reject out-of-range values with
 * IllegalArgumentException.
 */
public class GeoPoint {

	/**
	 * The minimum value for a latitude in radians.
	 */
	private static final double MIN_LAT_RAD = Math.toRadians(-90);

	/**
	 * The maximum value for a latitude in radians.
	 */
	private static final double MAX_LAT_RAD = Math.toRadians(90);

	/**
	 * The minimum value for a longitude in radians.
	 */
	private static final double MIN_LON_RAD = Math.toRadians(-180);

	/**
	 * The maximum value for a longitude in radians.
	 */
	private static final double MAX_LON_RAD = Math.toRadians(180);

	private double latRad;
	private double lonRad;
	private double latDeg;
	private double lonDeg;

	private GeoPoint() {
	}

	public static GeoPoint fromDegrees(double latitudeDeg, double longitudeDeg) {
		GeoPoint result = new GeoPoint();

		result.latRad = Math.toRadians(latitudeDeg);
		result.lonRad = Math.toRadians(longitudeDeg);
		result.latDeg = latitudeDeg;
		result.lonDeg = longitudeDeg;

		result.validate();

		return result;
	}

	public static GeoPoint fromRadians(double latitudeRad, double longitudeRad) {
		GeoPoint result = new GeoPoint();

		result.latRad = latitudeRad;
		result.lonRad = longitudeRad;
		result.latDeg = Math.toDegrees(latitudeRad);
		result.lonDeg = Math.toDegrees(longitudeRad);

		result.validate();

		return result;
	}

	/**
	 * Validates the coordinates.
	 */
	private void validate() {
		// Limits are inclusive, so ±90° latitude and ±180° longitude are accepted.
		boolean validLat = !((this.latRad < MIN_LAT_RAD) || (this.latRad > MAX_LAT_RAD));
		boolean validLong = !((this.lonRad < MIN_LON_RAD) || (this.lonRad > MAX_LON_RAD));

		if (!validLat || !validLong) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the latitude in degrees.
	 * 
	 * @return the latitude in degrees
	 */
	public double getLatDeg() {
		return this.latDeg;
	}

	/**
	 * Returns the longitude in degrees.
	 * 
	 * @return the longitude in degrees
	 */
	public double getLonDeg() {
		return this.lonDeg;
	}

	/**
	 * Returns the bounding box for the specified distance from this point. The bounding box is a pair of geo points with the
	 * minimum latitude and longitude in the first point, and the maximum latitude and longitude in the second point.
	 * 
	 * @param distance
	 *            the distance
	 * @param radius
	 *            the radius of the great circle
	 * @return the bounding box
	 */
	public GeoPoint[] boundingBox(double distance, double radius) {
		if (radius < 0 || distance < 0) {
			throw new IllegalArgumentException();
		}

		// distance and radius must be in the same unit, and radDist is the angular distance.
		// Example: 1000 m on radius 6371000 m gives about 0.000157 rad, which is about 0.009°.
		double radDist = distance / radius;
		double minLatRad = this.latRad - radDist;
		double maxLatRad = this.latRad + radDist;
		double minLonRad;
		double maxLonRad;

		// The test is strict, so a box that reaches a pole exactly goes to the pole branch.
		if (minLatRad > MIN_LAT_RAD && maxLatRad < MAX_LAT_RAD) {
			// The longitude span widens as meridians converge. At 60° latitude cos is 0.5, so a
			// small radDist roughly doubles.
			double deltaLonRad = Math.asin(Math.sin(radDist) / Math.cos(this.latRad));

			minLonRad = this.lonRad - deltaLonRad;
			if (minLonRad < MIN_LON_RAD) {
				// Wrapping past the antimeridian leaves minLon greater than maxLon, so callers
				// must treat such a box as crossing 180°.
				minLonRad += 2d * Math.PI;
			}

			maxLonRad = this.lonRad + deltaLonRad;
			if (maxLonRad > MAX_LON_RAD) {
				maxLonRad -= 2d * Math.PI;
			}
		} else {
			// a pole is within the distance
			minLatRad = Math.max(minLatRad, MIN_LAT_RAD);
			maxLatRad = Math.min(maxLatRad, MAX_LAT_RAD);
			// With a pole inside the distance, every longitude is covered.
			minLonRad = MIN_LON_RAD;
			maxLonRad = MAX_LON_RAD;
		}

		GeoPoint min = GeoPoint.fromRadians(minLatRad, minLonRad);
		GeoPoint max = GeoPoint.fromRadians(maxLatRad, maxLonRad);
		GeoPoint[] result = { min, max };

		return result;
	}

	@Override
	public String toString() {
		return "(" + this.latDeg + "\u00B0, " + this.lonDeg + "\u00B0) = (" + this.latRad + " rad, " + this.lonRad + " rad)";
	}

}
