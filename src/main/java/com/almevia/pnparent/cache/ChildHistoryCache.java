/*
 * A process-wide singleton that keeps each child's device state history in memory, keyed by child
 * id and backed by the device state table. Every public method runs under one shared lock, so
 * reads, reloads, inserts and purges never interleave. reloadAll rebuilds the whole map from the
 * database for the paired children. addChange writes to the database first and then appends to the
 * in-memory copy. purgeOld deletes old rows and then reloads.
 */
package com.almevia.pnparent.cache;

import android.content.Context;

import com.almevia.pnparent.devicestatehistory.DeviceStateChangesHistory;
import com.almevia.pnshared.database.PairedDeviceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public enum ChildHistoryCache {
    INSTANCE;

    private final HashMap childHistories = new HashMap();
    private Object lock = new Object();

    public DeviceStateChangesHistory getChildHistory(long childId) {
        synchronized (lock) {
            // For an unknown child, a new empty history is returned but not stored. Repeated calls
            // therefore give different instances until addChange or reloadAll puts one into the
            // map.
            if (childHistories.containsKey(childId)) {
                return (DeviceStateChangesHistory) childHistories.get(childId);
            } else {
                return new DeviceStateChangesHistory(childId);
            }
        }
    }

    public void reloadAll(Context ctx) {
        // The child ids are read before the lock is taken. Any child missing from this set loses
        // its cached history when the map is cleared.
        HashSet childIds = PairedDeviceManager.INSTANCE.getChildIds();

        synchronized (lock) {
            childHistories.clear();

            // One DAO is opened for all children and closed only after every history is built.
            DeviceStateDao dao = new DeviceStateDao(ctx);
            dao.open();
            for (Long childId : (HashSet<Long>) childIds) {
                List<DeviceStateHistory> changes = dao.queryByChild(childId);
                DeviceStateChangesHistory h = new DeviceStateChangesHistory(childId);

                for (DeviceStateHistory e : changes) {
                    h.addChange(e);
                }

                childHistories.put(childId, h);
            }
            dao.close();
        }
    }

    public void addChange(Context ctx, DeviceStateHistory entry) {
        synchronized (lock) {
            DeviceStateDao dao = new DeviceStateDao(ctx);
            dao.open();
            dao.insert(entry);
            dao.close();

            long childId = entry.getChildId();
            if (!childHistories.containsKey(childId)) {
                childHistories.put(childId, new DeviceStateChangesHistory(childId));
            }

            DeviceStateChangesHistory h = (DeviceStateChangesHistory) childHistories.get(childId);
            h.addChange(entry);
        }
    }

    public void purgeOld(Context ctx) {
        synchronized (lock) {
            DeviceStateDao dao = new DeviceStateDao(ctx);
            dao.open();
            dao.purgeOld();
            dao.close();

            // reloadAll takes the same lock again. Java monitors are reentrant, so this nested
            // call does not block.
            reloadAll(ctx);
        }
    }

    public void clearAll(Context ctx) {
        synchronized (lock) {
            // Both the in-memory map and the table are emptied under the lock, so no caller can
            // read a cached history while its rows are being deleted.
            childHistories.clear();

            DeviceStateDao dao = new DeviceStateDao(ctx);
            dao.open();
            dao.deleteAll();
            dao.close();
        }
    }
}
