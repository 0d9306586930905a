/*
 * Drives the history map for one child. It picks a day from the cached history, draws that day's
 * markers through the marker manager, and tracks which single position, if any, is selected.
 * Selection state lives in three fields: the day, the position, and overviewMode, which decides
 * whether navigation steps by day or by record. Menus, marker clicks and navigation all end in
 * selectEntry or selectPosition, and each of these updates the fragment's texts and forward/back
 * buttons. setupMap installs the map handlers and picks the newest day; reload swaps in the cached
 * history and redraws without moving the camera.
 */
package com.almevia.pnparent.activities.fullmap.submap;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.medicgeo.app.R;
import com.almevia.pnparent.cache.HistoryCache;
import com.almevia.pnparent.data.history.ParentLocationHistoryDay;
import com.almevia.pnparent.data.history.ParentLocationHistorySet;
import com.almevia.pnparent.infowindow.HistoryInfoWindowAdapter;
import com.almevia.pnparent.map.HistoryMapManager;
import com.almevia.pnparent.map.LocationItem;

import java.util.List;
import java.util.Map;

public class FullMapHistoryController {
	/**
	 * The same instance is handed to the info window adapter in setupMap and is used to map marker
	 * clicks back to locations.
	 */
	final HistoryMapManager markers = new HistoryMapManager();
	private final long childId;
	private final FullMapHistoryFragment fragment;
	/**
	 * Replaced by reload; navigation and both menus read whichever instance is current.
	 */
	private ParentLocationHistorySet history;
	/**
	 * Set by showOverview and cleared by every selectPosition; navigate and canNavigate branch on
	 * it.
	 */
	boolean overviewMode;
	ParentLocationHistoryDay selectedEntry;
	private LocationItem selectedPosition;
	/**
	 * Kept so that showing a new day title cancels the previous toast instead of queueing behind
	 * it.
	 */
	private Toast toast;

	public FullMapHistoryController(long childId, FullMapHistoryFragment fragment) {
		history = HistoryCache.INSTANCE.getOrCreateHistory(childId);
		this.childId = childId;
		this.fragment = fragment;
		// Runs with zoomToAllPoints false; if the fragment has no map yet, nothing is installed
		// here.
		setupMap(false);
	}

