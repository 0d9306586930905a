/*
 * Maps PairedDevice objects to rows of the paired_device table and back. Callers call open, run
 * any number of operations, then call close; db is null before open. Peer ids are stored as a
 * single text value with ";" after each id. syncDevices brings the table in line with a given map
 * from id to device by deleting, inserting and updating rows, and reports whether any of that
 * happened.
 */
package com.almevia.pnshared.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

import app.log.AppLog;
import json.domain.enums.DeviceOS;

public class PairedDeviceStore {

    private final PairedDeviceDbHelper helper;
    /**
     * Assigned only by open.
     */
    private SQLiteDatabase db;

    /**
     * The order must match the indexes in cursorToDevice: index 0 is the id and index 10 the
     * photo.
     */
    private static final String[] COLUMNS = { PairedDeviceDbHelper.COL_ID, PairedDeviceDbHelper.COL_NAME,
            PairedDeviceDbHelper.COL_DEVICEOS, PairedDeviceDbHelper.COL_ISCHILD, PairedDeviceDbHelper.COL_PEERS,
            PairedDeviceDbHelper.COL_PUSH_ID, PairedDeviceDbHelper.COL_STATE,
            PairedDeviceDbHelper.COL_DEVICE_ORDER, PairedDeviceDbHelper.COL_HISTORY_INTERVALL,
            PairedDeviceDbHelper.COL_HISTORY_MODE, PairedDeviceDbHelper.COL_PHOTO
             };


    public PairedDeviceStore(Context context) {
        helper = new PairedDeviceDbHelper(this, context);
    }

    private static int boolToInt(boolean x) {
        return x ? 1 : 0;
    }

    private PairedDevice cursorToDevice(Cursor cursor) {
        // Keep in align to columns field.
        PairedDevice device = new PairedDevice();
        device.setId(cursor.getLong(0));
        device.setName(cursor.getString(1));
        // The OS is stored as its numeric code and turned back into the enum through DeviceOS.get.
        device.setDeviceOS(DeviceOS.get(cursor.getInt(2)));
        // Only a stored 1 reads back as a child device.
        device.setChild(cursor.getInt(3) == 1);
        device.setPeers(stringToPeers(cursor.getString(4)));
        device.setPushId(cursor.getString(5));
        device.setState(cursor.getInt(6));
        device.setDeviceOrder(cursor.getInt(7));
        device.setHistoryIntervall(cursor.getInt(8));
        device.setHistoryMode(cursor.getInt(9));
        device.setPhoto(cursor.getBlob(10));
        return device;
    }

    /**
     * Each id is followed by ";", so {5, 12} gives "5;12;" or "12;5;" depending on how the set
     * iterates. A null or empty set gives an empty string.
     */
    private static String peersToString(HashSet<Long> peers) {
        StringBuilder builder = new StringBuilder();
        if (peers != null) {
            for (Long item : peers) {
                builder.append(item).append(";");
            }
        }
        return builder.toString();
    }

    /**
     * Splits on ";" and skips blank pieces, so both "5;12;" and an empty string parse, the latter
     * to an empty set. A piece that is not a number makes Long.valueOf throw
     * NumberFormatException. The result is never null.
     */
    public static HashSet<Long> stringToPeers(String peers) {
        HashSet<Long> peerIds = new HashSet<Long>();
        if (peers != null) {
            String[] split = peers.split(";");
            for (String item : split) {
                if (!item.trim().equals("")) {
                    peerIds.add(Long.valueOf(item.trim()));
                }
            }
        }

        return peerIds;
    }

    /**
     * Oeffnen einer DB Verbindung.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }


    public void deleteDevice(long deviceId) {
        AppLog.debug("ChildDevice deleted with id: " + deviceId);
        // Deletes by primary key; an unknown id deletes nothing.
        db.delete(PairedDeviceDbHelper.TAB_PAIRED_DEVICE, PairedDeviceDbHelper.COL_ID
                + " = " + deviceId, null);

    }

    /**
     * Erstelle ein Geraet innerhalb der Datenbank
     */
    public void insertDevice(PairedDevice paired) {
        ContentValues values = new ContentValues();
        values.put(PairedDeviceDbHelper.COL_NAME, paired.getName());
        values.put(PairedDeviceDbHelper.COL_ID, paired.getId());
        // The device's OS must be set, because a null OS makes getCode throw NullPointerException.
        values.put(PairedDeviceDbHelper.COL_DEVICEOS, paired.getDeviceOS().getCode());
        values.put(PairedDeviceDbHelper.COL_ISCHILD, boolToInt(paired.isChild()));
        values.put(PairedDeviceDbHelper.COL_PEERS, peersToString(paired.getPeers()));
        values.put(PairedDeviceDbHelper.COL_PUSH_ID, paired.getPushId());
        values.put(PairedDeviceDbHelper.COL_STATE, paired.getState());
        values.put(PairedDeviceDbHelper.COL_DEVICE_ORDER, paired.getDeviceOrder());
        values.put(PairedDeviceDbHelper.COL_HISTORY_INTERVALL, paired.getHistoryIntervall());
        values.put(PairedDeviceDbHelper.COL_HISTORY_MODE, paired.getHistoryMode());
        values.put(PairedDeviceDbHelper.COL_PHOTO, paired.getPhoto());

        // An id already in the table breaks the primary key, so no row is written.
        db.insert(PairedDeviceDbHelper.TAB_PAIRED_DEVICE, null, values);
    }

