/*
 * Stores received ChildDeviceData in the location_cache table and answers queries for a child's
 * newest row, with or without a positive accuracy. It needs open before use and close afterwards.
 * deleteOld keeps fourteen days of rows, measured in server time.
 */
package com.almevia.pnparent.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevia.pnshared.helpers.LicensePrefs;

import json.services.domain.ChildDeviceData;
import app.log.AppLog;

public class LocationCacheStore {

    private final LocationCacheDbHelper helper;

    private SQLiteDatabase db;


    private final String[] columns = {"child_id", "time", "acc", "json"};

    public LocationCacheStore(Context context){
        helper = new LocationCacheDbHelper(this, context);
    }


    private LocationCacheEntry cursorToEntry(Cursor cursor){
        LocationCacheEntry entry = new LocationCacheEntry();


        entry.setChildId(cursor.getLong(0));
        entry.setTime(cursor.getLong(1));
        entry.setAccuracy(cursor.getInt(2));


        entry.setJson(cursor.getString(3));

        return entry;
    }

    public LocationCacheEntry getLatest(Long childId){
        // Ordering by time descending with limit "1" returns only the newest row, so the loop runs
        // at most once; with no rows the result stays null.
        Cursor cursor = db.query("location_cache", this.columns, "child_id = " + childId, null, null, null, "time DESC", "1");
        cursor.moveToFirst();

        LocationCacheEntry entry = null;
        while(!cursor.isAfterLast()){
            entry = cursorToEntry(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return entry;
    }

    public void open(){
        db = helper.getWritableDatabase();
    }

    public void insert(ChildDeviceData content){
        ContentValues values = new ContentValues();
        values.put("child_id", content.getChildId());
        values.put("time", content.getTimeReceived());
        // Accuracy is rounded to whole units: 12.6 becomes 13, and any value below 0.5 becomes 0.
        values.put("acc", (int) Math.round(content.getAccuracy()));

        values.put("json", LocationCacheEntry.toJson(content));

        db.insert("location_cache",null, values);
    }

    public LocationCacheEntry getLatestAccurate(Long childId){
        // Requiring acc > 0 skips rows whose accuracy was rounded to 0 or is negative.
        Cursor cursor = db.query("location_cache", this.columns, "child_id = " + childId + " AND acc > 0", null, null, null, "time DESC", "1");
        cursor.moveToFirst();

        LocationCacheEntry entry = null;
        while(!cursor.isAfterLast()){
            entry = cursorToEntry(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return entry;
    }

    public void close(){
        helper.close();
    }

    public void deleteAll(){
        db.delete("location_cache", null, null);
    }

    public void deleteOld(){
        // 1000 × 60 × 60 × 24 × 14 = 1,209,600,000 ms, which still fits in an int.
        int alter = 1000 * 60 * 60 * 24 * 14; //14 Tage.

        // Removes rows older than the server-adjusted current time minus fourteen days, keeping
        // the deleted-row count for the log line below.
        int i = db.delete("location_cache","time < " + (System.currentTimeMillis() + LicensePrefs.getServerTimeDelta() - alter), null);

        AppLog.info("Deleted Data (" + System.currentTimeMillis() + "+" + LicensePrefs.getServerTimeDelta() + "-" + alter + ": " + i + ")");
    }
}
