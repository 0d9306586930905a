/*
 * Reads and writes ChildGeofence rows in the geofence table through a GeofenceDbHelper. Callers
 * must call open before any query, insert, update or delete, because db stays null until then, and
 * should call close afterwards to release the helper's connection. update and delete find a row by
 * the pair of geofence id and child id, which is the table's primary key. Query results are read
 * column by column, in the order set by the columns array, through cursorToGeofence.
 */
package com.almevia.pnshared.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import json.services.domain.ChildGeofence;

public class GeofenceDao {

    private final GeofenceDbHelper helper;
    /**
     * Assigned only by open, so every data method needs open to have run first.
     */
    private SQLiteDatabase db;

    /**
     * The order is a contract with cursorToGeofence, which reads by index: index 0 is the id and
     * index 7 the sensitivity. Reordering this array without changing the reader assigns values to
     * the wrong fields.
     */
    private final String[] columns = { GeofenceDbHelper.COL_ID, GeofenceDbHelper.COL_CHILDID,
            GeofenceDbHelper.COL_NAME, GeofenceDbHelper.COL_LATITUDE, GeofenceDbHelper.COL_LONGITUDE,
            GeofenceDbHelper.COL_RADIUS, GeofenceDbHelper.COL_AKTIV, GeofenceDbHelper.COL_SENSIBILITAET };


    public GeofenceDao(Context context) {
        helper = new GeofenceDbHelper(this, context);
    }

    private ChildGeofence cursorToGeofence(Cursor cursor) {
        // Keep in align to columns field.
        ChildGeofence geofence = new ChildGeofence();
        geofence.setId(cursor.getLong(0));
        geofence.setChildId(cursor.getLong(1));
        geofence.setName(cursor.getString(2));
        geofence.setLat(cursor.getDouble(3));
        geofence.setLng(cursor.getDouble(4));
        // The radius is stored as REAL and narrowed back to float here.
        geofence.setRadius((float)cursor.getDouble(5));
        // The active flag is written as 1 or 0, so only a stored 1 reads back as true.
        geofence.setIstAktiv(cursor.getInt(6) == 1);
        geofence.setSensibilitaet(cursor.getInt(7));
        return geofence;
    }


    private String buildWhereClause(ChildGeofence geofence) {
        // For a geofence with id 5 and child id 12 this gives "id = 5 and childId = 12", which
        // matches at most one row because the pair is the primary key.
        return GeofenceDbHelper.COL_ID + " = " + geofence.getId() + " and " + GeofenceDbHelper.COL_CHILDID + " = " + geofence.getChildId();
    }

    /**
     * Suche alle Geofence zu dem angegebenen Kind.
     */
    public List<ChildGeofence> queryByChildId(long childId) {
        List<ChildGeofence> geofences = new ArrayList<ChildGeofence>();

        // Returns every geofence of the given child, in no set order because no ordering is
        // requested.
        Cursor cursor = db.query(GeofenceDbHelper.TAB_GEOFENCE, columns, GeofenceDbHelper.COL_CHILDID + "="+childId,
                null, null, null, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ChildGeofence geofence = cursorToGeofence(cursor);

            geofences.add(geofence);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return geofences;
    }

    /**
     * Oeffnen einer DB Verbindung.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }


    /**
     * Erstelle ein Geofence innerhalb der Datenbank
     */
    public void insert(ChildGeofence geofence) {
        ContentValues values = new ContentValues();
        values.put(GeofenceDbHelper.COL_ID, geofence.getId());
        values.put(GeofenceDbHelper.COL_CHILDID, geofence.getChildId());
        values.put(GeofenceDbHelper.COL_LATITUDE, geofence.getLat());
        values.put(GeofenceDbHelper.COL_LONGITUDE, geofence.getLng());
        values.put(GeofenceDbHelper.COL_RADIUS, geofence.getRadius());
        values.put(GeofenceDbHelper.COL_NAME, geofence.getName());
        values.put(GeofenceDbHelper.COL_AKTIV, geofence.isIstAktiv() ? 1 : 0 );
        values.put(GeofenceDbHelper.COL_SENSIBILITAET, geofence.getSensibilitaet());
        // A second insert with an existing id and child id pair breaks the primary key, so
        // SQLiteDatabase.insert writes nothing and returns -1.
        db.insert(GeofenceDbHelper.TAB_GEOFENCE, null, values);
    }

    public void close() {
        helper.close();
    }


    /**
     * Speichern eines Geofences
     */
    public void update(ChildGeofence device) {
        ContentValues values = new ContentValues();
        values.put(GeofenceDbHelper.COL_ID, device.getId());
        values.put(GeofenceDbHelper.COL_CHILDID, device.getChildId());
        values.put(GeofenceDbHelper.COL_LATITUDE, device.getLat());
        values.put(GeofenceDbHelper.COL_LONGITUDE, device.getLng());
        values.put(GeofenceDbHelper.COL_RADIUS, device.getRadius());
        values.put(GeofenceDbHelper.COL_NAME, device.getName());
        values.put(GeofenceDbHelper.COL_AKTIV, device.isIstAktiv() ? 1 : 0);
        values.put(GeofenceDbHelper.COL_SENSIBILITAET, device.getSensibilitaet());
        // The key columns are rewritten with the same values that select the row, so the key never
        // changes. If no row matches, nothing is written and no row is created.
        db.update(GeofenceDbHelper.TAB_GEOFENCE, values, buildWhereClause(device), null);
    }


    /**
     * Loesche alle bestehenden Geofences
     */
    public void deleteAll() {
        // A null where clause removes every row in the table.
        db.delete(GeofenceDbHelper.TAB_GEOFENCE, null, null);
    }


    public void delete(ChildGeofence geofence) {
        // Only the row with both the same id and the same child id is removed; the other fields of
        // the argument are not read.
        db.delete(GeofenceDbHelper.TAB_GEOFENCE, buildWhereClause(geofence), null);
    }

}
