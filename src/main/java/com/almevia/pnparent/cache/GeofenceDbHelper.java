/*
 * Opens parentGh.db at schema version 2 and creates the geofence_transitions table, where child
 * id, time and geofence name together form the primary key of one transition.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

class GeofenceDbHelper extends SQLiteOpenHelper {
    final GeofenceHistoryStore store;

    public GeofenceDbHelper(GeofenceHistoryStore store, Context context) {
        super(context, "parentGh.db", null, 2);

        this.store = store;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping the table first lets onCreate also serve onUpgrade, rebuilding the table from
        // scratch.
        db.execSQL("DROP TABLE IF EXISTS geofence_transitions");
        db.execSQL("create table geofence_transitions(child_id long not null, time long not null, geofence_name text not null, transition integer not null, activity integer not null, pos_lat real not null, pos_lng real not null, pos_acc real not null, geofence_lat real not null, geofence_lng real not null, geofence_radius real not null, PRIMARY KEY (child_id ASC, time DESC,geofence_name ASC));");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Any version change discards every stored transition and leaves the table recreated
        // empty.
        onCreate(db);
    }

}
