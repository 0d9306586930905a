/*
 * Holds one child's latest device reading and that child's control state in a single serializable
 * object. setData fills the position, timing, battery, activity and error fields from a
 * ChildDeviceData. setControl fills the app state, interval, guarding and owner fields from a
 * ChildStatusControl. toData copies the reading fields back out into a fresh ChildDeviceData. Both
 * setData and setControl write childId, so whichever runs last decides it, and neither one sets
 * address, which must be set through its own setter.
 */
package json.services.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import json.domain.enums.ChildActivity;
import json.domain.enums.ChildAppState;
import json.domain.enums.ChildErrorType;

/**
 * Daten des Kindes + Steuerungsdaten als Kombi-Object
 *
 *
 */
public class ChildDataControlKombi implements Serializable {

	/**
	 * A fixed serialization id, so Java serialization does not compute one from the shape of the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private long childId;
	private double latitude;
	private double longitude;
	private double accuracy;
	private long timeReceived; // time was received at the server
	private long timeLocation; // time of the device, when location was tracked
	private int batteryInPercent;
	private int childActivityConfidence;
	private int satellites;
	private double bearing;
	private double speed;
	/**
	 * A new instance reports OK_NO_ERROR, UNKNOWN and STANDBY until setData, setControl or the
	 * matching setters replace these values.
	 */
	private ChildErrorType errorType = ChildErrorType.OK_NO_ERROR;
	private ChildActivity childActivity = ChildActivity.UNKNOWN; // walking, in a vehicle, still, bicyle ...
	private String address;
	/**
	 * setControl fills this from the control's guardOwnerParentId, so the names differ between the
	 * two classes.
	 */
	private Long ownerParentId; // != null: fremde Eltern wollen diesen Standort

	private ChildAppState childAppState = ChildAppState.STANDBY;
	private long lastStatusUpdateTimestamp; // last update of this status (from child device)
	private int updateIntervallInSeconds;
	private Long guardingDefinitionId; // != null: temporarily guarding in process

	/**
	 * The comparison is strict against 0.00001: 0.000009 counts as zero, but 0.00001 does not.
	 */
	@JsonIgnore
	private static boolean isZero(double number)
	{
		return (Math.abs(number) < 0.00001);
	}


	public double getAccuracy() {
		return accuracy;
	}

	public String getAddress() {
		return address;
	}

	public int getBatteryInPercent() {
		return batteryInPercent;
	}

	public double getBearing() {
		return bearing;
	}

	public ChildActivity getChildActivity() {
		return childActivity;
	}

	public int getChildActivityConfidence() {
		return childActivityConfidence;
	}

	public ChildAppState getChildAppState() {
		return childAppState;
	}

	public long getChildId() {
		return childId;
	}

	public ChildErrorType getErrorType() {
		return errorType;
	}

	public Long getGuardingDefinitionId() {
		return guardingDefinitionId;
	}

