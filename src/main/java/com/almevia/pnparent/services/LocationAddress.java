/*
 * Serializable value holding a latitude, a longitude and optional address text, stored as the
 * entries of AddressCache. equals and hashCode cover all three fields. The fields are
 * package-private and not final, so changing one changes both results.
 */
package com.almevia.pnparent.services;

import java.io.Serializable;

public final class LocationAddress implements Serializable {
	public LocationAddress(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public boolean hasAddress() {
		// Both null and "" count as having no address.
		return address != null && address.length() > 0;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LocationAddress other = (LocationAddress) obj;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		// Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
			return false;
		if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		long temp;
		temp = Double.doubleToLongBits(latitude);
		// Folds the 64-bit pattern into an int by xoring its upper and lower halves.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	double latitude;
	double longitude;
	String address;
}
