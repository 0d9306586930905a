/*
 * Tests HistoryCache, which takes location history sets received per child, groups them by local
 * day, and exposes states whose time is the newest fix's end. It also serves as LocationCache's
 * fallback for the last location. setUp pairs child 7 and clears both caches, since the fallback
 * test relies on LocationCache holding nothing.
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

import com.almevia.pnparent.data.history.DayContainerKey;

import java.util.HashSet;

import json.services.domain.LatLngHistoryAggregate;
import json.services.domain.LatLngHistorySet;
import testsupport.TestChildren;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HistoryCache cache = HistoryCache.INSTANCE;
    /** Yesterday noon and an older day's morning: each fix lies well inside its own day. */
    private final long recent = DayContainerKey.today().getTimeMidnight() - 12 * 3600000;
    /**
     * Today's midnight minus 12 hours is yesterday noon. Taking a further three days and two hours
     * gives 10:00 four days ago, so the two fixes fall on separate days.
     */
    private final long older = recent - 3 * TestChildren.DAY - 2 * 3600000;

    @Before
    public void setUp() {
        TestChildren.pair(app, 7);
        cache.clearAll(app);
        LocationCache.INSTANCE.clearAll(app);
    }

    /**
     * Each fix lasts ten minutes from its start, so for both times used its end stays in the same
     * day.
     */
    private static LatLngHistoryAggregate fix(long start, double lat) {
        LatLngHistoryAggregate aggregate = new LatLngHistoryAggregate();
        aggregate.setTimeStart(start);
        aggregate.setTimeEnd(start + 600000);
        aggregate.setLat(lat);
        aggregate.setLng(11.5);
        aggregate.setAcc(15);
        aggregate.setBatteryStart(80);
        aggregate.setBatteryEnd(79);
        aggregate.setProblems(new HashSet<String>());
        return aggregate;
    }

    private void receive(LatLngHistoryAggregate... aggregates) {
        LatLngHistorySet set = new LatLngHistorySet();
        set.setChildId(7);
        set.setHistoryList(aggregates);
        // Wraps the aggregates in one set for child 7 and passes it to updateHistories as received
        // data.
        cache.updateHistories(new LatLngHistorySet[]{set}, app);
    }

    @Test
    public void reloadRebuildsTheDaysAndTheStateSentToTheServer() {
        receive(fix(older, 48.0), fix(recent, 48.2));

        cache.reload(app);

        assertEquals(2, cache.getOrCreateHistory(7).getDays().size());
        // The state time is the end of the newest fix: recent plus 600000 ms.
        assertEquals(recent + 600000, cache.getStates()[0].getTime());
    }

    @Test
    public void lastLocationFallsBackToTheNewestHistoryFix() {
        receive(fix(older, 48.0), fix(recent, 48.2));

        // With LocationCache empty, the last location must be the newest fix's latitude, 48.2,
        // compared exactly.
        assertEquals(48.2, LocationCache.INSTANCE.getLastLocation(7).getLatitude(), 0);
    }

    @Test
    public void purgeDropsHistoryOlderThan180Days() {
        // A fix 181 days before recent is past the 180-day limit, so the purge leaves one day.
        receive(fix(recent - 181 * TestChildren.DAY, 48.0), fix(recent, 48.2));

        cache.purgeOld(app);

        assertEquals(1, cache.getOrCreateHistory(7).getDays().size());
    }
}
