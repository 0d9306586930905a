/*
 * Request bean for a version check that carries the app build version, package name, device OS and
 * a child flag; toString prints all four.
 */
package json.services.param;

import json.domain.enums.DeviceOS;

public class RegisterVersionCheckParam
{
	private String appBuildVersion;
	private String	appPackageName;
	private DeviceOS deviceOS;
	private boolean		isChild;

	public String getAppBuildVersion() {
		return appBuildVersion;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public DeviceOS getDeviceOS() {
		return deviceOS;
	}

	public boolean isChild() {
		return isChild;
	}

	public void setAppBuildVersion(String appBuildVersion) {
		this.appBuildVersion = appBuildVersion;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	/**
	 * Named setChild to pair with isChild, so bean-style tools see a property named child even
	 * though the field is called isChild.
	 */
	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}

	public void setDeviceOS(DeviceOS deviceOS) {
		this.deviceOS = deviceOS;
	}

	@Override
	public String toString() {
		return "RegisterVersionCheckParam{" +
				"deviceOS=" + deviceOS +
				", appBuildVersion='" + appBuildVersion + '\'' +
				", appPackageName='" + appPackageName + '\'' +
				", isChild=" + isChild +
				'}';
	}
}
