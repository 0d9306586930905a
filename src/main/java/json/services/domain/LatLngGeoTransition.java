/*
 * Mutable record of one geofence event for a child: when it happened, which fence by name, a
 * transition code, the reported position with its accuracy, and the fence's own center and radius.
 * Fields pass through plain getters and setters with no checks or conversion, so the position and
 * the fence geometry are kept side by side as received. toString prints every field, with the name
 * in single quotes. LatLngGeoTransitionSet holds arrays of these and orders them by getTime.
 */
package json.services.domain;

public class LatLngGeoTransition {

    /**
     * Sort key for LatLngGeoTransitionSet.shrink, which keeps the ten entries with the largest
     * times.
     */
    private long time;
    private long childId;
    /**
     * May be null; toString then prints 'null' inside the quotes.
     */
    private String geofenceName;
    /**
     * An int code; this class gives the values no meaning and accepts any int.
     */
    private int transition;
    private double posLat;
    private double posLng;
    /**
     * Accuracy of the reported position, kept apart from the fence size held in geofenceRadius.
     */
    private double posAcc;
    private double geofenceLat;
    private double geofenceLng;
    private double geofenceRadius;

    public long getChildId() {
        return childId;
    }

    public double getGeofenceLat() {
        return geofenceLat;
    }

    public double getGeofenceLng() {
        return geofenceLng;
    }

    public String getGeofenceName() {
        return geofenceName;
    }

    public double getGeofenceRadius() {
        return geofenceRadius;
    }

    public double getPosAcc() {
        return posAcc;
    }

    public double getPosLat() {
        return posLat;
    }

    public double getPosLng() {
        return posLng;
    }

    public long getTime() {
        return time;
    }

    public int getTransition() {
        return transition;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setGeofenceLat(double geofenceLat) {
        this.geofenceLat = geofenceLat;
    }

    public void setGeofenceLng(double geofenceLng) {
        this.geofenceLng = geofenceLng;
    }

    public void setGeofenceName(String geofenceName) {
        this.geofenceName = geofenceName;
    }

    public void setGeofenceRadius(double geofenceRadius) {
        this.geofenceRadius = geofenceRadius;
    }

    public void setPosAcc(double posAcc) {
        this.posAcc = posAcc;
    }

    public void setPosLat(double posLat) {
        this.posLat = posLat;
    }

    public void setPosLng(double posLng) {
        this.posLng = posLng;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    @Override
    public String toString() {
        return "LatLngGeoTransition{" +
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
                '}';
    }
}