    /**
     * Gleicht den Stand der Datenbank anhand der uebergebenen Liste ab.
     */
    public boolean syncDevices(HashMap<Long, PairedDevice> listOfValues) {
        boolean hasChanged = false;
        // Snapshot of the table taken before any change is made.
        HashMap<Long, PairedDevice> currentValue = queryAll();

        // Filterung der zu loeschenden Eintraege:
        HashSet<Long> idsToDelete = new HashSet<Long>(currentValue.keySet());
        // Ids in the table but not in the given map. With table ids {1, 2, 3} and map ids {2, 3,
        // 4}, this is {1}, which is deleted.
        idsToDelete.removeAll(listOfValues.keySet());

        for (Long id: idsToDelete) {
            deleteDevice(id);
            hasChanged = true;
        }


        // Filterung der neuen Eintraege:
        HashSet<Long> idsToAdd = new HashSet<Long>(listOfValues.keySet());
        // Ids in the map but not in the table; in the example above this is {4}, which is
        // inserted.
        idsToAdd.removeAll(currentValue.keySet());

        for (Long id: idsToAdd) {
            insertDevice(listOfValues.get(id));
            hasChanged = true;
        }

        // Filterung der veraenderten Eintraege:
        HashSet<Long> idsToUpdate = new HashSet<Long>(listOfValues.keySet());
        // What is left are ids present in both, {2, 3} in the example, and these are compared.
        idsToUpdate.removeAll(idsToAdd);
        for (Long id: idsToUpdate) {
            PairedDevice current = currentValue.get(id);
            // Uses PairedDevice.equals, so differences only in photo, state or order do not count.
            // When rows differ, only the fields that copyFrom takes are merged into the stored
            // device before it is written, so the local photo, state, order and history settings
            // are kept.
            if (!current.equals(listOfValues.get(id))) {
                current.copyFrom(listOfValues.get(id));
                updateDevice(current);
                hasChanged = true;
            }
        }
        return hasChanged;
    }

    public void close() {
        helper.close();
    }


    /**
     * Speichern eines Geraets
     */
    public void updateDevice(PairedDevice device) {
        // Writes every column except the id, including the photo, so a device with a null photo
        // clears the stored one.
        long deviceID = device.getId();

        ContentValues values = new ContentValues();
        values.put(PairedDeviceDbHelper.COL_NAME, device.getName());
        values.put(PairedDeviceDbHelper.COL_PHOTO, device.getPhoto());
        values.put(PairedDeviceDbHelper.COL_DEVICEOS, device.getDeviceOS().getCode());
        values.put(PairedDeviceDbHelper.COL_ISCHILD, boolToInt(device.isChild()));
        values.put(PairedDeviceDbHelper.COL_PEERS, peersToString(device.getPeers()));
        values.put(PairedDeviceDbHelper.COL_PUSH_ID, device.getPushId());
        values.put(PairedDeviceDbHelper.COL_STATE, device.getState());
        values.put(PairedDeviceDbHelper.COL_DEVICE_ORDER, device.getDeviceOrder());
        values.put(PairedDeviceDbHelper.COL_HISTORY_INTERVALL, device.getHistoryIntervall());
        values.put(PairedDeviceDbHelper.COL_HISTORY_MODE, device.getHistoryMode());

        AppLog.debug("ChildDevice updated with id: " + deviceID);
        db.update(PairedDeviceDbHelper.TAB_PAIRED_DEVICE, values, PairedDeviceDbHelper.COL_ID
            + " = " + deviceID, null);

    }

    /**
     * Loesche alle bestehenden Geraete
     */
    public void deleteAll() {
        // A null where clause removes every row.
        db.delete(PairedDeviceDbHelper.TAB_PAIRED_DEVICE, null, null);
    }

    /**
     * Suche alle Geraete raus
     */
    public HashMap<Long, PairedDevice> queryAll() {
        HashMap<Long, PairedDevice> devices = new HashMap<Long, PairedDevice>();

        // No ordering is requested; devices are returned keyed by id.
        Cursor cursor = db.query(PairedDeviceDbHelper.TAB_PAIRED_DEVICE, COLUMNS, null,
                null, null, null, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty map is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PairedDevice device = cursorToDevice(cursor);

            devices.put(device.getId(), device);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return devices;
    }

}
