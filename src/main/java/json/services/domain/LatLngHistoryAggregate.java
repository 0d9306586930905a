/*
 * Summary of a stretch of location data: a start and end time, one position with accuracy, the
 * battery level at both ends, and a raw set of problems. It orders by timeStart, but unlike
 * LatLngHistory it does not override equals or hashCode, so object identity still decides equality
 * in collections.
 */
package json.services.domain;

import java.util.Set;

/**
* For aggregated data
*/
public class LatLngHistoryAggregate implements Comparable
{
	private long timeStart;
	private long timeEnd;
	private double lat;
	private double lng;
	private double acc;
	private int batteryStart;
	private int batteryEnd;
	/**
	 * Raw Set with no element type; its contents are not checked here.
	 */
	private Set problems;

	@Override
	public int compareTo(Object other)
	{
		// Casts the raw argument and delegates to the typed overload; another type throws
		// ClassCastException.
		return compareTo((LatLngHistoryAggregate) other);
	}

	public int compareTo(LatLngHistoryAggregate other)
	{
		// Equal starts return 0 early, which Long.compareTo would also give, so the result is
		// ascending by timeStart alone, e.g. 50 before 80; timeEnd is ignored.
		return getTimeStart() == other.getTimeStart() ? 0 : Long.valueOf(getTimeStart())
				.compareTo(other.getTimeStart());
	}

	public double getAcc()
	{
		return acc;
	}

	public int getBatteryEnd()
	{
		return batteryEnd;
	}

	public int getBatteryStart()
	{
		return batteryStart;
	}

	public double getLat()
	{
		return lat;
	}

	public double getLng()
	{
		return lng;
	}

	public Set getProblems()
	{
		return problems;
	}

	public long getTimeEnd()
	{
		return timeEnd;
	}

	public long getTimeStart()
	{
		return timeStart;
	}

	public void setAcc(double acc)
	{
		this.acc = acc;
	}

	public void setBatteryEnd(int batteryEnd)
	{
		this.batteryEnd = batteryEnd;
	}

	public void setBatteryStart(int batteryStart)
	{
		this.batteryStart = batteryStart;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public void setLng(double lng)
	{
		this.lng = lng;
	}

	public void setProblems(Set problems)
	{
		this.problems = problems;
	}

	public void setTimeEnd(long timeEnd)
	{
		this.timeEnd = timeEnd;
	}

	public void setTimeStart(long timeStart)
	{
		this.timeStart = timeStart;
	}

	@Override
	public String toString()
	{
		return "LatLngHistoryAggregate{" +
				"timeStart=" + timeStart +
				", timeEnd=" + timeEnd +
				", lat=" + lat +
				", lng=" + lng +
				", acc=" + acc +
				", batteryStart=" + batteryStart +
				", batteryEnd=" + batteryEnd +
				", problems=" + problems +
				'}';
	}
}
