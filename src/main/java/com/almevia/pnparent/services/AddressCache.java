/*
 * Keeps one geocoded position and address per child id in a shared map. store replaces the child's
 * entry. findAddress returns that address only when the queried point is closer than 25, as
 * measured by DistanceUtils.distanceBetween. When the child has no entry at all, it returns the
 * first nearby non-empty address cached for any child, otherwise null.
 */
package com.almevia.pnparent.services;

import com.google.android.gms.maps.model.LatLng;
import com.almevia.geo.DistanceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum AddressCache {
	INSTANCE;

	private boolean isWithinRange(LocationAddress address, double latitude, double longitude) {
		LatLng nearLocation = new LatLng(latitude, longitude);
		LatLng storedCache = new LatLng(address.getLatitude(), address.getLongitude());
		return DistanceUtils.distanceBetween(nearLocation, storedCache) < 25;
	}

	public LocationAddress store(long childId, double latitude, double longitude, String address) {
		// A null address is stored as "", so the child's own entry can return "" while the
		// fallback scan skips such entries.
		LocationAddress la = new LocationAddress(latitude, longitude, address == null ? "" : address);
		this.cache.put(childId, la);
		return la;
	}

	public String findAddress(long childId, double latitude, double longitude) {
		LocationAddress la = cache.get(childId);
		if (la != null) {
			if (isWithinRange(la, latitude, longitude)) {
				return la.getAddress();
			}
		} else {
			// No entry for this child: fall back to any cached address that is near
			for (Map.Entry<Long, LocationAddress> e : this.cache.entrySet()) {
				LocationAddress cR = e.getValue();
				if (cR != null && cR.hasAddress() && isWithinRange(cR, latitude, longitude)) {
					return cR.getAddress();
				}
			}
		}
		return null;
	}

	/**
	 * ConcurrentHashMap iterators are weakly consistent, so the scan in findAddress does not throw
	 * if store runs at the same time.
	 */
	public ConcurrentHashMap<Long, LocationAddress> cache = new ConcurrentHashMap<Long, LocationAddress>();
}
