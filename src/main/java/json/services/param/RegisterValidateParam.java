/*
 * Request bean for validating a registration. It bundles the device's identity, ticket, child
 * flag, app and OS details, locale, push id, a play status and a set of children to quick-locate.
 * Two version fields are marked @Deprecated, but they are still stored and printed. The class
 * keeps whatever it is given without checks.
 */
package json.services.param;

import java.util.Set;

public class RegisterValidateParam
{
	private String appBuildVersion;
	private String	appPackageName;
	/**
	 * Deprecated together with its getter and setter, yet still written by toString.
	 */
	@Deprecated
	private String	appVersion;
	private boolean	child;
	/**
	 * A raw Set, so the element type is unchecked: any objects can be stored, and callers must
	 * cast when reading.
	 */
	private Set			childsToQuickLocate;
	@Deprecated
	private String	clientVersion;
	private boolean	free;
	/**
	 * A primitive long, so an unset id reads as 0 rather than null.
	 */
	private long	id;
	private String	locale;
	private String	name;
	private String	operatingSystem;
	/**
	 * A boxed Integer, so null means no play status was set, which is distinct from 0.
	 */
	private Integer	playStatus;
	private String	pushId;
	private String	ticket;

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

	public Set getChildsToQuickLocate() {
		return childsToQuickLocate;
	}

	@Deprecated
	public String getClientVersion() {
		return clientVersion;
	}

	public long getId() {
		return id;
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

	public Integer getPlayStatus() {
		return playStatus;
	}

	public String getPushId() {
		return pushId;
	}

	public String getTicket() {
		return ticket;
	}

	public boolean isChild() {
		return child;
	}

	public boolean isFree() {
		return free;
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

	public void setChildsToQuickLocate(Set childsToQuickLocate) {
		this.childsToQuickLocate = childsToQuickLocate;
	}

	@Deprecated
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setId(long id) {
		this.id = id;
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

	public void setPlayStatus(Integer playStatus) {
		this.playStatus = playStatus;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String toString() {
		// Prints the ticket and the push id among its twelve fields, so a logged instance exposes
		// both values; the Set is printed through its own toString.
		return "RegisterValidateParam{" +
				"name='" + name + '\'' +
				", operatingSystem='" + operatingSystem + '\'' +
				", ticket='" + ticket + '\'' +
				", child=" + child +
				", id=" + id +
				", pushId='" + pushId + '\'' +
				", locale='" + locale + '\'' +
				", childsToQuickLocate=" + childsToQuickLocate +
				", appVersion='" + appVersion + '\'' +
				", clientVersion='" + clientVersion + '\'' +
				", free=" + free +
				", playStatus=" + playStatus +
				'}';
	}
}
