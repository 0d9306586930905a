/*
 * Lists server endpoints and builds each one's relative URL path. The prefix is picked from the
 * constant's name, so renaming a constant changes its URL. Register and parent URLs also embed the
 * current payment mode.
 */
package com.almevia.pnshared.helpers;

import android.content.Context;

public enum ServerEndpoint {
	REGISTER_VERSION("version"),
	REGISTER_INITIAL("initial"),
	REGISTER_VALIDATE("validate"),
	REGISTER_DELETE("delete"),
	CHILD_SAVE("save"),
	CHILD_MESSAGE("message"),
	CHILD_GEOFENCE_TRANSITION("geofenceTransition"),
	CHILD_HISTORY("history"),
	CHILD_START_STOP("startStop"),
    CHILD_SETTINGS("changeSettings"),
	CHILD_LOCATION_ON_OFF("locationOnOff"),
	PARENT_UPDATE("state"),
	PARENT_SETTINGS("changeSettings"),
	PARENT_PUSH_SOUND("pushSound"),
	PARENT_HISTORY("history"),
	PARENT_UPDATE_PRODUCTS("products"),
	PARENT_DELETE_GUARDING("deleteGuarding"),
	PARENT_ADD_GUARDING("addGuarding"),
	PARENT_UPDATE_GEOFENCE("updateGeofence"),
	PARENT_DELETE_GEOFENCE("deleteGeofence"),
	PARENT_SERVERTIME("servertime"),
	PARENT_PAIR("pair"),
	PARENT_UNPAIR("unpair");
	
	private final String path;
	
	private ServerEndpoint(String path) {
		this.path = path;
	}
	
	private String getPaymentMode(Context context) {
		return LicensePrefs.hasPaidLicense(context) ? "pay" : "trial";
	}
	
	/**
	 * Examples: REGISTER_VALIDATE with a paid license gives "/pay/reg/validate". PARENT_PAIR
	 * without one gives "/p/trial/pair", and CHILD_SAVE always gives "/c/save". CHILD_SETTINGS and
	 * PARENT_SETTINGS share a path and differ only by prefix.
	 */
	public String getUrl(Context context) {
		if(name().startsWith("REGISTER")) {
			return "/" + getPaymentMode(context) + "/reg/" + path;
		} else if(name().startsWith("PARENT")) {
			return "/p/" + getPaymentMode(context) + "/" + path;
		}
		return "/c/" + path;
	}
}
