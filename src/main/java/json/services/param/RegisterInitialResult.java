/*
 * Holds the reply to an initial registration: identity, the child flag and ChildAppState, a
 * ticket, a server time, an update interval, two store links for the parent app, and flags for a
 * declined license and an expired version. It is a plain mutable bean with one getter and one
 * setter per field and no checks, so values are stored exactly as given. Primitive fields stay
 * false or 0, and object fields stay null, until set.
 */
package json.services.param;

import json.domain.enums.ChildAppState;

public class RegisterInitialResult
{
	private String appleStoreLinkForParentApp;
	/**
	 * Boolean flags use is-getters, so bean-style tools see them as the properties child,
	 * licenseDeclined and versionExpired.
	 */
	private boolean child;
	private ChildAppState childAppState;
	private long id;
	private boolean licenseDeclined;
	private String name;
	private String playStoreLinkForParentApp;
	private long servertime;
	private String ticket;
	/**
	 * The setter accepts any int, including 0 or negative values, because nothing here validates
	 * or converts the interval.
	 */
	private int updateIntervallInSeconds;
	private boolean versionExpired;

	public String getAppleStoreLinkForParentApp() {
		return appleStoreLinkForParentApp;
	}

	public ChildAppState getChildAppState() {
		return childAppState;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPlayStoreLinkForParentApp() {
		return playStoreLinkForParentApp;
	}

	public long getServertime() {
		return servertime;
	}

	public String getTicket() {
		return ticket;
	}

	public int getUpdateIntervallInSeconds() {
		return updateIntervallInSeconds;
	}

	public boolean isChild() {
		return child;
	}

	public boolean isLicenseDeclined() {
		return licenseDeclined;
	}

	public boolean isVersionExpired() {
		return versionExpired;
	}

	public void setAppleStoreLinkForParentApp(String appleStoreLinkForParentApp) {
		this.appleStoreLinkForParentApp = appleStoreLinkForParentApp;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	public void setChildAppState(ChildAppState childAppState) {
		this.childAppState = childAppState;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLicenseDeclined(boolean licenseDeclined) {
		this.licenseDeclined = licenseDeclined;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayStoreLinkForParentApp(String playStoreLinkForParentApp) {
		this.playStoreLinkForParentApp = playStoreLinkForParentApp;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setUpdateIntervallInSeconds(int updateIntervallInSeconds) {
		this.updateIntervallInSeconds = updateIntervallInSeconds;
	}

	public void setVersionExpired(boolean versionExpired) {
		this.versionExpired = versionExpired;
	}

	@Override
	public String toString() {
		// Includes all eleven fields, the ticket among them, so a logged instance carries the
		// ticket value in plain text.
		return "RegisterInitialResult{" +
				"child=" + child +
				", name='" + name + '\'' +
				", ticket='" + ticket + '\'' +
				", id=" + id +
				", servertime=" + servertime +
				", childAppState=" + childAppState +
				", updateIntervallInSeconds=" + updateIntervallInSeconds +
				", playStoreLinkForParentApp='" + playStoreLinkForParentApp + '\'' +
				", appleStoreLinkForParentApp='" + appleStoreLinkForParentApp + '\'' +
				", licenseDeclined=" + licenseDeclined +
				", versionExpired=" + versionExpired +
				'}';
	}
}
