/*
 * A local broadcast receiver that maps three startup actions onto the checker fragment:
 * TestPushReceived calls onTestPushReceived, VersionChecked calls registerForPush, and LicenseOk
 * calls onLicenseOk. Any other action is ignored. The fragment registers it in onAttach and
 * unregisters it in onDetach.
 */
package com.almevia.pnshared.activity.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.AppLog;

class StartupReceiver extends BroadcastReceiver {

	final HeadlessRetainedCheckerFragment fragment;

	StartupReceiver(HeadlessRetainedCheckerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.almevia.pnshared.TestPushReceived")) {
			AppLog.debug("On Test-Push");
			fragment.onTestPushReceived();
		} else if (intent.getAction().equals("com.almevia.pnshared.VersionChecked")) {
			AppLog.debug("On Version Checked");
			fragment.registerForPush();
		} else if (intent.getAction().equals("com.almevia.pnshared.LicenseOk")) {
			AppLog.debug("On License Checked");
			fragment.onLicenseOk();
		}
	}
}
