/*
 * Opens parentG.db at schema version 1 and creates the guarding table, which holds one row per
 * guardingDefId. Creation drops any existing table first, and onUpgrade reuses onCreate, so
 * raising DATABASE_VERSION wipes every stored definition.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

class GuardingDbHelper extends SQLiteOpenHelper {
	final GuardingDao dao;
    private static final String DATABASE_NAME = "parentG.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "guarding_history";

    public GuardingDbHelper(GuardingDao dao, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

    	StringBuilder sb = new StringBuilder();
    	sb.append("create table " + TABLE_NAME + "(");
    	sb.append("guardingDefId long not null");
        sb.append(", parentId long not null");
    	sb.append(", child long not null");
    	sb.append(", latCircle real not null");
    	sb.append(", lngCircle real not null");
    	sb.append(", radius real not null");
        sb.append(", startzeit long not null");
        sb.append(", endezeit long not null");
    	// This single-column key is what lets GuardingDao update and delete by guardingDefId, and
    	// it makes a second insert with the same id conflict.
    	sb.append(", PRIMARY KEY (guardingDefId ASC));");
    	
        database.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AppLog.info("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // Delegates to onCreate, so an upgrade drops the table and recreates it empty instead of
        // migrating the rows.
        onCreate(database);
    }
}
