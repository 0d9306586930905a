/*
 * Holds one geofence transition of a child: the geofence's centre and radius, the reported
 * position with its accuracy, the transition code, an activity value and the time. Child id, time
 * and geofence name together form its identity. compareTo, equals and hashCode all use these three
 * fields, matching the primary key of the geofence_transitions table. Instances are filled field
 * by field, either from a server transition or from a database cursor.
 */
package com.almevia.pnparent.cache;

import android.content.Context;
import android.text.format.DateFormat;

import com.almevia.pnparent.data.history.LocationHistoryUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents a single geofence event.
 */
public class GeofenceHistory implements Comparable{
    private long childId;
    /**
     * Starts as an empty string so comparing, equality and hashing work before a name is set;
     * setting it to null makes those methods throw NullPointerException.
     */
    private String geofenceName = "";

    private long time;
    private int transition;
    private int activity;
    private double posLat, posLng, posAcc;
    private double geofenceLat, geofenceLng, geofenceRadius;


    /**
     * Orders by child id, then time, then geofence name.
     */
    public int compareWith(GeofenceHistory other){
        // Example: two events of child 5 at times 100 and 200 compare negative by time. Equal
        // child and time fall back to the names' string order, so the same key gives 0.
        if(this.childId == other.childId){
            if(this.time == other.time){
                return geofenceName.compareTo(other.geofenceName);
            }
            return Long.valueOf(this.time).compareTo(other.time);
        }
        return Long.valueOf(this.childId).compareTo(other.childId);
    }

    public long getChildId() {
        return childId;
    }

    /**
     * Joins the date in the device's locale date format with the time format from
     * LocationHistoryUtils, separated by one space, both applied to the stored millisecond time.
     */
    public String formatDateTime(Context context) {
        SimpleDateFormat timeFormat = LocationHistoryUtils.getTimeFormat(context);

        Date dt = new Date(time);

        java.text.DateFormat d =  DateFormat.getDateFormat(context);


        return d.format(dt) + " " + timeFormat.format(dt);
    }

    public void setPosLat(double posLat) {
        this.posLat = posLat;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setGeofenceName(String geofenceName) {
        this.geofenceName = geofenceName;
    }

    public String getGeofenceName() {
        return geofenceName;
    }

    public void setPosLng(double posLng) {
        this.posLng = posLng;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime(){
        return this.time;
    }

    public void setPosAcc(double posAcc) {
        this.posAcc = posAcc;
    }

    public int getTransition() {
        return transition;
    }

    public void setGeofenceLat(double geofenceLat) {
        this.geofenceLat = geofenceLat;
    }

    public double getPosLat() {
        return posLat;
    }

    public void setGeofenceLng(double geofenceLng) {
        this.geofenceLng = geofenceLng;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when given anything other than a GeofenceHistory.
        return compareWith((GeofenceHistory) o);

    }

    @Override
    public boolean equals(Object o){
        // Compares only the key fields, so two events with the same child, time and name but
        // different positions count as equal.
        if(this == o) return true;
        if(o==null || getClass()!=o.getClass()) return false;
        GeofenceHistory that = (GeofenceHistory) o;
        if(childId != that.childId) return false;
        if(time != that.time) return false;
        if(!geofenceName.equals(that.geofenceName)) return false;
        return true;
    }

    @Override
    public int hashCode(){
        // Folds each long into an int by XORing its high and low 32 bits, then combines child id,
        // name and time with the multiplier 31.
        int result = (int)(childId^(childId>>>32));
        result = 31*result + geofenceName.hashCode();
        result = 31 * result + (int)(time^(time>>>32));
        return result;
    }


    public double getPosLng() {
        return posLng;
    }

    public void setGeofenceRadius(double geofenceRadius) {
        this.geofenceRadius = geofenceRadius;
    }

    public double getPosAcc() {
        return posAcc;
    }

    public double getGeofenceLat(){
        return this.geofenceLat;
    }

    public double getGeofenceLng() {
        return geofenceLng;
    }

    public double getGeofenceRadius() {
        return geofenceRadius;
    }

    public int getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "GeofenceHistory{" +
                "childId=" + childId +
                ", geofenceName='" + geofenceName + '\'' +
                ", time=" + time +
                ", transition=" + transition +
                ", posLat=" + posLat +
                ", posLng=" + posLng +
                ", posAcc=" + posAcc +
                ", geofenceLat=" + geofenceLat +
                ", geofenceLng=" + geofenceLng +
                ", geofenceRadius=" + geofenceRadius +
                ", activity=" + activity +
                '}';
    }
}
