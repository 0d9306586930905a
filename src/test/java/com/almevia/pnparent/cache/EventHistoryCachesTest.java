/*
 * Checks that the day-keyed event caches persist pushed events, rebuild their day buckets on
 * reload, and purge entries older than 180 days. It runs against a plain Application with child 7
 * paired in setUp. Each test clears its cache first, because the caches are INSTANCE singletons
 * shared between tests.
 */
package com.almevia.pnparent.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import json.services.domain.LatLngGeoTransition;
import json.services.param.DeviceStatePush;
import testsupport.TestChildren;

/** Zone transitions (ChildGeofenceCache) and device states (ChildHistoryCache) from pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventHistoryCachesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        TestChildren.pair(app, 7);
    }

    /**
     * Builds a transition for child 7 at the given time and zone. Only the time and zone name vary
     * between entries; the transition value is the same for all.
     */
    private static LatLngGeoTransition transition(long time, String zone) {
        LatLngGeoTransition transition = new LatLngGeoTransition();
        transition.setChildId(7);
        transition.setTime(time);
        transition.setGeofenceName(zone);
        transition.setTransition(1);
        return transition;
    }

    @Test
    public void transitionsAreStoredReloadedByDayAndPurgedAfter180Days() {
        ChildGeofenceCache cache = ChildGeofenceCache.INSTANCE;
        cache.clearAll(app);

        // One entry is now and one 181 days back, just past the 180-day limit. The labels pair
        // with the transitions by position, and the returned update carries the first label, a.
        GeofenceUpdate update = cache.storeTransitions(app, new LatLngGeoTransition[]{
                transition(now, "school"), transition(now - 181 * TestChildren.DAY, "home")}, new String[]{"a", "b"});
        // load reads back from storage, so both days are present before the purge.
        cache.load(app);

        assertEquals("a", update.getLabel());
        assertEquals(2, cache.get(7).getDays().size());
        // cleanAndReload drops the 181-day-old entry and reloads, leaving one day.
        cache.cleanAndReload(app);
        assertEquals(1, cache.get(7).getDays().size());
    }

    @Test
    public void deviceStatesAreReloadedByDayAndPurgedAfter180Days() {
        ChildHistoryCache cache = ChildHistoryCache.INSTANCE;
        cache.clearAll(app);
        for (long time : new long[]{now, now - 181 * TestChildren.DAY}) {
            DeviceStatePush push = new DeviceStatePush();
            push.setChildId(7);
            push.setTime(time);
            push.setType(5);
            push.setMessage("GPS off");
            // Both states go through addChange. reloadAll then rebuilds the two day buckets from
            // storage, and purgeOld drops the 181-day-old one.
            cache.addChange(app, new DeviceStateHistory(push));
        }

        cache.reloadAll(app);
        assertEquals(2, cache.getChildHistory(7).getDays().size());
        cache.purgeOld(app);
        assertEquals(1, cache.getChildHistory(7).getDays().size());
    }
}
