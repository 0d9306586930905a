/*
 * Static hooks that the checker fragment calls. startTracking begins registration with tracking
 * mode 0, and the two result hooks receive request codes 300 and 400.
 */
package com.almevia.pnshared.activity.startup;

import android.content.Intent;

public class CheckerFragmentActions {

	public static void startTracking(HeadlessRetainedCheckerFragment fragment) {
		fragment.startTrackingRegistration(0);
	}

	public static void onTestLocationResult(HeadlessRetainedCheckerFragment fragment, int resultCode, Intent data) {
	}

	public static void onTrackingResult(HeadlessRetainedCheckerFragment fragment, int resultCode, Intent data) {
	}

}
