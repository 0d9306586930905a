package json.services.domain;

import java.util.EnumSet;
import java.util.Set;

/**
 * Device has probably some problem, which is interesting for server
 */
public enum DeviceProblem {
	NO_INTERNET, // no internet connection
	GPS_OFF, // gps unavailable
	NETWORK_OFF,
	WIFI_OFF, // Wifi disabled
	MOBILE_DATA_OFF, // Mobile Data disabled
	/**
	 * valueOfSet parses the names written by toString, so after renaming a constant, stored
	 * strings with the old name silently lose that entry.
	 */
	VERSION_OUTDATED; // App should updated


	/**
	 * Joins names with commas and no spaces: {GPS_OFF, WIFI_OFF} gives "GPS_OFF,WIFI_OFF". A null
	 * or empty set gives "". An element that is not a DeviceProblem throws ClassCastException.
	 */
	public static String toString(Set set)
	{
		String retString = null;

		if (set!=null && set.isEmpty() == false)
		{
			StringBuilder builder = new StringBuilder();

			for (Object value : set)
			{
				DeviceProblem problem = (DeviceProblem)value;
				if (builder.length() > 0)
				{
					builder.append(",");
				}
				builder.append(problem.toString());
			}
			retString = builder.toString();
		}
		else
		{
			retString = "";
		}

		return retString;
	}

	/**
	 * Convert a String including values separated by comma to a Set of DeviceProblems.
	 * Unknown values are skipped.
	 */
	public static EnumSet valueOfSet(String stringList)
	{
		EnumSet retSet = EnumSet.noneOf(DeviceProblem.class);
		if (stringList != null)
		{
			// Each token is trimmed, so "GPS_OFF, WIFI_OFF" parses. Names must match exactly,
			// including case. An empty string yields an empty set, and duplicates collapse.
			String splitList[] = stringList.trim().split(",");
			for (String value : splitList)
			{
				try
				{
					retSet.add(valueOf(value.trim()));
				}
				catch(IllegalArgumentException e)
				{
					// Ignore convert exception!
				}
			}
		}

		return retSet;
	}
}
