/*
 * Keeps the app's live PnActivity instances in two concurrent string-keyed maps, along with the
 * most recently put activity as the current one. putActivity registers an activity, makes it
 * current and notifies the application. removeActivity drops it and clears current only when the
 * tags match. getActivity and firstActivity read the map that putActivity fills; the by-tag map is
 * written and cleared on its own.
 */
package com.almevia.pnshared.application;

import com.almevia.pnshared.activities.PnActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityRegistry {

	private final ConcurrentHashMap activities = new ConcurrentHashMap();
	private final ConcurrentHashMap activitiesByTag = new ConcurrentHashMap();
	private final AbstractAlmeViaApplication application;
	/**
	 * The activity resumed last, until it pauses.
	 */
	private volatile PnActivity currentActivity;

	public ActivityRegistry(AbstractAlmeViaApplication application) {
		this.application = application;
	}

	private PnActivity findActivity(String key, ConcurrentHashMap map) {
		PnActivity activity = (PnActivity) map.get(key);
		if (activity == null) {
			activity = (PnActivity) map.get(key);
		}
		return activity;
	}

	public void clearAll() {
		currentActivity = null;
		activities.clear();
		activitiesByTag.clear();
	}

	public void removeActivity(final String tag) {
		if (tag == null) {
			return;
		}
		activities.remove(tag);
		PnActivity current = currentActivity;
		if (current != null && tag.equals(current.getTag())) {
			currentActivity = null;
		}
	}

	/**
	 * The newest put always becomes current, even while earlier activities stay registered, and a
	 * second put under the same tag replaces the stored entry.
	 */
	public void putActivity(final String tag, final PnActivity activity) {
		activities.put(tag, activity);
		currentActivity = activity;
		application.onActivityAdded(activity);
	}

	/**
	 * Returns whichever entry the ConcurrentHashMap iterator yields first, which follows hash
	 * order rather than the order of puts; null when the map is empty.
	 */
	public PnActivity firstActivity() {
		Iterator iterator = activities.entrySet().iterator();
		if (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			return (PnActivity) entry.getValue();
		}
		return null;
	}

	public void removeActivityByTag(final String tag) {
		if (tag == null) {
			return;
		}
		activitiesByTag.remove(tag);
	}

	public void putActivityByTag(final String tag, final PnActivity activity) {
		activitiesByTag.put(tag, activity);
	}

	public PnActivity getCurrentActivity() {
		return currentActivity;
	}

	public PnActivity getActivity(final String activityClassName) {
		return findActivity(activityClassName, activities);
	}

}
