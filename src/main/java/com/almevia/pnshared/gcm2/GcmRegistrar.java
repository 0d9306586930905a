/*
 * Manages GCM registration. It gets a token from InstanceID under a sender ID computed at run
 * time, and keeps the token together with the app versionCode in a private SharedPreferences file
 * named after the class. registerInBackground hands the work to GcmRegisterTask. registerBlocking
 * fetches on the calling thread, stores the token only if it differs from the saved one, and in
 * that case also resets validation. GcmRegisterService reads the stored token before its test
 * push.
 */
package com.almevia.pnshared.gcm2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.startup.ValidationIntentService;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventGroup;
import com.almevia.pnshared.tracker.TaskName;
import app.log.AppLog;

import java.io.IOException;

public class GcmRegistrar {

	private final AbstractAlmeViaApplication application;
	private final GoogleCloudMessaging gcm;

	public GcmRegistrar(AbstractAlmeViaApplication application) {
		this.application = application;
		this.gcm = GoogleCloudMessaging.getInstance(application);
	}

	public static String getSenderId() {

		return String.valueOf(senderIdValue());


	}

	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getPreferences(context.getApplicationContext());
		// Returns "" rather than null when no token has been stored yet.
		String registrationId = prefs.getString("gcm_registration_id", "");
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure for the app's own package becomes an unchecked exception, which
			// propagates out of storeRegistrationId.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getPreferences(context);
		int appVersion = getAppVersion(context);
		AppLog.debug("Saving regId on app version " + appVersion + ", ID="+regId);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gcm_registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// commit writes synchronously, so the token is saved before GcmRegisterTask starts the
		// service that reads it back.
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// Every reader and writer uses the same file name, so they all share these keys.
		return context.getSharedPreferences(GcmRegistrar.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	private static Long senderIdValue() {

		return computeSenderId();
	}

	private static long computeSenderId() {

		// The double base is rounded to the nearest long, and the int factor is widened to long
		// before the two are added.
		return Math.round(getSenderIdBase()) + getSenderIdFactor();
	}

	private static int getSenderIdFactor() {

		return getBaseValue() * getMultiplier();
	}

	private static double getSenderIdBase() {

		return Math.sqrt(getExp36Term()) + getExp21Term() - getExp18Term();
	}

	private static double getExp21Term() {

		return Math.exp(21);
	}

	private static double getExp18Term() {

		return Math.exp(18);
	}

	private static int getMultiplier() {
		return 5;
	}

	private static int getBaseValue() {
		return (50291);
	}

	private static double getExp36Term() {

		return Math.exp(36);
	}

	public void registerInBackground() {
		new GcmRegisterTask(gcm, application).execute();
	}

	public boolean registerBlocking() {
		boolean registerOk = false;
		String regid = null;
		long startTime = System.currentTimeMillis();
		try {
			String senderId = GcmRegistrar.getSenderId();
			InstanceID iid = InstanceID.getInstance(application);
			// Unlike GcmRegisterTask, this catches only IOException; any other exception
			// propagates to the caller.
			regid = iid.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

			registerOk = regid != null && regid.length() > 0;
			if(registerOk) {
				// Store the token only when it differs from the saved one
				final String storedId = getRegistrationId(application);

				// storedId defaults to "" rather than null, so a device with no saved token always
				// takes the store branch.
				if(storedId != null && storedId.equals(regid)) {
					AnalyticsHelper.sendTaskEvent(application, EventGroup.GcmRegister, System.currentTimeMillis() - startTime, TaskName.GcmRegisterOk, "Equal");
				}
				else {
					storeRegistrationId(application, regid);
					// Validation is reset only when the token is new or has changed.
					ValidationIntentService.resetValidation(application);
					AnalyticsHelper.sendTaskEvent(application, EventGroup.GcmRegister, System.currentTimeMillis() - startTime, TaskName.GcmRegisterOk, "ReNew");
				}
			} else {
				AnalyticsHelper.sendTaskEvent(application, EventGroup.GcmRegister, System.currentTimeMillis() - startTime, TaskName.GcmRegisterFailed, "Leer");
			}
		} catch (IOException e) {
			registerOk = false;
			AnalyticsHelper.sendTaskEvent(application, EventGroup.GcmRegister, System.currentTimeMillis() - startTime, TaskName.GcmRegisterFailed, e.getMessage());
		}
		return registerOk;
	}




}
