/*
 * Singleton in-memory cache of paired devices backed by PairedDeviceStore, split into child
 * devices and all other devices. Each changing call opens a new store and writes through it. Some
 * of them then rebuild both maps with refreshFromStore, and most start
 * PairedDeviceUpdateIntentService so the wearable gets the current active child list. All access
 * to the maps goes through lock. Because Java monitors are reentrant, methods that already hold
 * lock can call refreshFromStore, which takes it again. Until reloadAll or another refresh runs,
 * both maps are empty and isLoaded is false.
 */
package com.almevia.pnshared.database;

import android.content.Context;
import android.content.Intent;

import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public enum PairedDeviceManager {

    INSTANCE;

    /**
     * Keyed by device id. childDevices holds devices whose child flag is set, and otherDevices
     * holds the rest.
     */
    private final HashMap<Long, PairedDevice> childDevices = new HashMap<Long, PairedDevice>();
    private final HashMap<Long, PairedDevice> otherDevices = new HashMap<Long, PairedDevice>();


    /**
     * Guards both maps and the loaded flag.
     */
    private final Object lock = new Object();

    /**
     * Set by refreshFromStore; clearAll leaves it unchanged.
     */
    private boolean loaded;

    /**
     * Searches only child devices; an unknown or null id gives an empty string.
     */
    public String getDeviceName(Long id) {
        synchronized (lock) {
            PairedDevice pairedDevice = childDevices.get(id);
            if (pairedDevice == null) {
                return "";
            }
            return pairedDevice.getName();
        }
    }


    /**
     * Laedt alle gekoppelten Geraete aus der DB neu.
     */
    public void reloadAll(Context context) {
        synchronized (lock) {
            // Create the SQL helper object from our custom class:
            PairedDeviceStore pairedDeviceStore = new PairedDeviceStore(context);
            pairedDeviceStore.open();
            refreshFromStore(context, pairedDeviceStore);
            pairedDeviceStore.close();
        }
    }

    public void removeDevice(Context context, long id) {
        synchronized (lock) {
            // Create the SQL helper object from our custom class:
            PairedDeviceStore store = new PairedDeviceStore(context);
            store.open();
            // The refresh that follows rebuilds both maps from the table, so the deleted device
            // drops out of whichever map held it.
            store.deleteDevice(id);
            INSTANCE.refreshFromStore(context, store);
            store.close();
        }
        // Called only after the lock is released. The service it starts reads the cache through
        // the locked getActiveChildrenSorted.
        notifyWearable(context);
    }

    /**
     * Linear search that returns -1 when the id is not in the list.
     */
    private int indexOfDevice(long id, List<PairedDevice> list) {
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    public void moveDevice(Context context, long id, boolean toDown) {
        synchronized (lock) {
            // The list is new, but it holds the cached device objects, so setDeviceOrder below
            // also changes the cache.
            List<PairedDevice> list = getChildrenSorted();
            int index = indexOfDevice(id, list);
            // Swaps with the next entry, so moving A down in [A, B, C] gives [B, A, C]. The last
            // entry and an unknown id, which gives index -1, are left in place.
            if (toDown && index >= 0 && index < list.size() -1) {
                PairedDevice old = list.get(index);
                list.set(index, list.get(index+1));
                list.set(index + 1, old);
            }

            // Swaps with the previous entry. The first entry and an unknown id are left in place.
            if (!toDown && index > 0) {
                PairedDevice old = list.get(index);
                list.set(index, list.get(index-1));
                list.set(index - 1, old);
            }

            PairedDeviceStore store = new PairedDeviceStore(context);
            store.open();
            // Numbers all child devices 1 to n in list order and writes each one, which also
            // closes gaps left by earlier removals. After the swap above, B gets 1, A gets 2 and C
            // gets 3. The cache is not reloaded, because the cached objects already hold the new
            // orders.
            for (int i=0;i<list.size();i++) {
                list.get(i).setDeviceOrder(i+1);
                store.updateDevice(list.get(i));
            }
            store.close();
        }
        notifyWearable(context);
    }


    public void addDevice(Context context, PairedDevice device) {
        synchronized (lock) {
            PairedDeviceStore store = new PairedDeviceStore(context);
            store.open();
            if (device.isChild()) {
                // The order is one more than the current size of the device's group, so a third
                // child gets order 3. If the cache was never loaded, the size is 0 and the device
                // gets order 1.
                device.setDeviceOrder(childDevices.size() + 1);
            }
            else {
                device.setDeviceOrder(otherDevices.size() + 1);
            }
            store.insertDevice(device);
            refreshFromStore(context, store);
            store.close();
        }
        notifyWearable(context);
    }




    /**
     * Starts the service that sends the active child list to the wearable data layer.
     */
    private static void notifyWearable(Context context) {
        Intent intent = new Intent(context, PairedDeviceUpdateIntentService.class);
        context.startService(intent);
    }

    public void refreshFromStore(Context context, PairedDeviceStore pairedDeviceStore) {
        synchronized (lock) {
            // Clears both maps before filling them, so devices no longer in the table also vanish
            // from memory.
            Map<Long, PairedDevice> pairedDevices = pairedDeviceStore.queryAll();
            childDevices.clear();
            otherDevices.clear();

            for (Map.Entry<Long, PairedDevice> entry : pairedDevices.entrySet()) {
                if (!entry.getValue().isChild()) {
                    otherDevices.put(entry.getKey(), entry.getValue());
                }
                else {
                    childDevices.put(entry.getKey(), entry.getValue());
                }
            }
            // The child count is stored in LicensePrefs on every refresh.
            LicensePrefs.saveDeviceCount(context, getChildCount());
            loaded = true;
        }
    }

    public void setDeviceState(Context context, long id, boolean active) {
        synchronized (lock) {
            PairedDevice device = childDevices.get(id);
            if (device != null) {
                // Only child devices can change state, and an unknown id is ignored. The wearable
                // is notified in either case.
                device.setState(active ? 0 : 10);
                PairedDeviceStore store = new PairedDeviceStore(context);
                store.open();
                store.updateDevice(device);
                store.close();
            }
        }
        notifyWearable(context);
    }


    public void setDevicePhoto(Context context, Long targetDeviceId, byte[] photo) {
        if (targetDeviceId == null) {
            return;
        }
        synchronized (lock) {
            PairedDeviceStore store = new PairedDeviceStore(context);
            // Only child devices can take a photo; a photo for an unknown id, or for a device that
            // is not a child, is dropped.
            PairedDevice pairedDevice = childDevices.get(targetDeviceId);
            if (pairedDevice != null) {
                pairedDevice.setPhoto(photo);
                store.open();
                store.updateDevice(pairedDevice);
                // After the refresh the cache holds fresh objects read back from the table, not
                // the object changed here.
                refreshFromStore(context, store);
                store.close();
            }
        }
        notifyWearable(context);

    }


    public void syncDevices(Context context, HashMap<Long, PairedDevice> pairedDevices) {
        synchronized (lock) {
            PairedDeviceStore store = new PairedDeviceStore(context);
            store.open();
            // The store reports whether any row was deleted, inserted or updated. The cache is
            // rebuilt only when something changed, but the wearable is notified either way.
            boolean hasChanged = store.syncDevices(pairedDevices);

            if (hasChanged) {
                refreshFromStore(context, store);
            }
            store.close();
        }
        notifyWearable(context);
    }

    public boolean isLoaded() {
        synchronized (lock) {
            return loaded;
        }
    }

    public int getChildCount() {
        synchronized (lock) {
            return childDevices.size();
        }
    }

    /**
     * Empties the table and both maps without notifying the wearable and without resetting the
     * loaded flag.
     */
    public void clearAll(Context context) {
        synchronized (lock) {
            PairedDeviceStore pairedDeviceStore = new PairedDeviceStore(context);
            pairedDeviceStore.open();
            pairedDeviceStore.deleteAll();
            pairedDeviceStore.close();
            childDevices.clear();
            otherDevices.clear();
        }
    }

    public byte[] getDevicePhoto(Long id) {
        synchronized (lock) {
            PairedDevice pairedDevice = childDevices.get(id);
            if (pairedDevice == null) {
                return null;
            }
            return pairedDevice.getPhoto();
        }
    }

    public String getOtherDeviceName(Long id) {
        synchronized (lock) {
            PairedDevice pairedDevice = otherDevices.get(id);
            if (pairedDevice == null) {
                return "";
            }
            return pairedDevice.getName();
        }
    }

    public Map<Long, PairedDevice> getChildrenCopy() {
        synchronized (lock) {
            // The map is a new copy, but its values are the cached device objects themselves.
            return new HashMap<>(childDevices);
        }
    }

    public PairedDevice getChildDevice(Long id) {
        synchronized (lock) {
            return childDevices.get(id);
        }
    }

    public boolean hasChildren() {
        synchronized (lock) {
            return childDevices.size() > 0;
        }
    }

    public HashSet<Long> getChildIds() {
        synchronized (lock) {
            // A copy of the keys, so changes to the returned set do not reach the cache.
            return new HashSet<>(childDevices.keySet());
        }
    }

    public HashSet<Long> getActiveChildIds() {
        synchronized (lock) {
            HashSet<Long> ids = new HashSet<>();
            // Takes only devices whose state is 0.
            for (Map.Entry<Long, PairedDevice> item : childDevices.entrySet()) {
                if (item.getValue().isActive()) {
                    ids.add(item.getValue().getId());
                }
            }
            return ids;
        }
    }

    public List<PairedDevice> getChildrenSorted() {
        synchronized (lock) {
            List<PairedDevice> devices = new ArrayList<PairedDevice>(childDevices.values());
            // Sorts by display order, then by name, through PairedDevice.compareTo.
            Collections.sort(devices);
            return devices;
        }
    }

    public List<PairedDevice> getActiveChildrenSorted() {
        synchronized (lock) {
            List<PairedDevice> filterList = new ArrayList<PairedDevice>();
            for (Map.Entry<Long, PairedDevice> item : childDevices.entrySet()) {
                if (item.getValue().isActive()) {
                    filterList.add(item.getValue());
                }
            }
            Collections.sort(filterList);
            return filterList;
        }
    }


}
