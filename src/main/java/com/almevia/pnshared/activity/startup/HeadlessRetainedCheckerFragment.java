/*
 * A headless, retained fragment that drives startup as a chain of steps: license acceptance, a
 * registered check, network and Play Services, version check, push registration, license check,
 * location, and finally the register activity. Steps that wait on background work resume through
 * local broadcasts routed by StartupReceiver. Activity results return as request codes 100
 * (license screen) and 200 (register screen). The flags pushReceived, playServicesChecked and
 * licenseOk mark finished steps so that a repeated pass skips them. checkFirstRun starts the
 * chain, and the host must be an AbstractStartupActivity.
 */
package com.almevia.pnshared.activity.startup;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.activities.license.LicenseActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.gcm2.GcmRegistrar;
import com.almevia.pnshared.connection.ConnectionChangeReceiver;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.StartupTasks;
import com.almevia.pnshared.task.register.VersionCheckTask;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;
import app.log.AppLog;

public class HeadlessRetainedCheckerFragment extends Fragment {

	private AbstractAlmeViaApplication app;
	private boolean pushReceived;
	private boolean playServicesChecked;
	private StartupReceiver checkerReceiver;
	/**
	 * This value is sent to the register activity as the ACCUARACY extra, and -1 is the value that
	 * initLocation sets.
	 */
	private int accuracy = -1;

