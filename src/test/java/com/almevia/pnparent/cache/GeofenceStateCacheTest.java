/*
 * Covers GeofenceStateCache, which keeps one guarding per child in a database table and reads it
 * into memory on refresh. Each write (replaceAll, mergeAll, clearDatabase, removeById) is followed
 * in the tests by refresh or resetAndRefresh before get is checked, so the assertions see the
 * table's state. Children 7 and 8 are paired first. The last test shows the cache also switching
 * ConnectionChangeReceiver on and off for a zone-plan subscriber.
 */
package com.almevia.pnparent.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.almevia.pnshared.connection.ConnectionChangeReceiver;
import com.almevia.pnshared.database.PairedDeviceStore;
import com.almevia.pnshared.plan.PlanType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import json.services.domain.GuardingDefinition;
import testsupport.TestApp;
import testsupport.TestChildren;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceStateCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GeofenceStateCache cache = GeofenceStateCache.INSTANCE;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        TestChildren.pair(app, 7, 8);
        cache.refresh(app);
    }

    /**
     * Builds a one-hour guarding over a fixed circle that ends at endTime. Only the id, child and
     * end time differ between tests.
     */
    private static GuardingDefinition guarding(long id, long childId, long endTime) {
        GuardingDefinition def = new GuardingDefinition();
        def.setGuardingDefId(id);
        def.setChild(childId);
        def.setLatCircle(48.1);
        def.setLngCircle(11.5);
        def.setRadius(80);
        def.setStartTime(endTime - 3600000);
        def.setEndTime(endTime);
        return def;
    }

    @Test
    public void mergeDropsGuardingsNoLongerSentAddsNewOnesAndTakesNewTimes() {
        cache.replaceAll(app, new GuardingDefinition[]{guarding(100, 7, now + 3600000)});

        // The merge no longer contains guarding 100 and so removes it: child 7 ends with none,
        // while child 8 gains guarding 200.
        cache.mergeAll(app, new GuardingDefinition[]{guarding(200, 8, now + 3600000)});
        cache.refresh(app);

        assertNull(cache.get(7L));
        assertEquals(200, cache.get(8L).getGuardingDefId());

        // Merging the same id with a later end updates the stored guarding, moving its end from
        // now plus one hour to now plus two.
        cache.mergeAll(app, new GuardingDefinition[]{guarding(200, 8, now + 7200000)});
        cache.refresh(app);
        assertEquals(now + 7200000, cache.get(8L).getEndTime());
    }

    @Test
    public void purgeDropsGuardingsEnded90DaysAgo() {
        // Ends 91 and 89 days ago sit on either side of the 90-day limit, so resetAndRefresh
        // purges only guarding 100.
        cache.replaceAll(app, new GuardingDefinition[]{
                guarding(100, 7, now - 91 * TestChildren.DAY), guarding(200, 8, now - 89 * TestChildren.DAY)});

        cache.resetAndRefresh(app);

        assertNull(cache.get(7L));
        assertEquals(200, cache.get(8L).getGuardingDefId());
    }

    @Test
    public void clearDatabaseEmptiesTheGuardingTableAndKeepsPairedDevices() {
        cache.replaceAll(app, new GuardingDefinition[]{guarding(100, 7, now + 3600000)});

        // Only the guarding table is emptied. The paired devices table, opened directly below,
        // must still list child 7.
        cache.clearDatabase(app);
        cache.refresh(app);

        assertNull(cache.get(7L));
        PairedDeviceStore store = new PairedDeviceStore(app);
        store.open();
        assertTrue(store.queryAll().containsKey(7L));
        store.close();
    }

    @Test
    public void connectionReceiverRunsOnlyWhileAZoneSubscriberHasGuardings() {
        // The receiver toggle applies to a zone plan, so the product is stored before any guarding
        // is written.
        TestApp.storeProduct(app, PlanType.ZONE);
        ComponentName receiver = new ComponentName(app, ConnectionChangeReceiver.class);
        PackageManager pm = app.getPackageManager();

        cache.replaceAll(app, new GuardingDefinition[]{guarding(100, 7, now + 3600000)});
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));

        // Removing child 7's only guarding leaves no guardings, which must disable the receiver
        // again.
        cache.removeById(app, 7);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
    }
}
