/*
 * Opens parentLc.db at version 1 and creates location_cache, which keeps one row per child and
 * time with a rounded accuracy and the serialized device data.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

class LocationCacheDbHelper extends SQLiteOpenHelper {
    final LocationCacheStore store;

    public LocationCacheDbHelper(LocationCacheStore store, Context context) {
        super(context, "parentLc.db", null, 1);

        this.store = store;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS location_cache");
        // json is nullable because LocationCacheEntry.toJson returns null when serialization
        // fails.
        db.execSQL("create table location_cache(child_id long not null, time long not null, acc int not null, json text  null, PRIMARY KEY (child_id ASC, time DESC));");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Any upgrade drops and recreates the table, losing all cached locations.
        onCreate(db);
    }

}
