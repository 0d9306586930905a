/*
 * Shows the parent's settings screen from the default shared preferences, keeps the preference
 * summaries current, and sends four alarm switches to the server. A change to any alarm key only
 * sets pendingSave. The upload happens in onPause through SettingsUpdateTask, which reports back
 * to onResult, and the saving flag stops a second upload from starting while one is running. A
 * device name change instead resets validation and restarts ValidationIntentService. The
 * preference listener is registered in onCreate and removed in onDestroy, so changes made while
 * the activity is paused still mark a pending save.
 */
package com.almevia.pnparent.activities.settings;

import app.log.AppLog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.medicgeo.app.R;
import com.almevia.pnparent.guarding.SettingsUpdateTask;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.startup.ValidationIntentService;

import json.services.param.ParentSettingsParam;

public class ParentSettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, ResultCallback2 {

    /**
     * Set when an alarm switch changes and cleared only by a successful result, so a failed or
     * skipped upload is tried again on the next onPause.
     */
    private volatile boolean pendingSave;
    /**
     * True from the start of an upload until onResult runs, whatever the outcome.
     */
    private volatile boolean saving;

    /**
     * Returns the title of the chosen custom ringtone for the alarm or help request sound. It
     * falls back to the standard alarm name when the custom sound is off, when the stored URI is
     * empty, or when RingtoneManager cannot resolve it.
     */
    private String getRingtoneTitle(SharedPreferences preferences, boolean isAlarm) {
        String title;
        if (preferences.getBoolean(isAlarm ? "pref_alarm_use_custom" : "pref_helprequest_use_custom", false)) {
            String ringtoneUri = preferences.getString(isAlarm ? "pref_alarm_custom_ringtone"
                    : "pref_helprequest_custom_ringtone", "");
            Ringtone ringtone = null;
            if ((ringtoneUri != null) && (ringtoneUri.length() > 0)) {
                ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
            }
            if (ringtone != null) {
                title = ringtone.getTitle(this);
            } else {
                title = getString(R.string.pocket_nanny_standard_alarm);
            }
        } else {
            title = getString(R.string.pocket_nanny_standard_alarm);
        }
        return title;
    }

    /**
     * Rewrites the visible summaries from the current values; called on creation and after every
     * preference change so the screen reflects each new value.
     */
    private void refreshSummaries(SharedPreferences prefs) {
        findPreference("pref_device_name").setSummary(prefs.getString("pref_device_name", ""));

        findPreference("pref_meterfeet").setSummary(prefs.getString("pref_meterfeet", ""));

        // Sounds
        findPreference("pref_alarm_custom_ringtone").setSummary(getRingtoneTitle(prefs, true));
        findPreference("pref_helprequest_custom_ringtone").setSummary(getRingtoneTitle(prefs, false));
    }

    private void saveSettings(SharedPreferences prefs) {
        // Skips the call while an upload is in flight; pendingSave stays true, so the next onPause
        // sends the latest values.
        if (!saving) {
            saving = true;
            ParentSettingsParam request = new ParentSettingsParam();
            // Each alarm defaults to enabled when its key was never written.
            request.setDeviceLostAlarm(prefs.getBoolean("pref_deviceLostAlarm", true));
            request.setBatteryLowAlarm(prefs.getBoolean("pref_batteryLowAlarm", true));
            request.setConnectionLostAlarm(prefs.getBoolean("pref_connectionLostAlarm", true));
            request.setGpsSignalLostAlarm(prefs.getBoolean("pref_gpsSignalLostAlarm", true));

            // The result comes back to this activity through onResult.
            new SettingsUpdateTask((AbstractAlmeViaApplication) getApplication(), request,
                    LicensePrefs.getDeviceId(this), this).execute();
        }
    }

    @Override
    public void onResult(ResultWrapper result) {
        // A missing result only releases the saving flag, leaving pendingSave set so the settings
        // are uploaded again at the next pause.
        if (!result.hasResult()) {
            saving = false;
        } else {
            saving = false;
            pendingSave = false;
            AppLog.d("Info: " + result.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_parent);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        refreshSummaries(prefs);

        // Rejects a device name that is empty or only whitespace; returning false keeps the old
        // value stored. Non-string values are accepted unchanged.
        findPreference("pref_device_name").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof String) {
                    String val = (String) newValue;
                    return ((val != null) && (val.trim().length() > 0));
                } else {
                    return true;
                }
            }
        });

    }

    @Override
    protected void onPause() {
        // Uploads only when an alarm switch changed since the last successful save.
        if (pendingSave) {
            saveSettings(PreferenceManager.getDefaultSharedPreferences(this));
        }
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Summaries are refreshed before the null-key check so a clear() still updates the screen.
        refreshSummaries(prefs);
        // clear() reports a null key from Android 11, and under Robolectric at any target SDK.
        if (key == null) {
            return;
        }

        // Only these four keys are part of the upload, so changes to other keys never trigger a
        // save.
        if (key.equals("pref_deviceLostAlarm") || key.equals("pref_batteryLowAlarm")
                || key.equals("pref_connectionLostAlarm") || key.equals("pref_gpsSignalLostAlarm")) {
            pendingSave = true;
        }
        if (key.equals("pref_device_name")) {
            // The name is checked again by resetting the validation state and starting the
            // validation service.
            ValidationIntentService.resetValidation(this);
            this.startService(new Intent(this, ValidationIntentService.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the preferences no longer hold a listener pointing at
        // this finished activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

}
