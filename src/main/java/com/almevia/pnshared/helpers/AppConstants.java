/*
 * Holds app-wide constants: the home activity class and a version string fixed once during class
 * initialization, branching on the default plan.
 */
package com.almevia.pnshared.helpers;

import com.almevia.pnparent.activities.home.ParentHomeActivity;

public class AppConstants {

	public static final Class HOME_ACTIVITY = ParentHomeActivity.class;

	public static final String APP_VERSION;

	static {
		if(AppState.defaultPlan == AccountType.FREE) {
			APP_VERSION = "2.1";
		} else {
			APP_VERSION = "2.1";
		}
	}

}
