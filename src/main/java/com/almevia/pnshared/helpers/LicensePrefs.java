/*
 * Reads and writes license, device, ticket and server-time settings, all in the app's default
 * SharedPreferences, so every method here shares one key space. Most writes use commit(), which
 * blocks until the value is on disk. saveDeviceCount is the exception: it uses apply(). The server
 * time delta is also cached in memory in a static AtomicLong. getServerTimeDelta returns 0 until
 * loadServerTimeDelta or saveServerTime has run in the current process. Product flags come from
 * ActiveProduct arrays matched against PlanType levels. hasPaidLicense also returns true whenever
 * AppState.defaultPlan is PAID.
 */
package com.almevia.pnshared.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.plan.PlanType;

import app.log.AppLog;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import json.services.domain.ActiveProduct;
import json.services.domain.LicenseDataPaid;

public class LicensePrefs {
	
	/**
	 * In-memory copy of the stored "server_time_delta", read without touching preferences;
	 * AtomicLong lets any thread read or set it.
	 */
	private static final AtomicLong serverTimeDelta = new AtomicLong(0);

    public static long getServerTimeDelta() {
		return serverTimeDelta.get();
	}

	public static TimestampValue getValidationTimestamp(Context c, ValidationType validationType) {
		SharedPreferences prefs = getPreferences(c);
		// A missing key gives 0, which fromSignedMillis turns into a positive TimestampValue with
		// value 0.
		long timestamp = prefs.getLong(validationType.prefKey, 0);
		return TimestampValue.fromSignedMillis(timestamp);
	}

	public static String formatLicenseKey(Long licenseKey) {
		String formattedKey = "";
		if (licenseKey != null) {
			// The key is split into decimal groups of 2+4+4+4 digits. For example, 12345678901234
			// gives part1 12, part2 3456, part3 7890 and part4 1234, formatted as
			// "12-3456-7890-1234". A null key returns "".
			long part1 = (licenseKey / (1000000L * 1000000L));
			long part2 = (licenseKey - part1 * (1000000L * 1000000L)) / (10000L * 10000L);
			long part3 = (licenseKey - part1 * (1000000L * 1000000L) - part2 * (10000L * 10000L)) / 10000L;
			long part4 = (licenseKey - part1 * (1000000L * 1000000L) - part2 * (10000L * 10000L) - part3 * 10000L);
			formattedKey = String.format(Locale.ENGLISH, "%02d-%04d-%04d-%04d", part1, part2, part3, part4);
		}
		return formattedKey;
	}

