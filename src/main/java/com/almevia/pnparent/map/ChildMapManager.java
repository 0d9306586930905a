/*
 * Keeps one ChildMapEntry per child shown on a GoogleMap and implements IdLookup so info windows
 * can turn marker ids back into child ids. The set of entries changes through createForChildren,
 * syncWithDevices, setChildIds and removeAll. refreshMarkers then draws every entry from
 * LocationCache and GeofenceStateCache, and fitCamera moves the camera over the drawn positions.
 * The bounds field carries state between fitCamera calls.
 */
package com.almevia.pnparent.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.almevia.geo.DistanceUtils;
import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import json.services.domain.ChildDeviceData;

public class ChildMapManager implements IdLookup {

	/**
	 * The bounds last used by fitCamera. A repeated identical result clears it instead of moving
	 * the camera.
	 */
	private LatLngBounds bounds;
	private final GoogleMap map;
	/**
	 * Raw map from Long child id to ChildMapEntry.
	 */
	private final HashMap entries;
	private final ZoomLevel zoomLevel;
	private final AlmeViaParentApplication application;

	private ChildMapManager(Activity fromActivity, GoogleMap gm, ZoomLevel zoomLevel) {
		this.map = gm;
		this.zoomLevel = zoomLevel;

		application = (AlmeViaParentApplication) fromActivity.getApplication();
		entries = new HashMap();
	}

	public static ChildMapManager create(Activity fromActivity, GoogleMap gm, ZoomLevel zoomLevel) {
		return new ChildMapManager(fromActivity, gm, zoomLevel);
	}

	/**
	 * Adds an entry only for ids that are both in childIds and already have an entry in the
	 * location cache.
	 */
	public static ChildMapManager createForChildren(Activity fromActivity, GoogleMap gm, ZoomLevel zoomLevel, Set childIds) {

		ChildMapManager result = new ChildMapManager(fromActivity, gm, zoomLevel);
		HashMap locations = LocationCache.INSTANCE.getLocations();

		for (Map.Entry entry : (Set<Map.Entry>) locations.entrySet()) {
			long childId = (Long) entry.getKey();

			if (childIds.contains(childId)) {
				result.entries.put(entry.getKey(), new ChildMapEntry(result.application, childId, zoomLevel));
			}
		}

		return result;
	}

	/**
	 * The entry's markers are cleared from the map before the entry is dropped. Removing it
	 * without clearing would leave its markers drawn with nothing to remove them later.
	 */
	private void removeEntry(Long childId) {
		ChildMapEntry e = (ChildMapEntry) this.entries.get(childId);

		if (e != null) {
			e.clear();
		}

		this.entries.remove(childId);
	}

	@SuppressLint("NewApi")
	private int getScreenMinDimension(Activity activity) {
		int result;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			result = Math.min(display.getWidth(), display.getHeight());
		} else {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			result = Math.min(size.x, size.y);
		}

