/*
 * Registers this device with the server. The constructor gathers device, locale, push and license
 * data into one parameter object, adds a signed ticket, and prepares the request that the base
 * class gets through createRequest. With no callback given to the base class, onResult decides
 * what happens. It exits on a declined license or expired version, or stores the returned ID and
 * ticket on success. Otherwise it wipes stored credentials and offers a retry that starts a new
 * task with the same push ID, name and accuracy.
 */
package com.almevia.pnshared.task.register;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.almevia.dialog.ExitReason;
import com.almevia.dialog.RetryListener;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.activities.register.RegisterDeviceActivity;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.crypto.HmacSigner;
import com.almevia.pnshared.helpers.AppConstants;
import com.almevia.pnshared.helpers.DeviceSerial;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ProgressMode;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.startup.StartupTasks;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;

import java.util.Locale;

import json.domain.enums.DeviceOS;
import json.services.domain.DeviceExtras;
import json.services.param.RegisterInitialParam;
import json.services.param.RegisterInitialResult;
import app.log.AppLog;

public class RequestIdTask extends RequestTask {
	private final HttpRequest request;
	/**
	 * Always false in this class, so the device registers as a parent and retry labels end in
	 * "Parent".
	 */
	private final boolean child;
	/**
	 * Kept with name and diagnoseAccuracy so a retry can build an identical new task.
	 */
	final String pushId;
	final int diagnoseAccuracy;
	final String name;

	public RequestIdTask(PnActivity activity, String pushId, String name, int diagnoseAccuracy) {
        super("RequestIdTask", activity, ProgressMode.ProgressCancelable, null, false);
		this.pushId = pushId;
		this.diagnoseAccuracy = diagnoseAccuracy;
		this.child = false;
        this.name = name;

		// getDisplayLanguage returns a language name, not a code; it is cut to its first two
		// characters below, so "Deutsch" becomes "De", and names of two characters or fewer are
		// sent whole.
		final String loc = Locale.getDefault().getDisplayLanguage();
		AppLog.log("Uses-Locale: " + loc);

		RegisterInitialParam pr = new RegisterInitialParam();
		pr.setOperatingSystem(DeviceOS.Android.name());
		pr.setDeviceExtras(buildDeviceExtras());
		pr.setDiagnoseAccuracy(diagnoseAccuracy);
		pr.setChild(child);
		pr.setPushId(pushId);
        pr.setTrackingMode(LicensePrefs.getTrackingMode(activity));
		pr.setLocale(loc.length()>2 ? loc.substring(0, 2) : loc);
		pr.setName(name);
        pr.setTrial(true);
        pr.setDeviceID(DeviceSerial.getSerial(getApplication()));
        // The ticket reads fields back through getters, so it must be computed after name, locale,
        // operating system and push ID are set; setting any of them afterwards would send values
        // the ticket was not built from.
        pr.setTicket(computeTicket(pr.getName(), pr.getLocale(), pr.getOperatingSystem(), pr.getPushId(), pr.getName()));

        pr.setClientVersion(getAppVersion(activity));
        pr.setAppVersion(AppConstants.APP_VERSION);
        pr.setAppBuildVersion(getAppVersion(activity));
        pr.setAppPackageName(activity.getPackageName());
		pr.setLicense(LicensePrefs.getLicenseData(activity));

		request = new HttpRequest(getApplication(), RegisterInitialResult.class, ServerEndpoint.REGISTER_INITIAL, false, pr, null);
	}

    /**
     * Returns the installed package's versionName, or "unbekannt" if the lookup throws any
     * exception.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "unbekannt";
        }
    }

	private DeviceExtras buildDeviceExtras() {
		DeviceExtras dx = new DeviceExtras();
		dx.setBoard(android.os.Build.BOARD);
		dx.setModel(android.os.Build.MODEL);
		dx.setMan(android.os.Build.MANUFACTURER);
		dx.setDevice(android.os.Build.DEVICE);
		dx.setProduct(android.os.Build.PRODUCT);
		return dx;
	}

	/**
	 * Stores an empty name, ID 0 and an empty ticket, so a failed registration leaves no earlier
	 * credentials behind.
	 */
	private void clearCredentials() {
		LicensePrefs.saveDeviceName(getApplication(), "");
		LicensePrefs.saveDevice(getApplication(), 0L, "");
	}


