/*
 * Four on/off alarm preferences for a parent, each a boolean with a getter and setter. A freshly
 * built object has all four enabled, so only alarms explicitly switched off through a setter come
 * out false. toString lists all four values.
 */
package json.services.domain;

public class ParentSettings
{
	/**
	 * Each field starts true; a setter call with false is the only way to turn one off.
	 */
	private boolean deviceLostAlarm = true;
	private boolean batteryLowAlarm = true;
	private boolean connectionLostAlarm = true;
	private boolean gpsSignalLostAlarm = true;

	public boolean isBatteryLowAlarm()
	{
		return batteryLowAlarm;
	}

	public boolean isConnectionLostAlarm()
	{
		return connectionLostAlarm;
	}

	public boolean isDeviceLostAlarm()
	{
		return deviceLostAlarm;
	}

	public boolean isGpsSignalLostAlarm()
	{
		return gpsSignalLostAlarm;
	}

	public void setBatteryLowAlarm(boolean batteryLowAlarm)
	{
		this.batteryLowAlarm = batteryLowAlarm;
	}

	public void setConnectionLostAlarm(boolean connectionLostAlarm)
	{
		this.connectionLostAlarm = connectionLostAlarm;
	}

	public void setDeviceLostAlarm(boolean deviceLostAlarm)
	{
		this.deviceLostAlarm = deviceLostAlarm;
	}

	public void setGpsSignalLostAlarm(boolean gpsSignalLostAlarm)
	{
		this.gpsSignalLostAlarm = gpsSignalLostAlarm;
	}

	@Override
	public String toString()
	{
		return "ParentSettings [deviceLostAlarm=" + deviceLostAlarm + ", batteryLowAlarm=" + batteryLowAlarm
				+ ", connectionLostAlarm=" + connectionLostAlarm + ", gpsSignalLostAlarm=" + gpsSignalLostAlarm + "]";
	}
}