		return result;
	}

	@Override
	public Long getChildIdByChildMarker(String id) {
		Long result = null;
		for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
			if (((ChildMapEntry) entry.getValue()).hasChildMarker(id)) {
				result = ((ChildMapEntry) entry.getValue()).getChildId();
				break;
			}
		}
		return result;
	}

	public void removeAll() {
		for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
			((ChildMapEntry) entry.getValue()).clear();
		}

		this.entries.clear();
	}

	/**
	 * Builds bounds over every entry with a position. Entries without one are skipped, and if none
	 * has a position the stored bounds are reset.
	 */
	public void fitCamera(Activity fromActivity) {
		LatLng pos = null;
		LatLngBounds.Builder result = new LatLngBounds.Builder();

		for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
			LatLng entryPos = ((ChildMapEntry) entry.getValue()).getPosition();

			if (entryPos != null) {
				pos = entryPos;
				result.include(pos);
			}
		}

		// pos holds the position of the last located entry iterated, not of the first one.
		if (pos != null) {
			LatLngBounds newB = result.build();
			// same bounds as last time: forget them, so the next call moves the camera again
			if (bounds != null && newB.equals(bounds)) {
				bounds = null;
			} else {
				bounds = newB;
				// A single point, or all entries at one spot, gives equal corners, so the last
				// position is shown at zoom 17.
				if (bounds.northeast != null && bounds.southwest != null && !bounds.northeast.equals(bounds.southwest)) {
					// Corners more than 50 apart, as measured by DistanceUtils, are fitted to the
					// screen. Closer corners are centred at zoom 17.
					if (DistanceUtils.distanceBetween(bounds.northeast, bounds.southwest) > 50) {
						int xy = getScreenMinDimension(fromActivity);
						// The fit area is a square the size of the shorter screen side, with a
						// floor of 100 pixels.
						if (xy < 100) {
							xy = 100;
						}

						// Padding is 50 dp converted to whole pixels for this activity.
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, xy, xy, Math.round(MapOverlayFactory.dpToPx(fromActivity, 50))));
					} else {
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 17f));
					}
				} else {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 17f));
				}
			}
		} else {
			bounds = null;
		}
	}

	/**
	 * Walks the union of existing entry ids and cached location ids. An id keeps or gains an entry
	 * only when it has a cached location and is an active child. An id whose cached location is
	 * zero loses its entry.
	 */
	public void syncWithDevices(Activity fromActivity, GoogleMap gm) {
		Set activeChildIds = PairedDeviceManager.INSTANCE.getActiveChildIds();
		HashMap locations = LocationCache.INSTANCE.getLocations();

		Set ownIds = new HashSet(this.entries.keySet());
		Set listNew = new HashSet(locations.keySet());
		Set combined = new HashSet(listNew);
		combined.addAll(ownIds);

		for (long id : (HashSet<Long>) combined) {
			// if the location is new and the device still exists (->active
			// children set), create a map entry if necessary
			if (listNew.contains(id) && activeChildIds.contains(id)) {
				ChildDeviceData dev = (ChildDeviceData) locations.get(id);

				if (dev.isZero()) {
					removeEntry(id);
				} else {

					ChildMapEntry me = (ChildMapEntry) this.entries.get(id);

					if (me == null) {
						me = new ChildMapEntry(application, id, zoomLevel);
						this.entries.put(id, me);
					}

				}
			} else {
				// erase the map entry for the given id if it still exists
				removeEntry(id);
			}
		}

	}

	/**
	 * Makes the entries match the given set. Ids no longer present are removed with their markers,
	 * and new ids get fresh entries. Existing entries are kept, so their markers are not redrawn
	 * from scratch.
	 */
	public void setChildIds(Set representedChildren) {
		if (map != null) {
			// We try to not reset the whole map...
			HashSet set = new HashSet(this.entries.keySet());
			set.removeAll(representedChildren);

			for (Object exitingId : set) {
				removeEntry((Long) exitingId);
			}

			// children might have been added, add them where necessary
			for (Object newId : representedChildren) {
				if (!this.entries.containsKey(newId)) {
					this.entries.put(newId, new ChildMapEntry(application, (Long) newId, zoomLevel));
				}
			}

		}
	}

	public void refreshMarkers(boolean centered) {
		refreshMarkersFiltered(centered, false);
	}

	/**
	 * Counting happens in a first pass so the multiple flag is known before any entry is drawn.
	 * For example, with three entries of which two have a non-zero cached location, every entry is
	 * updated with multiple set to true.
	 */
	public void refreshMarkersFiltered(boolean centered, boolean ignoreOk) {

		// Find out, how many markers we have (more than one?)
		int representedChildren = 0;
		for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
			ChildDeviceData dev = LocationCache.INSTANCE.getLastLocation((Long) entry.getKey());
			if (dev != null && !dev.isZero()) {
				representedChildren++;
			}
		}

		for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {

			ChildDeviceData dev = LocationCache.INSTANCE.getLastLocation((Long) entry.getKey());

			GuardingEntry guardingEntry = GeofenceStateCache.INSTANCE.get((Long) entry.getKey());

			// Accuracy is shown only for children with no guarding entry, and never when ignoreOk
			// is set.
			boolean showOkAccuracy = guardingEntry == null;
			if (ignoreOk) {
				showOkAccuracy = false;
			}

			((ChildMapEntry) entry.getValue()).update(centered, showOkAccuracy, this.map, dev, representedChildren>1);

		}

	}

	@Override
	public Long getChildIdByZoneMarker(String id) {
		for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
			if (((ChildMapEntry) entry.getValue()).hasZoneMarker(id)) {
				return ((ChildMapEntry) entry.getValue()).getChildId();
			}
		}

		return null;
	}

	public void reset() {
		removeAll();
	}

	/**
	 * Counts entries, not located children, so an entry without a position still counts.
	 */
	public boolean hasMultipleEntries() {
		return entries.size()>1;
	}

}
