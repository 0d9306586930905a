/*
 * Reads and writes geofence transitions in the geofence_transitions table through
 * GeofenceDbHelper. open must be called before any query, insert or delete, because it sets the
 * database handle those methods use. close releases the helper afterwards. ChildGeofenceCache
 * creates a new store per operation and closes it when done.
 */
package com.almevia.pnparent.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevia.pnshared.helpers.LicensePrefs;

import java.util.ArrayList;
import java.util.List;

public class GeofenceHistoryStore {

    private final GeofenceDbHelper helper;

    private SQLiteDatabase db;

    /**
     * This column order fixes the cursor indexes 0 to 10 read in cursorToHistory; changing one
     * requires changing the other.
     */
    private String[] columns = { "child_id", "time", "geofence_name", "transition", "activity", "pos_lat", "pos_lng", "pos_acc", "geofence_lat", "geofence_lng", "geofence_radius"};

    public GeofenceHistoryStore(Context context){
        helper = new GeofenceDbHelper(this, context);
    }


    private GeofenceHistory cursorToHistory(Cursor cursor){
        GeofenceHistory history = new GeofenceHistory();

        history.setChildId(cursor.getLong(0));
        history.setTime(cursor.getLong(1));
        history.setGeofenceName(cursor.getString(2));
        history.setTransition(cursor.getInt(3));
        history.setActivity(cursor.getInt(4));
        history.setPosLat(cursor.getDouble(5));
        history.setPosLng(cursor.getDouble(6));
        history.setPosAcc(cursor.getFloat(7));
        history.setGeofenceLat(cursor.getDouble(8));
        history.setGeofenceLng(cursor.getDouble(9));
        history.setGeofenceRadius(cursor.getDouble(10));
        return history;
    }

    /**
     * Returns the child's transitions in whatever order SQLite yields, since no order is
     * requested; a child with no rows gives an empty list.
     */
    public List getForChild(long childId){
        List list = new ArrayList();

        Cursor cursor = db.query("geofence_transitions", columns, "child_id=" + childId, null, null, null, null);
        // For an empty result, moveToFirst leaves the cursor after the last row, so the loop does
        // not run.
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            GeofenceHistory history = cursorToHistory(cursor);
            list.add(history);


            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    /**
     * Clears out all history.
     */
    public void deleteAll(){
        db.delete("geofence_transitions", null, null);
    }

    /**
     * Uses bound arguments, so the geofence name is matched literally rather than spliced into the
     * SQL.
     */
    public void deleteOne(long childId, long time, String geofence_name){

        db.delete("geofence_transitions", "child_id = ? and time = ? and geofence_name = ? ",

                new String[]{String.valueOf(childId), String.valueOf(time), geofence_name});
    }

    public void insert(GeofenceHistory history){
        ContentValues values = new ContentValues();
        values.put("child_id", history.getChildId());
        values.put("time", history.getTime());
        values.put("geofence_name", history.getGeofenceName());
        values.put("transition", history.getTransition());
        values.put("activity", history.getActivity());

        values.put("pos_lat", history.getPosLat());
        values.put("pos_lng", history.getPosLng());
        values.put("pos_acc", history.getPosAcc());
        values.put("geofence_lat", history.getGeofenceLat());
        values.put("geofence_lng", history.getGeofenceLng());
        values.put("geofence_radius", history.getGeofenceRadius());

        // Because of the primary key, a row with an existing child id, time and name would
        // conflict; storeTransitions therefore deletes the old row first.
        db.insert("geofence_transitions",null, values);
    }


    public void open(){
        db = helper.getWritableDatabase();
    }

    public void close(){
        helper.close();
    }

    public void deleteOlderThan(){
        // 180 Tage, bezogen auf die Serverzeit.
        long cutoff = System.currentTimeMillis() + LicensePrefs.getServerTimeDelta() - (180*24*60*60*1000L);

        // The cutoff is the current time plus the server time delta, minus 15,552,000,000 ms (180
        // × 86,400,000).
        db.delete("geofence_transitions","time < " + cutoff, null);
    }
}
