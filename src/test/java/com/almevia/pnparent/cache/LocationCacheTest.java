/*
 * Tests LocationCache, which keeps each child's last received report and last location both in
 * memory and in a database table. restore rebuilds memory from the table, an older report does not
 * replace a newer one, and purgeOld drops reports past 14 days. setUp pairs children 7 and 8 and
 * clears the cache, and every getter here is called with false as its second argument.
 */
package com.almevia.pnparent.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.almevia.pnshared.database.PairedDeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import json.services.domain.ChildDeviceData;
import testsupport.TestChildren;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationCache cache = LocationCache.INSTANCE;

    @Before
    public void setUp() {
        TestChildren.pair(app, 7, 8);
        cache.clearAll(app);
    }

    /**
     * Uses the same receive and location time, so either getter can be checked against the one
     * value.
     */
    private static ChildDeviceData fix(long childId, long time) {
        ChildDeviceData data = new ChildDeviceData();
        data.setChildId(childId);
        data.setTimeReceived(time);
        data.setTimeLocation(time);
        data.setLatitude(48.1);
        data.setLongitude(11.5);
        data.setAccuracy(20);
        return data;
    }

    @Test
    public void restoreReloadsTheNewestReportFromTheDatabase() {
        long now = System.currentTimeMillis();
        // The two reports are a minute apart. After restore, the report held must be the newer
        // one.
        cache.updateLocations(Arrays.asList(fix(7, now - 60000), fix(7, now)), app);

        cache.restore(app);

        assertEquals(now, cache.getLastReceived(7, false).getTimeReceived());
    }

    @Test
    public void olderReportDoesNotReplaceNewerOne() {
        long now = System.currentTimeMillis();
        cache.updateLocation(fix(7, now), app);
        // Arriving second does not matter: the report that is one minute older leaves the newer
        // location in place.
        cache.updateLocation(fix(7, now - 60000), app);

        assertEquals(now, cache.getLastLocation(7, false).getTimeLocation());
    }

    @Test
    public void purgeDropsReportsOlderThan14Days() {
        long now = System.currentTimeMillis();
        // Child 7's report is 15 days old, past the 14-day limit, while child 8's is current. Only
        // child 7's report is dropped, and both of its getters return null.
        cache.updateLocations(Arrays.asList(fix(7, now - 15 * TestChildren.DAY), fix(8, now)), app);

        cache.purgeOld(app);

        assertNull(cache.getLastReceived(7, false));
        assertNull(cache.getLastLocation(7, false));
        assertEquals(now, cache.getLastReceived(8, false).getTimeReceived());
    }

    @Test
    public void clearAllEmptiesTheLocationTableAndKeepsPairedDevices() {
        cache.updateLocation(fix(7, System.currentTimeMillis()), app);

        cache.clearAll(app);
        // restore after clearAll reads the emptied table, so nothing comes back, while the paired
        // devices table is left untouched.
        cache.restore(app);

        assertNull(cache.getLastReceived(7, false));
        PairedDeviceStore store = new PairedDeviceStore(app);
        store.open();
        assertTrue(store.queryAll().containsKey(7L));
        store.close();
    }
}
