/*
 * One timestamped location sample with accuracy, battery level and a raw set of errors. Ordering,
 * equality and hashing all use only the time field, so two samples with the same time compare as
 * equal and collide in hash sets even when their positions differ.
 */
package json.services.domain;

import java.util.Set;

/**
* Object from LatLngHistory
*/
public class LatLngHistory implements Comparable
{
	private long time;
	private double lat;
	private double lng;
	private double acc;
	private int battery;
	private Set error;

	@Override
	public int compareTo(Object other)
	{
		// Raw Comparable bridge: casts and delegates to the typed overload, so an argument of
		// another type throws ClassCastException.
		return compareTo((LatLngHistory) other);
	}

	public int compareTo(LatLngHistory other)
	{
		// Ascending by time; for example a sample at 100 sorts before one at 200, and equal times
		// give 0.
		return Long.valueOf(time).compareTo(other.time);
	}

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        LatLngHistory that = (LatLngHistory) o;

        // Only time is compared; lat, lng, acc, battery and error play no part in equality.
        if (time != that.time)
        {
            return false;
        }

        return true;
    }

    public double getAcc()
	{
		return acc;
	}

	public int getBattery()
	{
		return battery;
	}

	public Set getError()
	{
		return error;
	}

	public double getLat()
	{
		return lat;
	}

	public double getLng()
	{
		return lng;
	}

	public long getTime()
	{
		return time;
	}


    @Override
    public int hashCode()
    {
        // Folds the 64-bit time into 32 bits by XORing its high and low halves, which keeps
        // hashCode consistent with equals since both use only time.
        return (int) (time ^ (time >>> 32));
    }

    public void setAcc(double acc)
	{
		this.acc = acc;
	}

	public void setBattery(int battery)
	{
		this.battery = battery;
	}

	public void setError(Set error)
	{
		this.error = error;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public void setLng(double lng)
	{
		this.lng = lng;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	@Override
	public String toString()
	{
		return "LatLngHistory{" +
				"time=" + time +
				", lat=" + lat +
				", lng=" + lng +
				", acc=" + acc +
				", battery=" + battery +
				", error=" + error +
				'}';
	}

	public boolean zero()
	{
		// True only when lat, lng and acc are all exactly 0; battery and error are not considered.
		return lat == 0 && lng == 0 && acc == 0;
	}
}
