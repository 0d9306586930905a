/*
 * Names the periodic validation kinds, each with its preference key and a boolean default.
 */
package com.almevia.pnshared.helpers;

public enum ValidationType {

	VERSION("pref_validate_version", false),
	GCM("pref_validate_gcm", true),
	SYNC("pref_validate_sync", false),
	DBCLEANUP("pref_validate_dbcleanup", false);
	
	/**
	 * Package-private; LicensePrefs uses it as the SharedPreferences key for the validation
	 * timestamp.
	 */
	final String prefKey;
	private final boolean defaultValue;
	
	ValidationType(String prefKey, boolean defaultValue) {
		this.prefKey = prefKey;
		this.defaultValue = defaultValue;
	}
	
	public boolean getDefaultValue() {
		return defaultValue;
	}

}
