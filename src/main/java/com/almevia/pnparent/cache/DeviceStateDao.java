/*
 * Reads and writes device state history rows in the devicestatehistory table. Call open before any
 * query, insert, delete or purge, because the database field is assigned only there. close closes
 * the helper. Each row maps to one DeviceStateHistory.
 */
package com.almevia.pnparent.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.ArrayList;
import java.util.List;

public class DeviceStateDao {
    /**
     * readEntry reads by position, so this order must match it: child_id is 0, time is 1,
     * message_type is 2 and message_text is 3.
     */
    private String[] columns = {"child_id", "time", "message_type", "message_text" };
    private final DeviceStateDbHelper helper;
    private SQLiteDatabase database;

    public DeviceStateDao(Context ctx) {
        this.helper = new DeviceStateDbHelper(this, ctx);
    }

    private DeviceStateHistory readEntry(Cursor c) {
        DeviceStateHistory u = new DeviceStateHistory();

        u.setChildId(c.getLong(0));
        u.setTime(c.getLong(1));
        u.setType(c.getInt(2));
        u.setMessage(c.getString(3));

        return u;
    }

    public List<DeviceStateHistory> queryByChild(long childId) {
        List<DeviceStateHistory> result = new ArrayList<DeviceStateHistory>();
        Cursor cursor = database.query(DeviceStateDbHelper.TABLE_NAME,
                columns, "child_id=" + childId, null, null, null, null);

        // On an empty result, moveToFirst leaves the cursor past the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            result.add(readEntry(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }


    public void deleteAll() {
        database.delete(DeviceStateDbHelper.TABLE_NAME, null, null);
    }

    public void insert(DeviceStateHistory entry) {
        ContentValues values = new ContentValues();

        values.put("child_id", entry.getChildId());
        values.put("time", entry.getTime());
        values.put("message_type", entry.getType());
        values.put("message_text", entry.getMessage());

        database.insert(DeviceStateDbHelper.TABLE_NAME, null, values);
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public void purgeOld() {
        // 180 days in milliseconds: 86,400,000 × 180 = 15,552,000,000. The long literal keeps the
        // multiplication from overflowing int.
        long delta = 1000L * 60 * 60 * 24 * 180; // half a year
        // Adds the server time delta to the device clock before subtracting 180 days. Rows whose
        // time falls before that cutoff are deleted.
        long expiryTime = System.currentTimeMillis() + LicensePrefs.getServerTimeDelta() - delta;

        database.delete(DeviceStateDbHelper.TABLE_NAME, "time < " + expiryTime, null);
    }
}