	// The location manager is fetched but not evaluated; the accuracy is reset before registering.
	private void initLocation() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		setAccuracy(-1);
	}

	private boolean licenseOk;
	/**
	 * It starts true so that the first checkFirstRun call starts license handling. handleLicense
	 * sets it back to true on a decline, so a later call starts over.
	 */
	private boolean firstRun = true;

	private void checkInternetAndServices() {
		AbstractAlmeViaApplication application = (AbstractAlmeViaApplication) getActivity().getApplication();
		// Registered means that both a device id and a ticket are stored. In that case every
		// remaining check is skipped and the activity is told directly.
		if (!isRegistered(application)) {
			AppLog.debug("CheckInternet");
			if (!ConnectionChangeReceiver.isConnected(app)) {
				AbstractStartupActivity.exitWithReason(app, ExitReason.InternetDisabled, "OnStartup");
				return;
			}

			AppLog.debug("CheckGooglePlayServices");
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(app);
			// The status is stored before branching, so it is recorded even when startup stops
			// here.
			application.setGooglePlayServicesStatus(resultCode);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					// A recoverable error only shows the Play Services dialog with request code
					// 304, and the chain does not continue from this method.
					Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 304);
					errorDialog.show();
				} else {
					AbstractStartupActivity.exitWithReason(app, ExitReason.GooglePlayServicesUnavailable,
							"NotRecoverable-" + resultCode);
					return;
				}
			} else {
				checkPlayServices();
			}
		} else {
			((AbstractStartupActivity) getActivity()).onRegistered();
		}
	}

	private void checkPlayServices() {
		// The first pass starts the version check. Its VersionChecked broadcast comes back through
		// StartupReceiver into registerForPush, which sets the flag so that later passes go
		// straight to push registration.
		if (!playServicesChecked) {
			new VersionCheckTask(app).execute();
		} else {
			registerForPush();
		}
	}

	final void registerForPush() {
		playServicesChecked = true;
		if (!pushReceived) {
			AppLog.debug("Trigger Reg");
			// The chain continues when a TestPushReceived broadcast reaches StartupReceiver and
			// calls onTestPushReceived.
			new GcmRegistrar((AbstractAlmeViaApplication) getActivity().getApplication()).registerInBackground();
		} else {
			onTestPushReceived();
		}
	}

	void onTestPushReceived() {
		AppLog.debug("TestPushReceived");
		pushReceived = true;
		if (!licenseOk) {
			AppLog.debug("Trigger Lizenz-Check");
			new StartupTasks();
			// The chain continues when a LicenseOk broadcast reaches StartupReceiver and calls
			// onLicenseOk.
			StartupTasks.startLicenseCheck(getStartupActivity().getAlmeViaApplication());
		} else {
			onLicenseOk();
		}
	}

	void setAccuracy(int accuracy) {
		AppLog.debug("Setzte Acc=" + this.accuracy);
		this.accuracy = accuracy;
		// Each call starts tracking registration at once, so reaching initLocation leads straight
		// to the register activity unless the device is already registered.
		CheckerFragmentActions.startTracking(this);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 12) {
			// Only exactly one granted result continues. A denial, or an empty array as on a
			// cancelled request, exits with UserAbort.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initLocation();
			} else {
				AbstractStartupActivity.exitWithReason(app, ExitReason.UserAbort, "Permission_revoked");
			}
		} else {
			AppLog.warn("Return auf nicht vorhandene Permissionanfrage.");
		}
	}

	void handleLicense(boolean isNew) {
		getStartupActivity().refreshStartupView();
		if (LicensePrefs.isLicenseAccepted(getActivity())) {
			checkInternetAndServices();
		} else {
			if (isNew) {
				AppLog.debug("License-Commit!");
				// The result returns as request code 100 and calls handleLicense(false). If the
				// license is still not accepted, that call finishes the activity instead of
				// reopening the screen.
				startActivityForResult(new Intent(getActivity(), LicenseActivity.class), 100);
			} else {
				AppLog.debug("License decliend. Exit");
				firstRun = true;
				getActivity().finish();
			}
		}
	}

	boolean isRegistered(Application application) {
		boolean hasDeviceId = LicensePrefs.hasDeviceId(application);
		boolean hasLicense = LicensePrefs.hasTicket(application);
		return hasDeviceId && hasLicense;
	}

	void onLicenseOk() {
		licenseOk = true;
		initLocation();
	}

	void startTrackingRegistration(int trackingMode) {
		// Only an unregistered device saves the mode and opens the register activity, and its
		// result returns as request code 200.
		if (!isRegistered(getActivity().getApplication())) {
			AppLog.debug("Tracking Mode");
			LicensePrefs.saveTrackingMode(getActivity(), trackingMode);
			Intent serviceIntent = new Intent(getActivity(), ((AbstractStartupActivity) getActivity()).getRegisterActivityClass());
			AppLog.debug("Starte Register " + accuracy);
			serviceIntent.putExtra("ACCUARACY", accuracy);
			startActivityForResult(serviceIntent, 200);
		} else {
			AppLog.debug("Has ID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	AbstractStartupActivity getStartupActivity() {
		return (AbstractStartupActivity) getActivity();
	}

	public void checkFirstRun() {
		if (firstRun) {
			firstRun = false;
			AppLog.debug("FirstRun=true");
			handleLicense(true);
		} else {
			AppLog.debug("FirstRun=false");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug("onActivityResultLocationTest, requestCode=" + requestCode + ", resultCode=" + resultCode);
		if (requestCode == 100) {
			handleLicense(false);
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				// RESULT_OK alone is not trusted, so the stored device id and ticket are checked
				// again. If either is missing, a Bug analytics event records which ones exist, and
				// then the activity finishes.
				if (isRegistered(getActivity().getApplication())) {
					getStartupActivity().onRegistered();
				} else {
					AnalyticsHelper.sendActionEvent(app, EventCategory.Bug, TrackerAction.RegisterFailed, "Ticket="
							+ LicensePrefs.hasTicket(app) + "/Device=" + LicensePrefs.hasDeviceId(app), null);
					getActivity().finish();
				}
			} else {
				// Registration was cancelled
				getActivity().finish();
			}
		} else if (requestCode == 300) {
			AppLog.debug("Return Test Locaiont Mode");
			CheckerFragmentActions.onTestLocationResult(this, resultCode, data);
		} else if (requestCode == 400) {
			AppLog.debug("Return Tracking Mode");
			CheckerFragmentActions.onTrackingResult(this, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.app = (AbstractAlmeViaApplication) activity.getApplication();
		// Retaining the instance keeps the step flags and accuracy across activity recreation.
		// onAttach still runs for each new activity, so app and the receiver are set up again.
		setRetainInstance(true);

		checkerReceiver = new StartupReceiver(this);
		IntentFilter testPushFilter = new IntentFilter("com.almevia.pnshared.TestPushReceived");
		testPushFilter.addAction("com.almevia.pnshared.VersionChecked");
		testPushFilter.addAction("com.almevia.pnshared.LicenseOk");
		// All three actions go to StartupReceiver, which calls back into this fragment.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(checkerReceiver, testPushFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.app = null;

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(checkerReceiver);
		checkerReceiver = null;
	}

}
