/*
 * A background service that runs periodic maintenance in order for each intent. Database cleanup
 * comes first. When the device is online, a version check follows, and if the version is not
 * outdated, push registration and the server sync. Each step is gated by runIfDue, which reads a
 * per-type timestamp from LicensePrefs and marks the run as failed before it starts; the step then
 * overwrites that mark with its real outcome. Successful and failed runs wait different intervals,
 * and the static reset methods zero a timestamp so the next run evaluates it afresh.
 */
package com.almevia.pnshared.startup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.log.AppLog;
import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.database.DatabaseLifecycle;
import com.almevia.pnshared.gcm2.GcmRegistrar;
import com.almevia.pnshared.connection.ConnectionChangeReceiver;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.TimestampValue;
import com.almevia.pnshared.helpers.ValidationType;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.task.register.BackgroundVersionCheckTask;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventGroup;
import com.almevia.pnshared.tracker.ResultState;
import com.almevia.pnshared.tracker.TaskName;

import json.services.param.RegisterVersionCheckResult;

public class ValidationIntentService extends IntentService {

    public ValidationIntentService() {
        super(ValidationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent theIntent) {
        // This describes what will happen when service is triggered
        AppLog.debug("> CheckDataIntegrity");
        // Without a device id nothing runs and no timestamp changes.
        if (!LicensePrefs.hasDeviceId(this)) {
            AppLog.debug("< No ID");
        } else {
            cleanupDatabase();
            // Cleanup runs even offline; the network steps are skipped when there is no
            // connection.
            if (ConnectionChangeReceiver.isConnected(this)) {
                boolean versionOutdated = checkVersion();
                if (!versionOutdated) {
                    syncGcm();
                    validate();
                }
            }
        }
    }

    private boolean checkVersion() {
        if (runIfDue(ValidationType.VERSION)) {
            AppLog.debug("> Version");
            ResultWrapper<RegisterVersionCheckResult> result = new BackgroundVersionCheckTask(
                    getAlmeViaApplication()).executeWithRetry();
            // A failed check counts as outdated for this run, so GCM and sync are skipped. The
            // failure mark set by runIfDue stays, so the retry waits the shorter failed interval.
            if (!result.hasResult()) {
                AppLog.debug("< Version: failed");
                return true;
            }
            RegisterVersionCheckResult data = result.getResult();
            // remainingDays is true for any nonzero count; only exactly 0 marks the version
            // outdated and exits.
            boolean remainingDays = data.getRemainingDays() != 0;
            AppLog.debug("< Version: " + data.getRemainingDays());
            LicensePrefs.saveValidationTimestamp(this, ValidationType.VERSION, TimestampValue.now(true));
            LicensePrefs.saveVersionOutdated(this, !remainingDays);
            if (!remainingDays) {
                getAlmeViaApplication().exit(ExitCommand.ofReason(ExitReason.PocknannyVersionUpdateNecessary,
                        "ValidationIntentServiceFirst"), true);
                return true;
            }
        } else if(LicensePrefs.isVersionOutdated(this)) {
            getAlmeViaApplication().exit(
                    ExitCommand.ofReason(ExitReason.PocknannyVersionUpdateNecessary,
                            "ValidationIntentServiceRetry"), true);
            return true;
        }
        return false;
    }

    private void validate() {
        if (runIfDue(ValidationType.SYNC)) {
            AppLog.debug("> Validate");
            long start = System.currentTimeMillis();
            getAlmeViaApplication().setValidated(false);
            boolean ok = SyncValidator.create(getApplication()).run();
            LicensePrefs.saveValidationTimestamp(
                    this, ValidationType.SYNC, TimestampValue.now(ok));
            AppLog.debug("< Validate: " + ok);
            AnalyticsHelper.sendTaskResultEvent(getApplication(),
                    EventGroup.System, System.currentTimeMillis() - start,
                    TaskName.ValidationIntent,
                    ok ? ResultState.OK : ResultState.Fehler);
        }
    }

    private void cleanupDatabase() {
        if (runIfDue(ValidationType.DBCLEANUP)) {
            long start = System.currentTimeMillis();
            DatabaseLifecycle.setUp(this);
            // Cache reset follows database setup.
            new StartupTasks().stopBilling(getApplication());
            LicensePrefs.saveValidationTimestamp(
                    this, ValidationType.DBCLEANUP, TimestampValue.now(true));
            AnalyticsHelper.sendTaskResultEvent(getApplication(),
                    EventGroup.System, System.currentTimeMillis() - start,
                    TaskName.DatabaseCleanup,
                    ResultState.OK);
        }
    }

    private void syncGcm() {
        if (runIfDue(ValidationType.GCM)) {
            AppLog.debug("> GCM");
            GcmRegistrar registrar = new GcmRegistrar(getAlmeViaApplication());
            // Blocks until registration finishes; its outcome chooses the next interval.
            boolean ok = registrar.registerBlocking();
            LicensePrefs.saveValidationTimestamp(
                    this, ValidationType.GCM, TimestampValue.now(ok));
            AppLog.debug("< GCM: " + ok);
        }
    }

    private AbstractAlmeViaApplication getAlmeViaApplication() {
        return (AbstractAlmeViaApplication) getApplication();
    }

    public static void resetValidation(Context context) {
        // A zero timestamp is never later than now, so the next runIfDue goes straight to isDue
        // for this type.
        LicensePrefs.saveValidationTimestamp(
                context, ValidationType.SYNC, TimestampValue.zero());
    }

    public static void resetGcm(Context context) {
        LicensePrefs.saveValidationTimestamp(
                context, ValidationType.GCM, TimestampValue.zero());
    }

    private boolean isDue(ValidationType type, TimestampValue data) {
        // intervals in ms until the next run is due
        if (data.isPositive()) {
            // A successful SYNC waits syncDelta; every other type with a successful last run,
            // including VERSION and DBCLEANUP, waits gcmDelta.
            final long syncDelta = 176820000L;
            final long gcmDelta = 104820000L;
            return data.isExpired(type == ValidationType.SYNC ? syncDelta : gcmDelta);
        } else {
            final long failedDelta = 4020000L;
            final long failedAsPlayDelta = 18420000L;
            // After a failed run, a type whose getDefaultValue() is true waits failedAsPlayDelta
            // (18420000 ms) instead of failedDelta (4020000 ms).
            return type.getDefaultValue()
                    ? data.isExpired(failedAsPlayDelta)
                    : data.isExpired(failedDelta);
        }
    }

    public boolean runIfDue(ValidationType type) {
        TimestampValue data = LicensePrefs.getValidationTimestamp(this, type);
        // A stored time later than now, for example after the device clock moved back, is replaced
        // by the current time marked successful, and the step is skipped.
        if (data.getValue() > System.currentTimeMillis()) {
            LicensePrefs.saveValidationTimestamp(this, type, TimestampValue.now(true));
            return false;
        } else {
            boolean due = isDue(type, data);
            if (due) {
                // Marked as failed before the step runs. Only the step's own save turns this into
                // success, so a run that stops midway counts as failed.
                LicensePrefs.saveValidationTimestamp(
                        this, type, TimestampValue.now(false));
            }
            return due;
        }
    }
}
