/*
 * Describes one geofence of a child: a circle given by a centre lat/lng and a float radius, plus a
 * name, a sensitivity level and an active flag. equals and hashCode use all eight fields, so two
 * fences with the same id but a different radius are unequal. update overwrites every field from
 * another instance, after which the two compare equal.
 */
package json.services.domain;

import java.io.Serializable;

public class ChildGeofence implements Serializable{

	private long id;
	private String name;
	private long childId;

	private double lat;
	private double lng;
	private float radius;
	private int sensibilitaet;
	private boolean istAktiv;

    /**
     * Double.compare and Float.compare treat NaN as equal to itself and tell 0.0 apart from -0.0,
     * unlike ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChildGeofence childGeofence = (ChildGeofence) o;

        if (childId != childGeofence.childId) return false;
        if (id != childGeofence.id) return false;
        if (istAktiv != childGeofence.istAktiv) return false;
        if (Double.compare(childGeofence.lat, lat) != 0) return false;
        if (Double.compare(childGeofence.lng, lng) != 0) return false;
        if (Float.compare(childGeofence.radius, radius) != 0) return false;
        if (sensibilitaet != childGeofence.sensibilitaet) return false;
        if (name != null ? !name.equals(childGeofence.name) : childGeofence.name != null) return false;

        return true;
    }

    public long getChildId() {
		return childId;
	}

	public long getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}

	public float getRadius() {
		return radius;
	}

	public int getSensibilitaet() {
		return sensibilitaet;
	}

    /**
     * Every field takes part in the hash, so changing any of them through a setter or update
     * changes the hash. An instance held in a HashSet, or used as a HashMap key, has to be removed
     * before such a change and added again afterwards.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (int) (childId ^ (childId >>> 32));
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // -0.0f passes the != +0.0f test as equal, so both zeros hash to 0 while equals still
        // tells them apart. Equal objects therefore still get equal hashes.
        result = 31 * result + (radius != +0.0f ? Float.floatToIntBits(radius) : 0);
        result = 31 * result + sensibilitaet;
        result = 31 * result + (istAktiv ? 1 : 0);
        return result;
    }

    public boolean isIstAktiv() {
		return istAktiv;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIstAktiv(boolean istAktiv) {
		this.istAktiv = istAktiv;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setSensibilitaet(int sensibilitaet) {
		this.sensibilitaet = sensibilitaet;
	}

	@Override
	public String toString() {
		return "ChildGeofence{" +
				"id=" + id +
				", name='" + name + '\'' +
				", childId=" + childId +
				", lat=" + lat +
				", lng=" + lng +
				", radius=" + radius +
				", sensibilitaet=" + sensibilitaet +
				", istAktiv=" + istAktiv +
				'}';
	}

	/**
	 * Copies id as well, so the target takes on the source's identity. A null copyFrom throws
	 * NullPointerException at the first field read.
	 */
	public void update(ChildGeofence copyFrom)
	{
		this.id = copyFrom.id;
		this.name = copyFrom.name;
		this.childId = copyFrom.childId;
		this.lat = copyFrom.lat;
		this.lng = copyFrom.lng;
		this.radius = copyFrom.radius;
		this.sensibilitaet = copyFrom.sensibilitaet;
		this.istAktiv = copyFrom.istAktiv;
	}
}