	private static void putServerDay(long serverTimeDelta, Editor editor) {
		Calendar cal = Calendar.getInstance();
		// The argument is treated as an absolute time in millis, read in the default time zone.
		// Year, zero-based Calendar month and day are joined with no separators or padding.
		cal.setTimeInMillis(serverTimeDelta);
		editor.putString("server_day", String.valueOf(cal.get(Calendar.YEAR))
				+ String.valueOf(cal.get(Calendar.MONTH))
				+ String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
	}

	/*
	 * Save / delete operations
	 */
	public static void clearPreferences(Context c) {
		// Removes every key in the default preferences, not only license ones. The in-memory
		// serverTimeDelta keeps its value.
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
		settings.edit().clear().commit();
	}

	public static void saveDeviceCount(Context c, int pairingRequests) {
		Editor editor = getPreferences(c).edit();
		editor.putInt("pref_device_count", pairingRequests);
		// apply() writes asynchronously, unlike the commit() calls elsewhere in this class.
		editor.apply();
	}

	public static void saveServerDay(Context c, long currentTimeMillis) {
		SharedPreferences prefs = getPreferences(c);
		Editor editor = prefs.edit();
		putServerDay(currentTimeMillis, editor);
		editor.commit();
	}

	public static void saveServerTime(Context c, long serverTimeDelta, long currentTimeMillis) {
		AppLog.log("Saving ServerDelta=" + serverTimeDelta);
		SharedPreferences prefs = getPreferences(c);
		Editor editor = prefs.edit();
		editor.putLong("server_time_delta", serverTimeDelta);
		putServerDay(currentTimeMillis, editor);
		editor.commit();
		// The cache is updated only after the commit, so the in-memory delta never runs ahead of
		// the stored one.
		LicensePrefs.serverTimeDelta.set(serverTimeDelta);
	}

	public static void saveValidationTimestamp(Context c, ValidationType validationType, TimestampValue timestamp) {
		SharedPreferences prefs = getPreferences(c);
		Editor editor = prefs.edit();
		// The sign of the stored long carries the positive flag. A zero timestamp is stored as 0
		// and reads back as positive.
		editor.putLong(validationType.prefKey, timestamp.getSignedValue());
		editor.commit();
	}

	private static void saveDeviceId(Context c, Long deviceId) {
		AppLog.log("Saving DeciveID=" + deviceId);
		SharedPreferences prefs = getPreferences(c);
		Editor editor = prefs.edit();
		// deviceId is unboxed here, so a null Long throws NullPointerException.
		editor.putLong("pn_device_id", deviceId);
		editor.commit();
	}

	public static void saveDevice(Context c, Long deviceId, String ticket) {
		// The id and the ticket are committed in two separate edits, so a failure between them can
		// leave only the id stored.
		saveDeviceId(c, deviceId);	
		saveTicket(c, ticket);
	}

	public static void saveDeviceName(Context c, String deviceName) {
		AppLog.log("Saving DeciveName=" + deviceName);
		SharedPreferences prefs = getPreferences(c);
		Editor editor = prefs.edit();
		editor.putString("pref_device_name", deviceName);
		editor.commit();
	}

	public static void saveLicenseData(Context c, LicenseDataPaid licenseData) {
		SharedPreferences prefs = getPreferences(c);
		Editor editor = prefs.edit();
		// licenseData must not be null. Signature and signed data are stored as separate strings
		// and read back together by getLicenseData.
		editor.putString("pref_license_signature", licenseData.getSignature());
		editor.putString("pref_license_data", licenseData.getSignedData());
		editor.commit();
	}

	public static void saveLicenseAccepted(Context c, boolean accepted) {
		Editor editor = getPreferences(c).edit();
		editor.putBoolean("LICENSE_ACCEPTED", accepted);
		editor.commit();
	}

	private static void saveProducts(Context c, boolean hasBasis, boolean hasZone, boolean hasHistory) {
		Editor editor = getPreferences(c).edit();
		editor.putBoolean("pref_has_basic_package", hasBasis);
		editor.putBoolean("pref_has_zone_sub", hasZone);
		editor.putBoolean("pref_has_history_sub", hasHistory);
		editor.commit();
	}

	/**
	 * Each flag is true when any active product's type equals that plan's level. A null array sets
	 * all three flags to false.
	 */
	public static void saveProducts(Context c, ActiveProduct[] activeProducts) {
		saveProducts(
				c,
				hasProduct(activeProducts, PlanType.BASIC),
				hasProduct(activeProducts, PlanType.ZONE),
				hasProduct(activeProducts, PlanType.HISTORY));
	}


	public static void resetTrial(AbstractAlmeViaApplication app) {
		// The application's in-memory expired flag is cleared before the stored trial flag and
		// expiry date are reset to false and 0.
		app.setLicenseExpired(false);

		Editor editor = getPreferences(app).edit();
		editor.putBoolean("pref_trial_expired", false);
		editor.putLong("pref_trial_expire_date", 0);
		editor.commit();
	}

	public static void setTrialExpired(AbstractAlmeViaApplication app, Long expireDate) {
		app.setLicenseExpired(true);

		Editor editor = getPreferences(app).edit();
		editor.putBoolean("pref_trial_expired", true);
		// A null expire date is stored as 0.
		editor.putLong("pref_trial_expire_date", expireDate != null ? expireDate.longValue() : 0);
		editor.commit();
	}

	public static boolean hasProduct(ActiveProduct[] activeProducts, PlanType productType) {
		boolean hasProduct = false;
		if(activeProducts != null) {
			for(ActiveProduct product : activeProducts) {
				// Stops at the first match. An empty array returns false, and a null element would
				// throw.
				if(product.getProductType() == productType.getLevel()) { hasProduct = true; break; }
			}
		}
		return hasProduct;
	}

	public static void saveTrackingMode(Context c, int trackingMode) {
		Editor editor = getPreferences(c).edit();
		editor.putInt("pref_trackingmode_child", trackingMode);
		editor.commit();
	}

	public static void saveTicket(Context c, String ticket) {
		AppLog.log("Saving Ticket");
		SharedPreferences prefs = getPreferences(c);
		Editor editor = prefs.edit();
		editor.putString("ticket", ticket);
		editor.commit();
	}

	public static void saveVersionOutdated(Context c, boolean versionOutdated) {
		Editor editor = getPreferences(c).edit();
		editor.putBoolean("pref_validate_version_outdated", versionOutdated);
		editor.commit();
	}

	public static void setSpecialLicenseExpired(AbstractAlmeViaApplication app, Long expireDate) {
		app.setLicenseExpired(true);

		Editor editor = getPreferences(app).edit();
		editor.putBoolean("pref_special_license_expired", true);
		editor.putLong("pref_special_license_expire_date", expireDate != null ? expireDate.longValue() : 0);
		editor.commit();
	}

    /*
     * Getter/status
     */


    public static boolean isTrialExpired(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("pref_trial_expired", false);
	}
	
	public static String getDeviceName(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Returns "Name1" when no name was ever saved.
		return prefs.getString("pref_device_name", "Name1");
	}

	public static String getTicket(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getString("ticket", "");
	}

    public static boolean isLicenseAccepted(Context c) {
        SharedPreferences prefs = getPreferences(c);
        return prefs.getBoolean("LICENSE_ACCEPTED", false);
    }

    public static boolean hasDeviceId(Context context) {
		// 0 is the default from getDeviceId, so any stored nonzero id counts as present.
		return getDeviceId(context) != 0l;
	}
	
	public static long getDeviceId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong("pn_device_id", 0);
	}

