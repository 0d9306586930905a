/*
 * Holds a ticket, a parent ID and four independent on/off alarm flags; each flag has an is-getter
 * and a setter, and none affects another. The flags are primitive booleans that default to false,
 * so a request that never sets one reads as that alarm being off.
 */
package json.services.param;

public class ParentSettingsParam {

	private String ticket;
	private long parentId;
	/**
	 * The boolean getters use the is prefix, which JavaBeans introspection maps to property names
	 * without the prefix, such as deviceLostAlarm.
	 */
	private boolean deviceLostAlarm;
	private boolean batteryLowAlarm;
	private boolean connectionLostAlarm;
	private boolean gpsSignalLostAlarm;

	public long getParentId() {
		return parentId;
	}

	public String getTicket() {
		return ticket;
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

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String toString() {
		return "ParentSettingsParam{" +
				"ticket='" + ticket + '\'' +
				", parentId=" + parentId +
				", deviceLostAlarm=" + deviceLostAlarm +
				", batteryLowAlarm=" + batteryLowAlarm +
				", connectionLostAlarm=" + connectionLostAlarm +
				", gpsSignalLostAlarm=" + gpsSignalLostAlarm +
				'}';
	}

}
