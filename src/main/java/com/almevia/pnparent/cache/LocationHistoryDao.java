/*
 * Reads and writes rows of the location_history table, one row per child and timeStart. It
 * converts between rows, server aggregates and ParentLocationHistory objects. open must run before
 * any other query, because it sets the database handle that every query uses, and close releases
 * that handle through the helper. syncHistorySet is the merge step HistoryCache uses: it replaces
 * matching rows and keeps the in-memory set in step with them. purgeOld deletes rows older than a
 * cut-off based on server-corrected time.
 */
package com.almevia.pnparent.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.almevia.pnparent.data.history.ParentLocationHistorySet;
import com.almevia.pnshared.helpers.LicensePrefs;

import app.log.AppLog;

import json.services.domain.DeviceProblem;
import json.services.domain.LatLngHistoryAggregate;
import json.services.domain.LatLngHistorySet;

/**
 * Data Acess Object für die Datenbank
 *
 * Organisiert das Befüllen und Verändern der Datenbank
 */
public class LocationHistoryDao {

    /**
     * Null until open() runs.
     */
    private SQLiteDatabase db;
    private LocationHistoryDbHelper helper;
    /**
     * This order fixes the indexes 0 to 8 that fromCursor reads.
     */
    private static final String[] COLUMNS = {
            "child_id", "timeStart", "timeEnde", "lat", "lng", "acc", "batteryStart", "batteryEnde", "problems"
    };

    public LocationHistoryDao(Context context) {
        this.helper = new LocationHistoryDbHelper(this, context);
    }

    /**
     * Copies every aggregate field. Problem names that DeviceProblem does not know are logged and
     * dropped, and null or empty problems become an empty EnumSet, so the record always holds a
     * non-null set.
     */
    private ParentLocationHistory fromAggregate(long childId, LatLngHistoryAggregate aggregate) {
        ParentLocationHistory history = new ParentLocationHistory();

        history.setAcc(aggregate.getAcc());
        history.setLat(aggregate.getLat());
        history.setLng(aggregate.getLng());
        history.setTimeStart(aggregate.getTimeStart());
        history.setTimeEnd(aggregate.getTimeEnd());
        history.setBatteryStart(aggregate.getBatteryStart());
        history.setBatteryEnd(aggregate.getBatteryEnd());

        if(aggregate.getProblems() != null && !aggregate.getProblems().isEmpty()) {
            EnumSet tmpProblems = EnumSet.noneOf(DeviceProblem.class);
            for(String name : (Set<String>) aggregate.getProblems()) {
                try {
                    tmpProblems.add(DeviceProblem.valueOf(name));
                } catch(IllegalArgumentException aE) {
                    AppLog.error("Problem unnkown " + name);
                }
            }
            history.setProblems(tmpProblems);
        } else {
            history.setProblems(EnumSet.noneOf(DeviceProblem.class));
        }

        history.setChildId(childId);

        return history;
    }

    private ParentLocationHistory fromCursor(Cursor cursor) {
        ParentLocationHistory history = new ParentLocationHistory();

        history.setChildId(cursor.getLong(0));
        history.setTimeStart(cursor.getLong(1));
        history.setTimeEnd(cursor.getLong(2));
        history.setLat(cursor.getDouble(3));
        history.setLng(cursor.getDouble(4));
        history.setAcc(cursor.getDouble(5));
        history.setBatteryStart(cursor.getInt(6));
        history.setBatteryEnd(cursor.getInt(7));
        history.setProblems(DeviceProblem.valueOfSet(cursor.getString(8)));

        return history;
    }

    /**
     * Builds the filter by concatenating the numeric id. Rows come sorted by timeStart ascending,
     * and an empty result gives an empty list because the cursor is then already after its last
     * row.
     */
    public List getHistory(long childId) {
        List list = new ArrayList();
        Cursor cursor = this.db.query("location_history", COLUMNS
                , "child_id=" + childId, null, null, null, "timeStart");
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            list.add(this.fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    public void deleteAll() {
        this.db.delete("location_history", null, null);
    }

    /**
     * A row whose child_id and timeStart already exist breaks the primary key, and
     * SQLiteDatabase.insert then returns -1 instead of adding it. That is why syncHistorySet
     * deletes first.
     */
    public void insert(ParentLocationHistory history) {
        ContentValues valueMap = new ContentValues();

        valueMap.put("child_id", history.getChildId());
        valueMap.put("timeStart", history.getTimeStart());
        valueMap.put("timeEnde", history.getTimeEnd());
        valueMap.put("lat", history.getLatitude());
        valueMap.put("lng", history.getLongitude());
        valueMap.put("acc", history.getAccuracy());
        valueMap.put("problems", DeviceProblem.toString(history.getProblems()));
        valueMap.put("batteryStart", history.getBatteryStart());
        valueMap.put("batteryEnde", history.getBatteryEnd());

        this.db.insert("location_history", null, valueMap);
    }

    public void syncHistorySet(LatLngHistorySet apiHistory, ParentLocationHistorySet appHistory) {
        LatLngHistoryAggregate[] locationHistoryList = apiHistory.getHistoryList();
        // Sorts the aggregates in place by their natural order before applying them.
        Arrays.sort(locationHistoryList);

        for(int i = 0; i < locationHistoryList.length; i++) {
            LatLngHistoryAggregate aggregate = locationHistoryList[i];

            // Deleting the row with the same key first lets a re-sent aggregate replace the
            // earlier version.
            this.db.delete("location_history",
                    "child_id=" + apiHistory.getChildId() + " and timeStart=" + aggregate.getTimeStart(), null
            );

            // Keeps the in-memory set from holding both the old and the new version of the
            // aggregate.
            appHistory.removeAggregate(aggregate);

            ParentLocationHistory dbHistory = this.fromAggregate(apiHistory.getChildId(), aggregate);
            this.insert(dbHistory);
            appHistory.addReading(dbHistory);
        }

        // The set is re-sorted once, after all readings have been added.
        appHistory.sortRecords();
    }

    public void open() {
        this.db = this.helper.getWritableDatabase();
    }

    public void close() {
        this.helper.close();
    }

    public void purgeOld() {
        // 1000L * 60 * 60 * 24 * 180 is 15,552,000,000 ms, which is 180 days. The L keeps the
        // product in long range, since it exceeds Integer.MAX_VALUE. The server time delta is
        // added to the device clock, so rows that started more than 180 days before server time
        // are removed.
        this.db.delete("location_history", "timeStart < " + (System.currentTimeMillis() + LicensePrefs.getServerTimeDelta() - (1000L * 60 * 60 * 24 * 180)), null);
    }


}