	public static int getDeviceCount(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt("pref_device_count", 0);
	}

	public static boolean isVersionOutdated(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		return prefs.getBoolean("pref_validate_version_outdated", false);
    }

	public static int getTrackingMode(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		// -1 means no tracking mode has been saved.
		return prefs.getInt("pref_trackingmode_child", -1);
    }
    
	public static String getServerDay(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);	
		// Returns "LEER" when no server day was saved.
		return prefs.getString("server_day", "LEER");
	}
	
	public static void loadServerTimeDelta(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Restores the cached delta from storage. Call this after process start, before relying on
        // getServerTimeDelta.
        LicensePrefs.serverTimeDelta.set(prefs.getLong("server_time_delta", 0));
	}

	public static boolean hasTicket(Context c) {
		String ticket = getTicket(c);
		return ticket!=null && ticket.length()>0;
	}

	public static boolean hasPaidLicense(Context c) {
		// True either from the stored basic-package flag or from a PAID default plan, whatever the
		// stored flags say.
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("pref_has_basic_package", false) || AppState.defaultPlan == AccountType.PAID;
	}

	public static boolean hasZoneSubscription(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("pref_has_zone_sub", false);
	}

	public static boolean hasHistorySubscription(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("pref_has_history_sub", false);
	}

	public static LicenseDataPaid getLicenseData(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		LicenseDataPaid ret = null;
		String signature = prefs.getString("pref_license_signature", "");
		String data = prefs.getString("pref_license_data", "");
		// Both strings must be non-empty, otherwise null is returned rather than a half-filled
		// object.
		if(signature!=null && signature.length()>0 && data != null && data.length()>0) {
			ret = new LicenseDataPaid();
			ret.setSignature(signature);
			ret.setSignedData(data);
		}
		return ret;
	}

	/*
	 * private
	 */
	private static SharedPreferences getPreferences(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }
}
