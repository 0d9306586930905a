/*
 * Holds the geofence table's column names and opens the database file "pnsharedGeo.db" at schema
 * version 1, creating the table the first time it opens. Any change of version rebuilds the table
 * from scratch, so stored geofences do not survive an upgrade.
 */
package com.almevia.pnshared.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

/**
 * Helferklasse fuer SQLite <--> Java Mapping
 */
class GeofenceDbHelper extends SQLiteOpenHelper {

    static final String COL_ID = "id";
    static final String COL_CHILDID = "childId";
    static final String COL_LATITUDE= "latitude";
    static final String COL_LONGITUDE= "longitude";
    static final String COL_RADIUS = "radius";
    static final String COL_NAME = "name";
    static final String COL_AKTIV = "aktiv";
    static final String COL_SENSIBILITAET = "sensibilitaet";

    static final String TAB_GEOFENCE = "geofence";


    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "pnsharedGeo"+ ".db";

    /**
     * Reference back to the owning DAO; this class never reads it.
     */
    final GeofenceDao dao;

    public GeofenceDbHelper(GeofenceDao dao, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.dao = dao;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onUpgrade call this method to rebuild the table.
        db.execSQL("DROP TABLE IF EXISTS " + TAB_GEOFENCE);
        // The primary key is the pair of id and child id, so the same geofence id can appear once
        // for each child. Radius, active flag and sensitivity may be null, while the other columns
        // may not.
        db.execSQL("create table " + TAB_GEOFENCE + "(" + COL_ID + " long not null, "+
                 COL_CHILDID + " long not null, " +
                COL_NAME + " text not null, " +
                COL_LATITUDE + " real not null, " +
                COL_LONGITUDE + " real not null, " +
                COL_RADIUS + " real  null," +
                COL_AKTIV + " real  null," +
                COL_SENSIBILITAET + " int  null, PRIMARY KEY (" + COL_ID + " ASC, "+
                COL_CHILDID+" ASC)" +
                ")"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.warn("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        onCreate(db);
    }

}