	@Override
	public HttpRequest createRequest() {
		return request;
	}

    /**
     * Joins the values in argument order with no separator, e.g. "Ann" and "En" give "AnnEn", and
     * returns HmacSigner's signature of that string.
     */
    public String computeTicket(String... params) {
        StringBuilder stringBuilderToHash = new StringBuilder();
        for (String param : params) {
            stringBuilderToHash.append(param);
        }
        HmacSigner hmacSigner = new HmacSigner();
        return hmacSigner.sign(stringBuilderToHash.toString());
    }

	@Override
	protected void onResult(ResultWrapper result) {
        // May be null when no activity is resumed. It is only used to close the registration screen below.
        PnActivity activity = getApplication().getActivityTracker().getCurrentActivity();

		if (result.hasResult()) {
            RegisterInitialResult resultValues = (RegisterInitialResult) result.getResult();

        	// The declined-license check comes first, so a result with both flags set exits for
        	// the license.
        	if (resultValues.isLicenseDeclined()) {
        		getApplication().exit(ExitCommand.ofReason(ExitReason.PaidLicenseInvalid, "LicenseInvalidServer"), true);
			} else if (resultValues.isVersionExpired()) {
				getApplication().exit(ExitCommand.ofReason(ExitReason.PocknannyVersionUpdateNecessary, "VersionUpdateNecessary"), true);
				LicensePrefs.saveVersionOutdated(getApplication(), true);
			} else {
				LicensePrefs.saveVersionOutdated(getApplication(), false);
				// Success needs an ID above 0 and a non-empty ticket; an ID of 5 with an empty
				// ticket falls through to the failure branch.
				if (resultValues.getId() > 0 && resultValues.getTicket() != null && resultValues.getTicket().length() > 0) {
					// Bestaetigung erfolgt
					LicensePrefs.saveDeviceName(getApplication(), resultValues.getName());
					LicensePrefs.saveDevice(getApplication(), resultValues.getId(), resultValues.getTicket());
					AppLog.log("Ticket gespeichert");
					StartupTasks.startIabService(getApplication(), resultValues);

                    // Closes the registration screen once credentials are stored.
                    if (activity!=null && activity instanceof RegisterDeviceActivity) {
                        ((RegisterDeviceActivity)activity).finishRegistration();
                    }
				} else if (!isCancelled()) {
                    // Reached only when the task was not cancelled; a cancelled request with no ID
                    // shows no dialog and leaves stored credentials as they are.
                    AnalyticsHelper.sendActionEvent(getApplication(), EventCategory.Bug, TrackerAction.RegisterFailed, "KeineID", null);
					// Bestätigung fehlgeschlagen
					clearCredentials();
					showRetryDialog(new RetryListener() {
						@Override
						public void onRetry(PnActivity activity) {
							new RequestIdTask(activity, pushId, name, diagnoseAccuracy).execute();
						}
					}, "Setup-Failed-" + (child ? "Child" : "Parent"));
				}
			}

        } else {
        	// Fehler auswerten, PopUp anzeigen
    		clearCredentials();
    		// A result without a value is passed to handleResult after credentials are cleared,
    		// with a retry that starts a fresh task from the activity given to onRetry.
    		handleResult(result, new RetryListener() {
    			@Override
    			public void onRetry(PnActivity activity) {
                    new RequestIdTask(activity, pushId, name, diagnoseAccuracy).execute();
    			}
    		}, "Setup-Error-" + (child ? "Child" : "Parent"));
        }
	}
}
