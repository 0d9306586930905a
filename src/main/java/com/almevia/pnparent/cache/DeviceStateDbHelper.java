/*
 * Opens parentDsh.db at schema version 2 and creates its single history table. Both first creation
 * and every upgrade drop the table and build it again, so an upgrade discards all stored history.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

class DeviceStateDbHelper extends SQLiteOpenHelper {
	final DeviceStateDao dao;
    private static final String DATABASE_NAME = "parentDsh.db";
    private static final int DATABASE_VERSION = 2;
    public static final String TABLE_NAME = "devicestatehistory";

    public DeviceStateDbHelper(DeviceStateDao dao, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    	// Dropping the table first is what lets onUpgrade call this method on a database that
    	// already has the table.
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

    	StringBuilder sb = new StringBuilder();
    	sb.append("create table " + TABLE_NAME + "(");
    	sb.append("child_id long not null");
        sb.append(", time long not null");
        sb.append(", message_type int not null");
        sb.append(", message_text text not null");
        // The composite key allows only one row for each combination of child, time and message
        // type. A second insert with the same three values conflicts with the key.
        sb.append(", PRIMARY KEY (child_id ASC, time DESC,message_type ASC));");
    	
        database.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AppLog.info("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        onCreate(database);
    }
}