	private void addEntryItem(Menu menuEntries, final ParentLocationHistoryDay entry) {
		String title = entry.formatTitle(fragment.getActivity());
		MenuItem item = menuEntries.add(title);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				selectEntry(entry, true, true, true);
				return false;
			}
		});
	}

	private void addPositionItem(Menu menuEntries, final LocationItem position) {
		if (position != null) {
			String title = position.getDescription(fragment.getActivity());
			MenuItem item = menuEntries.add(title);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					selectPosition(position, true);
					return false;
				}
			});
		} else {
			// A null position stands for the overview item, which reselects the current day with
			// the camera moved and the overview forced.
			MenuItem item = menuEntries.add(R.string.fragment_history_overview);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					selectEntry(selectedEntry, true, true, true);
					return false;
				}
			});
		}
	}

	/**
	 * Redraws the selected day's markers; with showToast it also flashes the day title. Does
	 * nothing while the fragment has no activity.
	 */
	private void showStatus(boolean showToast, boolean moveCamera) {
		if (fragment.getActivity() != null) {
			markers.showLocations(fragment.getActivity(), fragment.getMap(), selectedEntry, showToast, moveCamera);
			if (showToast) {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(fragment.getActivity(), selectedEntry.formatTitle(fragment.getActivity()), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * Called after each selection or mode change, so the buttons always match canNavigate.
	 */
	private void refreshNavigation() {
		// First argument is forward (backward false), second is back (backward true).
		fragment.setNavigationVisible(canNavigate(false), canNavigate(true));
	}

	/**
	 * Changes only the mode, the time text and the buttons; the markers drawn by showStatus stay
	 * as they are.
	 */
	public void showOverview() {
		overviewMode = true;
		selectedPosition = null;
		fragment.setTimeText(fragment.getActivity().getResources().getString(R.string.fragment_history_overview));
		refreshNavigation();
	}

	public void showPositionMenu(Activity activity, View anchor) {
		// No menu opens for no day or an empty day. With two or more positions an overview item
		// comes first, so a day with 3 positions gives 4 items.
		if (selectedEntry != null && !selectedEntry.getEntries().isEmpty()) {
			PopupMenu menu = new PopupMenu(activity, anchor);
			Menu menuEntries = menu.getMenu();
			List<LocationItem> positions = selectedEntry.getEntries();
			if (positions.size() > 1) {
				addPositionItem(menuEntries, null);
			}
			for (LocationItem position : positions) {
				addPositionItem(menuEntries, position);
			}
			menu.show();
		}
	}

	/**
	 * Markers are redrawn when the day changes, or on the same day when moveCamera is set. With
	 * moveCamera, forceOverview or a past day leads to the overview, while today without
	 * forceOverview jumps to its first position. A null entry clears the texts and the selection.
	 */
	public void selectEntry(ParentLocationHistoryDay entry, boolean moveCamera, boolean forceOverview, boolean zoomAll) {
		// The comparison is by reference, so an equal but separate day object counts as a change.
		// Note that zoomAll, not moveCamera, is passed on as the marker camera flag.
		if (selectedEntry != entry) {
			selectedEntry = entry;
			showStatus(true, zoomAll);
		} else if (moveCamera) {
			showStatus(true, zoomAll);
		}
		if (selectedEntry != null) {
			fragment.setDateText(selectedEntry.formatTitle(fragment.getActivity()));
			if (moveCamera) {
				if (forceOverview || !selectedEntry.isToday()) {
					showOverview();
				} else {
					List<LocationItem> entries = selectedEntry.getEntries();
					if (!entries.isEmpty()) {
						LocationItem firstLocation = entries.get(0);
						selectPosition(firstLocation, true);
					}
				}
			}
		} else {
			fragment.setDateText("");
			// Clearing goes through selectPosition, so the previous marker is passed for
			// deselection and the buttons refresh.
			selectPosition(null, false);
		}
	}

	public void selectPosition(LocationItem position, boolean zoom) {
		// Any selection, including null, leaves overview mode.
		overviewMode = false;
		LocationItem previous = selectedPosition;
		selectedPosition = position;
		// The manager receives both the old and the new position together with the zoom flag.
		markers.updateSelection(fragment.getActivity(), fragment.getMap(), previous, position, zoom);
		if (position != null) {
			String description = position.getDescription(fragment.getActivity());
			fragment.setTimeText(description);
		} else {
			fragment.setTimeText("");
		}
		refreshNavigation();
	}

	/**
	 * backward true steps backward. In overview mode the step is one day. Otherwise the step is one
	 * record, which may belong to another day.
	 */
	public void navigate(boolean backward) {
		if (overviewMode) {
			if (selectedEntry != null) {
				// The entry's value is cast to a day, so the history's adjacent-day map must hold
				// ParentLocationHistoryDay values.
				Map.Entry adjacentDay = history.getAdjacentDay(selectedEntry, backward);
				if (adjacentDay != null) {
					selectEntry((ParentLocationHistoryDay) adjacentDay.getValue(), true, true, true);
				}
			}
		} else if (selectedPosition != null && selectedEntry != null) {
			LocationItem location = history.getAdjacentRecord(selectedPosition, backward);
			if (location != null) {
				// For a record on another day, this redraws that day with a toast and zoomAll
				// true; selectPosition then zooms to the record. On the same day, selectEntry only
				// refreshes the date text.
				selectEntry(location.getRecord(), false, false, true);
				selectPosition(location, true);
			}
		}

	}

	public void clearMarkerClick() {
		GoogleMap map = fragment.getMap();
		if (map != null) {
			map.setOnMarkerClickListener(null);
		}
	}

	public void showEntryMenu(Activity activity, View anchor) {
		PopupMenu menu = new PopupMenu(activity, anchor);
		Menu menuEntries = menu.getMenu();
		List<ParentLocationHistoryDay> list = history.getDaysNewestFirst();
		for (ParentLocationHistoryDay entry : list) {
			addEntryItem(menuEntries, entry);
		}
		menu.show();
	}

	/**
	 * Mirrors the branches of navigate, so a button shows exactly when navigate would move. With
	 * no day, or outside overview with no position, both directions are false.
	 */
	public boolean canNavigate(boolean backward) {
		boolean result;
		if (overviewMode) {
			if (selectedEntry != null) {
				result = history.getAdjacentDay(selectedEntry, backward) != null;
			} else {
				result = false;
			}
		} else if (selectedPosition != null && selectedEntry != null) {
			result = history.getAdjacentRecord(selectedPosition, backward) != null;
		} else {
			result = false;
		}
		return result;
	}

	public void clearMarkers() {
		markers.clearAll();
	}

	public void setupMap(boolean zoomToAllPoints) {
		GoogleMap googleMap = fragment.getMap();
		if (googleMap != null) {
			googleMap.setInfoWindowAdapter(new HistoryInfoWindowAdapter(fragment.getActivity(), fragment.getActivity().getLayoutInflater(), markers));
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					LocationItem location = markers.findLocationByMarker(marker);
					if (location != null) {
						selectPosition(location, true);
					}
					// Returning true consumes the click, so the map neither centres on the marker
					// nor opens its info window by itself; only a marker the manager knows changes
					// the selection.
					return true;
				}
			});
			// The newest day is chosen only when nothing is selected yet, so a later setupMap
			// keeps the current choice. Today jumps to its first position; a past day shows the
			// overview.
			if (selectedEntry == null && !history.isEmpty()) {
				selectEntry(history.getLastDay(), true, false, zoomToAllPoints);
			}
			// An empty history hides the content; the navigation buttons are refreshed either way.
			fragment.showContent(!history.isEmpty());
			refreshNavigation();
		}
	}

	/**
	 * Redraws without a toast or a camera move, then reapplies the selected position without zoom.
	 * selectedEntry itself is kept and not looked up again in the new history.
	 */
	public void reload() {
		history = HistoryCache.INSTANCE.getOrCreateHistory(childId);
		if (selectedEntry != null) {
			showStatus(false, false);
			if (!overviewMode && selectedPosition != null) {
				selectPosition(selectedPosition, false);
			}
		}
	}
}
