/*
 * Mirrors ParentSettingsParam without the ticket: a parent ID plus the same four alarm flags, each
 * set and read on its own. Because every field is primitive, an instance that was never filled in
 * still reports parent ID 0 and all four alarms false, rather than null values.
 */
package json.services.param;

public class ParentSettingsResult {

	/**
	 * A zero here cannot be told apart from an unset ID, since a long has no null state.
	 */
	private long parentId;
	private boolean deviceLostAlarm;
	private boolean batteryLowAlarm;
	private boolean connectionLostAlarm;
	private boolean gpsSignalLostAlarm;

	public long getParentId() {
		return parentId;
	}

	public boolean isBatteryLowAlarm() {
		return batteryLowAlarm;
	}

	public boolean isConnectionLostAlarm() {
		return connectionLostAlarm;
	}

	public boolean isDeviceLostAlarm() {
		return deviceLostAlarm;
	}

	public boolean isGpsSignalLostAlarm() {
		return gpsSignalLostAlarm;
	}

	public void setBatteryLowAlarm(boolean batteryLowAlarm) {
		this.batteryLowAlarm = batteryLowAlarm;
	}

	public void setConnectionLostAlarm(boolean connectionLostAlarm) {
		this.connectionLostAlarm = connectionLostAlarm;
	}

	public void setDeviceLostAlarm(boolean deviceLostAlarm) {
		this.deviceLostAlarm = deviceLostAlarm;
	}

	public void setGpsSignalLostAlarm(boolean gpsSignalLostAlarm) {
		this.gpsSignalLostAlarm = gpsSignalLostAlarm;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		return "ParentSettingsResult{" +
				"parentId=" + parentId +
				", deviceLostAlarm=" + deviceLostAlarm +
				", batteryLowAlarm=" + batteryLowAlarm +
				", connectionLostAlarm=" + connectionLostAlarm +
				", gpsSignalLostAlarm=" + gpsSignalLostAlarm +
				'}';
	}
}
