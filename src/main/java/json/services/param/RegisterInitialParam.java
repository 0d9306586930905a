/*
 * Holds the values of one registration-style request: child and trial flags, and strings for name,
 * operating system, ticket, push ID, locale and device ID. It also holds app build and package
 * strings, a ProductList, two int settings, DeviceExtras and a LicenseDataPaid. Every field has a
 * plain getter and setter with no validation. Strings and nested objects stay null, and numbers
 * stay 0, unless a caller sets them.
 */
package json.services.param;

import json.services.domain.DeviceExtras;
import json.services.domain.LicenseDataPaid;
import json.services.domain.ProductList;

public class RegisterInitialParam {

	/**
	 * child and trial are primitive booleans, so a flag that was never set reads as false.
	 */
	private boolean child;
	private boolean trial;
	private String name;
	private String operatingSystem;
	private String ticket;
	private String pushId;
	private String locale;
	private String deviceID;

	@Deprecated
	private String appVersion;
	@Deprecated
	private String clientVersion;

	/**
	 * Neither this field nor appPackageName is included in the toString output.
	 */
	private String appBuildVersion;
	private String appPackageName;

	private ProductList products;
	/**
	 * trackingMode and diagnoseAccuracy are plain ints with no range check; any value, including a
	 * negative one, is accepted, and an unset one reads 0.
	 */
	private int trackingMode;
	private int diagnoseAccuracy;
	private DeviceExtras deviceExtras;

	/**
	 * Held by reference and null until set; getLicense returns that same object.
	 */
	private LicenseDataPaid license;

	public String getAppBuildVersion() {
		return appBuildVersion;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	@Deprecated
	public String getAppVersion() {
		return appVersion;
	}

	@Deprecated
	public String getClientVersion() {
		return clientVersion;
	}

	public DeviceExtras getDeviceExtras() {
		return deviceExtras;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public int getDiagnoseAccuracy() {
		return diagnoseAccuracy;
	}

	public LicenseDataPaid getLicense() {
		return license;
	}

	public String getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public ProductList getProducts() {
		return products;
	}

	public String getPushId() {
		return pushId;
	}

	public String getTicket() {
		return ticket;
	}

	public int getTrackingMode() {
		return trackingMode;
	}

	/**
	 * isChild together with setChild gives the JavaBeans property name child.
	 */
	public boolean isChild() {
		return child;
	}

	public boolean isTrial() {
		return trial;
	}

	public void setAppBuildVersion(String appBuildVersion) {
		this.appBuildVersion = appBuildVersion;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	@Deprecated
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	@Deprecated
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setDeviceExtras(DeviceExtras deviceExtras) {
		this.deviceExtras = deviceExtras;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setDiagnoseAccuracy(int diagnoseAccuracy) {
		this.diagnoseAccuracy = diagnoseAccuracy;
	}

	public void setLicense(LicenseDataPaid license) {
		this.license = license;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public void setProducts(ProductList products) {
		this.products = products;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setTrackingMode(int trackingMode) {
		this.trackingMode = trackingMode;
	}

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

        @Override
        public String toString() {
            // Nested objects are printed through their own toString, and null fields print as the
            // text null, quoted for the string fields.
            return "RegisterInitialParam{" +
                    "child=" + child +
                    ", trial=" + trial +
                    ", name='" + name + '\'' +
                    ", operatingSystem='" + operatingSystem + '\'' +
                    ", ticket='" + ticket + '\'' +
                    ", pushId='" + pushId + '\'' +
                    ", locale='" + locale + '\'' +
                    ", deviceID='" + deviceID + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", clientVersion='" + clientVersion + '\'' +
                    ", products=" + products +
                    ", trackingMode=" + trackingMode +
                    ", diagnoseAccuracy=" + diagnoseAccuracy +
                    ", deviceExtras=" + deviceExtras +
                    ", license=" + license +
                    '}';
        }
}
