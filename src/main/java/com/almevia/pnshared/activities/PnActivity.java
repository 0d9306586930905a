/*
 * Base activity that links each screen to the app's shared services. It registers with the event
 * bus and the application's activity tracker, and reports start and stop to Google Analytics. It
 * shows a dialog from a DialogMaker delivered through onMessage and can drive a periodic refresh.
 * The dialog factory is kept across configuration changes as the non-configuration instance, and
 * the dialog is rebuilt on resume. A subclass turns on refreshing by returning a positive
 * getRefreshInterval; the timer starts in onResume, is cancelled in onPause and onStop, and
 * delivers onRefreshTick on the UI thread.
 */
package com.almevia.pnshared.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.almevia.dialog.DialogMaker;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.startup.ValidationIntentService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * AlmeVia Activity
 */
public abstract class PnActivity extends AppCompatActivity {

    /**
     * Null means no dialog is showing; the field is both the flag and the handle.
     */
    private Dialog dialog;

    /**
     * Set from the runtime class, so each subclass uses its fully qualified name as its tracker
     * key.
     */
    private final String tag = getClassName(getClass());
    private DialogMaker dialogFactory;
    /**
     * Null whenever no refresh is scheduled; cancelRefreshTimer resets it.
     */
    private volatile Timer refreshTimer;
    /**
     * True from onResume until onPause; onMessage accepts dialogs only while it is set.
     */
    private boolean resumed;

    public static Toolbar findToolbar(Activity activity, int toolbarId) {
        return (Toolbar) activity.findViewById(toolbarId);
    }

    public static String getClassName(Class clazz) {
        return clazz.getName();
    }

    /**
     * Only one dialog exists at a time: a call while one is showing does nothing.
     */
    private void showDialog() {
        // show dialog if not done yet and an dialog factory is available
        if ((dialogFactory != null) && (dialog == null)) {
            dialog = dialogFactory.createDialog(this);
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets showDialog create a new dialog later.
            dialog = null;
        }
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Reset even when the timer was already null, because a cancelled java.util.Timer cannot
        // schedule new tasks.
        refreshTimer = null;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public boolean isDialogShowing() {
        return dialog != null;
    }

    public AbstractAlmeViaApplication getAlmeViaApplication() {
        return (AbstractAlmeViaApplication) getApplication();
    }

    /**
     * The factory is dropped before dismissing, so the next onResume does not show the dialog
     * again.
     */
    public synchronized void resetDialogFactory() {
        dialogFactory = null;
        dismissDialog();
    }

    public String getTag() {
        return tag;
    }

    /**
     * Messages that arrive while paused are dropped, not queued. While resumed, the new factory
     * replaces the old one, but a dialog that is already showing stays.
     */
    public synchronized void onMessage(DialogMaker message) {
        if (resumed) {
            dialogFactory = message;
            showDialog();
        }
    }

    /**
     * Receives a log message. Does nothing by default;
     * override when logging to screen is required.
     *
     * @param text the log message
     */
    public void onLogMessage(String text) {
        // Stub
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The factory is retained, not the dialog; onCreate reads it back after a configuration
        // change.
        return dialogFactory;
    }

    /**
     * Called on each refresh Tick
     */
    public void onRefreshTick() {
        // Stub
    }

    /**
     * Interval in milliseconds for java.util.Timer; zero or less means no refresh timer is
     * scheduled.
     */
    public int getRefreshInterval() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AbstractAlmeViaApplication application = getAlmeViaApplication();
        // While a batch update is required, any activity that is not a startup activity finishes
        // at once and skips onActivityCreated.
        if (application.isBatchUpdateRequired() && !(this instanceof AbstractStartupActivity)) {
            // Verlasse die Activity, wenn Batch Update notwendig ist.
            finish();

        } else {
            application.onActivityCreated();
        }
        // Runs on both branches and restores a factory retained from the previous configuration,
        // or null on a fresh start.
        dialogFactory = (DialogMaker) getLastCustomNonConfigurationInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared first so onMessage stops accepting dialogs from this point.
        resumed = false;
        cancelRefreshTimer();
        getAlmeViaApplication().getActivityTracker()
                .removeActivity(getTag());

        // Only the dialog is dismissed; the factory stays, so onResume shows the dialog again.
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        getAlmeViaApplication().getActivityTracker().putActivity(getTag(), this);
        // The validation service is started on every resume.
        startService(new Intent(this, ValidationIntentService.class));
        showDialog();
        // Any leftover timer is cancelled first, so at most one runs. With an interval of 5000,
        // the first tick comes after 5 s and then every 5 s.
        cancelRefreshTimer();
        if (getRefreshInterval() > 0) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so each tick is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onRefreshTick();
                        }

                    });
                }

            }, getRefreshInterval(), getRefreshInterval());
        }
        isRefreshEnabled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Bus registration and tracking by tag last from onStart to onStop, separate from the
        // resume-based tracking in onResume and onPause.
        BusProvider.getInstance().register(this);
        getAlmeViaApplication().getActivityTracker().putActivityByTag(getTag(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
        getAlmeViaApplication().getActivityTracker().removeActivityByTag(getTag());
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // The timer is cancelled here too, as well as in onPause.
        cancelRefreshTimer();
    }

    @Override
    public String toString() {

        return getClass().getSimpleName();
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

}
