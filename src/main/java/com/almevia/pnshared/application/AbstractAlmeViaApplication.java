/*
 * Application base shared by the apps. onCreate runs before any activity: it creates the activity
 * registry and the analytics tracker, chains the crash reporter ahead of the previous default
 * handler, and loads the database and license state. Background code reaches the screen through
 * showDialog and exit, which both look up the current activity in the registry on the main thread.
 * An exit dialog that finds no usable activity is kept in exitCommand and handed by
 * onActivityAdded to the next activity added, unless resetApp clears it first.
 */
package com.almevia.pnshared.application;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.medicgeo.app.R;
import com.almevia.dialog.DialogMaker;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.database.DatabaseLifecycle;
import com.almevia.pnshared.gcm2.GcmRegisterService;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.tracker.AnalyticsHelper;

/**
 * Base application: loads the stored state on creation, keeps the activity registry and the
 * analytics tracker, shows dialogs from background work and exits the app.
 */
public abstract class AbstractAlmeViaApplication extends Application {

	private ActivityRegistry activityRegistry;
	private Tracker tracker;
	/**
	 * Volatile because background work sets it while activities read it.
	 */
	private volatile boolean licenseExpired;
	private volatile boolean validated;
	private int googlePlayServicesStatus;
	/**
	 * An exit to be shown once an activity is resumed again.
	 */
	private volatile ExitCommand exitCommand;

	public abstract void handlePush(Bundle bundle);

	/**
	 * Redraws whatever shows the guarding state.
	 */
	public abstract void refreshState();

	@Override
	public void onCreate() {
		super.onCreate();
		activityRegistry = new ActivityRegistry(this);

		tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
		// The reporter wraps the previous default handler, so a crash is reported and then handled
		// as before.
		ExceptionReporter exceptionReporter = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), this);
		exceptionReporter.setExceptionParser(new ExceptionDescriber());
		Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);

		// The stored state is loaded here, before any activity can start.
		DatabaseLifecycle.initialize(this);
		LicensePrefs.loadServerTimeDelta(this);
		// Starts from the stored trial state; setLicenseExpired changes it later.
		licenseExpired = LicensePrefs.isTrialExpired(this);
	}

	public ActivityRegistry getActivityTracker() {
		return activityRegistry;
	}

	public Tracker getTracker() {
		return tracker;
	}

	/**
	 * While the installed version is outdated, only the startup activity stays open.
	 */
	public boolean isBatchUpdateRequired() {
		return LicensePrefs.isVersionOutdated(this);
	}

	/**
	 * Called for every activity that is created and stays open; nothing to do by default.
	 */
	public void onActivityCreated() {
	}

	/**
	 * A resumed activity shows an exit that found no activity when it was requested.
	 */
	void onActivityAdded(PnActivity activity) {
		// The field is read once, so the check and the delivery use the same command even if
		// another thread replaces it.
		ExitCommand command = exitCommand;
		if (command != null) {
			// Cleared before delivery, so only one activity shows the deferred exit.
			exitCommand = null;
			activity.runOnUiThread(new PendingActivityLauncher(command, activity));
		}
	}

	public void onGuardingsChanged() {
		refreshState();
	}

	public boolean isLicenseExpired() {
		return licenseExpired;
	}

	public void setLicenseExpired(boolean licenseExpired) {
		this.licenseExpired = licenseExpired;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	public void setGooglePlayServicesStatus(int googlePlayServicesStatus) {
		this.googlePlayServicesStatus = googlePlayServicesStatus;
	}

	/**
	 * May be called from any thread: the current activity shows the dialog on the UI thread.
	 */
	public void showDialog(final DialogMaker dialogMaker) {
		// Posting to the main looper reads the current activity on the UI thread; with none, the
		// dialog is dropped.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PnActivity activity = activityRegistry.getCurrentActivity();
				if (activity != null) {
					activity.onMessage(dialogMaker);
				}
			}
		});
	}

	/**
	 * The test push arrived: the timeout of GcmRegisterService ends with the service, and the
	 * startup sequence goes on.
	 */
	public void onTestPushReceived() {
		stopService(new Intent(this, GcmRegisterService.class));
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.almevia.pnshared.TestPushReceived"));
	}

	/**
	 * With showDialog the current activity shows the exit dialog (or the next resumed one, when
	 * none is resumed or it is finishing). Otherwise the exit is reported, every activity finishes and the process
	 * ends.
	 */
	public void exit(ExitCommand command, boolean showDialog) {
		PnActivity activity = activityRegistry.getCurrentActivity();
		if (showDialog) {
			// A finishing activity cannot show the dialog, so the exit waits for the next one.
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new PendingActivityLauncher(command, activity));
			} else {
				exitCommand = command;
			}
			return;
		}
		// The last argument is true only when this exit is the very command stored as the
		// startup's pending exit.
		AnalyticsHelper.sendExitEvent(this, command, command == AbstractStartupActivity.getPendingExitCommand());
		if (activity != null) {
			// Closes this activity and those below it in its task.
			activity.finishAffinity();
		}
		activityRegistry.clearAll();
		// Ends the process; nothing after this runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The user cancelled the exit: the app goes on.
	 */
	public void resetApp() {
		exitCommand = null;
	}
}