	public long getLastStatusUpdateTimestamp() {
		return lastStatusUpdateTimestamp;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Long getOwnerParentId() {
		return ownerParentId;
	}

	public int getSatellites() {
		return satellites;
	}

	public double getSpeed() {
		return speed;
	}

	public long getTimeLocation() {
		return timeLocation;
	}

	public long getTimeReceived() {
		return timeReceived;
	}

	public int getUpdateIntervallInSeconds() {
		return updateIntervallInSeconds;
	}

	@JsonIgnore
	public boolean isGuarding() {
		return guardingDefinitionId != null;
	}

	@JsonIgnore
	public boolean isZero()
	{
		return (isZero(latitude) && isZero(longitude) && isZero(accuracy));
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBatteryInPercent(int batteryInPercent) {
		this.batteryInPercent = batteryInPercent;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public void setChildActivity(ChildActivity childActivity) {
		this.childActivity = childActivity;
	}

	public void setChildActivityConfidence(int childActivityConfidence) {
		this.childActivityConfidence = childActivityConfidence;
	}

	public void setChildAppState(ChildAppState childAppState) {
		this.childAppState = childAppState;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	@JsonIgnore
	public void setControl(ChildStatusControl control)
	{
		this.setChildId(control.getChildId());
		this.setOwnerParentId(control.getGuardOwnerParentId());
		this.setChildAppState(control.getChildAppState());
		this.setLastStatusUpdateTimestamp(control.getLastStatusUpdateTimestamp());
		this.setUpdateIntervallInSeconds(control.getUpdateIntervallInSeconds());
		this.setGuardingDefinitionId(control.getGuardingDefinitionId());
	}

	/**
	 * Copies thirteen reading fields; appVersion, appBuildVersion, appPackageName and playStatus
	 * have no counterpart here and are dropped. A null argument throws NullPointerException at the
	 * first getter.
	 */
	@JsonIgnore
	public void setData(ChildDeviceData data)
	{
		this.setChildId(data.getChildId());
		this.setLatitude(data.getLatitude());
		this.setLongitude(data.getLongitude());
		this.setAccuracy(data.getAccuracy());
		this.setTimeReceived(data.getTimeReceived());
		this.setTimeLocation(data.getTimeLocation());
		this.setBatteryInPercent(data.getBatteryInPercent());
		this.setChildActivityConfidence(data.getChildActivityConfidence());
		this.setSatellites(data.getSatellites());
		this.setBearing(data.getBearing());
		this.setSpeed(data.getSpeed());
		this.setErrorType(data.getErrorType());
		this.setChildActivity(data.getChildActivity());
	}

	public void setErrorType(ChildErrorType errorType) {
		this.errorType = errorType;
	}

	public void setGuardingDefinitionId(Long guardingDefinitionId) {
		this.guardingDefinitionId = guardingDefinitionId;
	}

	public void setLastStatusUpdateTimestamp(long lastStatusUpdateTimestamp) {
		this.lastStatusUpdateTimestamp = lastStatusUpdateTimestamp;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setOwnerParentId(Long ownerParentId) {
		this.ownerParentId = ownerParentId;
	}

	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setTimeLocation(long timeLocation) {
		this.timeLocation = timeLocation;
	}

	public void setTimeReceived(long timeReceived) {
		this.timeReceived = timeReceived;
	}

	public void setUpdateIntervallInSeconds(int updateIntervallInSeconds) {
		this.updateIntervallInSeconds = updateIntervallInSeconds;
	}

	@JsonIgnore
	public ChildDeviceData toData()
	{
		// Builds a new object on each call, so later changes to it do not flow back into this
		// instance. Its appVersion, appBuildVersion, appPackageName and playStatus stay null,
		// because this class does not hold them.
		ChildDeviceData data = new ChildDeviceData();

		data.setChildId(this.getChildId());
		data.setLatitude(this.getLatitude());
		data.setLongitude(this.getLongitude());
		data.setAccuracy(this.getAccuracy());
		data.setTimeReceived(this.getTimeReceived());
		data.setTimeLocation(this.getTimeLocation());
		data.setBatteryInPercent(this.getBatteryInPercent());
		data.setChildActivityConfidence(this.getChildActivityConfidence());
		data.setSatellites(this.getSatellites());
		data.setBearing(this.getBearing());
		data.setSpeed(this.getSpeed());
		data.setErrorType(this.getErrorType());
		data.setChildActivity(this.getChildActivity());
		return data;
	}

	@Override
	public String toString() {
		return "ChildDataControlKombi{" +
				"childId=" + childId +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", accuracy=" + accuracy +
				", timeReceived=" + timeReceived +
				", timeLocation=" + timeLocation +
				", batteryInPercent=" + batteryInPercent +
				", childActivityConfidence=" + childActivityConfidence +
				", satellites=" + satellites +
				", bearing=" + bearing +
				", speed=" + speed +
				", errorType=" + errorType +
				", childActivity=" + childActivity +
				", address='" + address + '\'' +
				", ownerParentId=" + ownerParentId +
				", childAppState=" + childAppState +
				", lastStatusUpdateTimestamp=" + lastStatusUpdateTimestamp +
				", updateIntervallInSeconds=" + updateIntervallInSeconds +
				", guardingDefinitionId=" + guardingDefinitionId +
				'}';
	}
}
