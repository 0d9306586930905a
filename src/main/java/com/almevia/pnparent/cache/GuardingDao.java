/*
 * Stores guarding definitions as rows of guarding_history, one row per guardingDefId, and keeps
 * the table in step with a list received from elsewhere. Call open before any other method,
 * because the database field is assigned only there; close closes the helper. sync reads every
 * stored row and turns each incoming definition into a GuardingEntry. It then deletes ids that are
 * gone, inserts new ids, and updates shared ids whose fields differ. It returns true if any row
 * was touched.
 */
package com.almevia.pnparent.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import json.services.domain.GuardingDefinition;

public class GuardingDao {
    /**
     * The order must match the indexes readEntry uses, from 0 for guardingDefId through 7 for
     * endezeit.
     */
    private static final String[] columns = {
            "guardingDefId", "parentId", "child",
            "latCircle", "lngCircle", "radius",
            "startzeit", "endezeit"};
    private final GuardingDbHelper helper;
    private SQLiteDatabase database;


    public GuardingDao(Context ctx) {
        this.helper = new GuardingDbHelper(this, ctx);
    }

    private GuardingEntry readEntry(Cursor c) {
        GuardingEntry u = new GuardingEntry();

        u.setGuardingDefId(c.getLong(0));
        u.setParentId(c.getLong(1));
        u.setChildId(c.getLong(2));
        u.setLatCircle(c.getDouble(3));
        u.setLngCircle(c.getDouble(4));
        u.setRadius(c.getDouble(5));
        u.setStartTime(c.getLong(6));
        u.setEndTime(c.getLong(7));

        return u;
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void deleteByDefId(long guardingDefId) {
        database.delete(GuardingDbHelper.TABLE_NAME, "guardingDefId = " + guardingDefId, null);
    }

    public void insert(GuardingEntry entry) {
        ContentValues values = new ContentValues();

        values.put("guardingDefId", entry.getGuardingDefId());
        values.put("parentId", entry.getParentId());
        values.put("child", entry.getChildId());
        values.put("latCircle", entry.getLatCircle());
        values.put("lngCircle", entry.getLngCircle());
        values.put("radius", entry.getRadius());
        values.put("startzeit", entry.getStartTime());
        values.put("endezeit", entry.getEndTime());

        database.insert(GuardingDbHelper.TABLE_NAME, null, values);
    }

    /**
     * @return true if database was modified.
     */
    public boolean sync(List<GuardingDefinition> defs) {
        // Stored rows keyed by guardingDefId. The table's primary key means each id appears at
        // most once.
        List<GuardingEntry> staleEntries = queryAll();
        HashMap<Long, GuardingEntry> staleMap = new HashMap<Long, GuardingEntry>();
        for (GuardingEntry stale : staleEntries) {
            staleMap.put(stale.getGuardingDefId(), stale);
        }

        HashMap<Long, GuardingEntry> defMap = new HashMap<Long, GuardingEntry>();
        // If two incoming definitions share an id, the later one replaces the earlier one in
        // defMap, so only the last one is written.
        for (GuardingDefinition def : defs) {
            GuardingEntry e = new GuardingEntry();
            e.copyFrom(def);
            defMap.put(def.getGuardingDefId(), e);
        }

        // delete
        HashSet<Long> toDelete = new HashSet<Long>(staleMap.keySet());
        // Keeps the ids that are stored but missing from defs. For example, stored {1, 2} and
        // incoming {2, 3} give delete {1}, insert {3} and compare {2}.
        toDelete.removeAll(defMap.keySet());
        boolean changed = false;
        for (Long id : toDelete) {
            deleteByDefId(id);
            changed = true;
        }

        // insert
        HashSet<Long> toInsert = new HashSet<Long>(defMap.keySet());
        toInsert.removeAll(staleMap.keySet());
        for(Long id : toInsert) {
            insert(defMap.get(id));
            changed = true;
        }

        // update
        HashSet<Long> possiblyChanged = new HashSet<Long>(defMap.keySet());
        // Removing toInsert leaves exactly the ids present on both sides, so staleMap.get below
        // never returns null.
        possiblyChanged.removeAll(toInsert);
        for(Long id : possiblyChanged) {
            // equals compares all eight fields, so a difference in any one of them rewrites the
            // whole row.
            if (!staleMap.get(id).equals(defMap.get(id))) {
                update(defMap.get(id));
                changed = true;
            }
        }

        return changed;
    }

    public void close() {
        helper.close();
    }

    public void deleteAll() {
        database.delete(GuardingDbHelper.TABLE_NAME, null, null);
    }

    public void deleteByChild(long childId) {
        database.delete(GuardingDbHelper.TABLE_NAME, "child = " + childId, null);
    }

    public void update(GuardingEntry entry) {
        ContentValues values = new ContentValues();

        values.put("parentId", entry.getParentId());
        values.put("child", entry.getChildId());
        values.put("latCircle", entry.getLatCircle());
        values.put("lngCircle", entry.getLngCircle());
        values.put("radius", entry.getRadius());
        values.put("startzeit", entry.getStartTime());
        values.put("endezeit", entry.getEndTime());

        // guardingDefId only selects the row and is never written, so updating cannot change a
        // row's key.
        database.update(GuardingDbHelper.TABLE_NAME, values, "guardingDefId = " + entry.getGuardingDefId(), null);
    }

    public List<GuardingEntry> queryAll() {
        List<GuardingEntry> result = new ArrayList<GuardingEntry>();
        Cursor cursor = database.query(GuardingDbHelper.TABLE_NAME,
                columns, null, null, null, null, null);

        // An empty table leaves the cursor past the end at once, and the method returns an empty
        // list.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            result.add(readEntry(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    public void purgeOld() {
        // 90 days in milliseconds: 86,400,000 × 90 = 7,776,000,000.
        long delta = 1000L * 60 * 60 * 24 * 90; // one quarter of a year
        long expiryTime = System.currentTimeMillis() + LicensePrefs.getServerTimeDelta() - delta;

        // Rows are removed by end time, so a definition is purged once its end lies more than 90
        // days before the server-adjusted current time.
        database.delete(GuardingDbHelper.TABLE_NAME, "endezeit < " + expiryTime, null);
    }
}
