/*
 * Carries one reading sent from a child's device. It holds the position with accuracy, bearing,
 * speed and satellite count, the device and server timestamps, battery level, the detected
 * activity with its confidence, an error type, app version details and a nullable playStatus.
 * Values are read and written through plain getters and setters. isZero tells whether the position
 * part of the reading is empty.
 */
package json.services.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import json.domain.enums.ChildActivity;
import json.domain.enums.ChildErrorType;

/**
 * Daten des Kindes (von Child-App)
 *
 *
 */
public class ChildDeviceData implements Serializable {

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
	private String appVersion;
	private String appBuildVersion;
	private String appPackageName;
	/**
	 * A new instance reports OK_NO_ERROR and UNKNOWN until a setter replaces them;
	 * ChildDataControlKombi.toData always overwrites both.
	 */
	private ChildErrorType errorType = ChildErrorType.OK_NO_ERROR;
	private ChildActivity childActivity = ChildActivity.UNKNOWN; // walking, in a vehicle, still, bicycle ...
	/**
	 * Boxed so that an absent value stays null instead of reading 0, unlike the int fields.
	 */
	private Integer playStatus;


	/**
	 * The comparison is strict: -0.000005 counts as zero, but 0.00001 does not.
	 */
	@JsonIgnore
	private static boolean isZero(double number)
	{
		return (Math.abs(number) < 0.00001);
	}

	public double getAccuracy() {
		return accuracy;
	}

	public String getAppBuildVersion() {
		return appBuildVersion;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getAppVersion() {
		return appVersion;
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

	public long getChildId() {
		return childId;
	}

	public ChildErrorType getErrorType() {
		return errorType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Integer getPlayStatus() {
		return playStatus;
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

	@JsonIgnore
	public boolean isZero()
	{
		return (isZero(latitude) && isZero(longitude) && isZero(accuracy));
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}


	public void setAppBuildVersion(String appBuildVersion) {
		this.appBuildVersion = appBuildVersion;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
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

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public void setErrorType(ChildErrorType errorType) {
		this.errorType = errorType;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPlayStatus(Integer playStatus) {
		this.playStatus = playStatus;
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

	@Override
	public String toString() {
		return "ChildDeviceData{" +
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
				", appVersion='" + appVersion + '\'' +
				", errorType=" + errorType +
				", childActivity=" + childActivity +
				", playStatus=" + playStatus +
				", appBuildVersion='" + appBuildVersion + '\'' +
				", appPackageName='" + appPackageName + '\'' +
				'}';
	}
}
