/*
 * Holds the paired_device table's column names and opens the database file "pnshared.db" at schema
 * version 1. The table is created the first time the database opens, and any version change drops
 * and recreates it, so all paired devices are lost on upgrade. PairedDeviceStore uses these names
 * both for writing and for its projection, which it reads by position.
 */
package com.almevia.pnshared.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

/**
 * Helferklasse fuer SQLite <--> Java Mapping
 */
class PairedDeviceDbHelper extends SQLiteOpenHelper {

    static final String COL_NAME = "name";
    static final String COL_ID = "_id";
    static final String COL_DEVICEOS = "deviceOS";
    static final String COL_ISCHILD = "isChild";
    static final String COL_PEERS = "peers";
    static final String COL_PUSH_ID = "pushId";
    static final String COL_PHOTO = "photo";
    static final String COL_STATE = "state";
    static final String COL_HISTORY_INTERVALL = "history_intervall";
    static final String COL_HISTORY_MODE = "history_mode";

    static final String COL_DEVICE_ORDER = "device_order";

    static final String TAB_PAIRED_DEVICE = "paired_device";


    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "pnshared" + ".db";

    /**
     * Reference back to the owning store; this class never reads it.
     */
    final PairedDeviceStore store;

    public PairedDeviceDbHelper(PairedDeviceStore store, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.store = store;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onUpgrade call this method to rebuild the table.
        db.execSQL("DROP TABLE IF EXISTS " + TAB_PAIRED_DEVICE);
        // Every column except photo is declared not null, so inserting a device with a null name
        // or push id is rejected. Peers are kept as one text value, and device OS and child flag
        // as ints.
        db.execSQL("create table " + TAB_PAIRED_DEVICE + "(" + COL_ID + " long primary key, " +
                COL_NAME + " text not null, " +
                COL_DEVICEOS + " int not null, " +
                COL_ISCHILD + " int not null, " +
                COL_PEERS + " text not null, " +
                COL_PUSH_ID + " text not null, " +
                COL_STATE + " int not null, " +
                COL_DEVICE_ORDER + " int not null, " +
                COL_HISTORY_INTERVALL + " int not null, " +
                COL_HISTORY_MODE + " int not null, " +
                COL_PHOTO + " BLOB);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.warn("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        onCreate(db);
    }

}
