/*
 * Singleton check that a push registration id exists and is not blank.
 */
package com.almevia.push;

/**
 * Checks a push registration before the test push is awaited.
 */
public enum GcmChecker {
	INSTANCE;

	/**
	 * A registration id is usable when it holds a token; a missing id is an error.
	 */
	public Boolean isRegistered(String pushId) throws Exception {
		if (pushId == null) {
			throw new IllegalArgumentException("No push id");
		}
		// Whitespace-only counts as not registered: "  " trims to length 0, giving false.
		return pushId.trim().length() > 0;
	}
}
