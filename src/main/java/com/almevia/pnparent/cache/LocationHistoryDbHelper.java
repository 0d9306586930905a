/*
 * Opens parentLh.db at schema version 1 and defines the location_history table, keyed by child id
 * plus start time. Any version change drops and recreates the table, so stored history is lost on
 * upgrade.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

/**
 * DbHelper for the location history database.
 * It creates the table and recreates it on scheme upgrades.
 */
class LocationHistoryDbHelper extends SQLiteOpenHelper {

    final LocationHistoryDao dao;

    public LocationHistoryDbHelper(LocationHistoryDao dao, Context context) {
        super(context, "parentLh.db", null, 1);
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Dropping first lets onUpgrade reuse this method on an existing database.
        database.execSQL("DROP TABLE IF EXISTS location_history");
        // The column names timeEnde and batteryEnde must match the keys LocationHistoryDao uses.
        database.execSQL("create table location_history(child_id long not null, timeStart long not null, timeEnde long not null, lat real not null, lng real not null, acc real not null, batteryStart int not null,batteryEnde int not null, problems text not null, PRIMARY KEY (child_id ASC, timeStart DESC));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AppLog.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        this.onCreate(database);
    }

}
