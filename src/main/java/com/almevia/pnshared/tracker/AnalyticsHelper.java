/*
 * Static helpers that turn app events, exit commands, task timings and exceptions into Google
 * Analytics hits. Public methods map null enums to placeholder names such as "NoCategory" and pass
 * the result on to sendEventNow, sendTiming or sendExceptionWithFatal. Those three build the hit,
 * attach the same four custom dimensions through the build*Params helpers and send it on the
 * application's tracker. A null app drops the hit before any send, and otherwise app must be an
 * AbstractAlmeViaApplication, because it is cast to reach getTracker.
 */
package com.almevia.pnshared.tracker;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.StackTraces;
import com.almevia.pnshared.startup.StartupTasks;

import java.util.Map;

public class AnalyticsHelper {

    /**
     * Dimension 4 value is whatever StartupTasks.loadDeviceId returns for this context, looked up
     * again on every hit.
     */
    private static String getStartupInfo(Context ctx) {
        return StartupTasks.loadDeviceId(ctx);
    }

    /**
     * Prefers the trimmed situation text, so "  Login " becomes "Login". A blank or null situation
     * falls back to the URL part's enum name, and with neither set the result is
     * "SituationUnknown".
     */
    private static String describeSituation(ExitCommand command) {
        if (command.getSituation() != null && command.getSituation().trim().length() > 0)
            return command.getSituation().trim();
        else if (command.getUrlPart() != null)
            return command.getUrlPart().name();
        else
            return "SituationUnknown";
    }

    /**
     * Dimension indexes are fixed: 1 is the device count, 2 the history subscription flag, 3 the
     * zone subscription flag and 4 the loadDeviceId value. The exception and timing variants use
     * the same mapping, and all three should be changed together.
     */
    private static Map buildEventParams(Context ctx, HitBuilders.EventBuilder event) {
        event.setCustomDimension(1, getCountDimension(ctx));
        event.setCustomDimension(2, getHistorySubscriptionFlag(ctx));
        event.setCustomDimension(3, getZoneSubscriptionFlag(ctx));
        event.setCustomDimension(4, getStartupInfo(ctx));
        return event.build();
    }

    private static Map buildExceptionParams(Context ctx, HitBuilders.ExceptionBuilder exception) {
        exception.setCustomDimension(1, getCountDimension(ctx));
        exception.setCustomDimension(2, getHistorySubscriptionFlag(ctx));
        exception.setCustomDimension(3, getZoneSubscriptionFlag(ctx));
        exception.setCustomDimension(4, getStartupInfo(ctx));
        return exception.build();
    }

    private static Map buildTimingParams(Context ctx, HitBuilders.TimingBuilder timing) {
        timing.setCustomDimension(1, getCountDimension(ctx));
        timing.setCustomDimension(2, getHistorySubscriptionFlag(ctx));
        timing.setCustomDimension(3, getZoneSubscriptionFlag(ctx));
        timing.setCustomDimension(4, getStartupInfo(ctx));
        return timing.build();
    }

    /**
     * Sends an event with category ExitOnStartup when canStart is true, otherwise Exit. The
     * described situation is the action, and the reason's enum name is the label, or
     * "Fatal-ExitNull" when the command has no reason; nothing is sent if app or the command is
     * null.
     */
    public static void sendExitEvent(Application app, ExitCommand exitCommand, boolean canStart) {
        if (app != null && exitCommand != null) {
            String reason = exitCommand.getReason() != null ? exitCommand.getReason().name() : "Fatal-ExitNull";
            String situation = describeSituation(exitCommand);

            String type = canStart ? EventCategory.ExitOnStartup.name() : EventCategory.Exit.name();
            sendEventNow(app, type, situation, reason, null);
        }
    }

    public static void sendActionEvent(Application app, EventCategory type, TrackerAction action, String info, Long value) {
        String actionString = action != null ? action.name() : "NoAction";
        sendCategoryEvent(app, type, actionString, info, value);
    }

    public static void sendCategoryEvent(Application app, EventCategory type, String action, String label, Long value) {
        String typeString = type != null ? type.name() : "NoCategory";
        sendEvent(app, typeString, action, label, value);
    }

    /**
     * A null state becomes a null action, which sendTiming then leaves out as the label.
     */
    public static void sendTaskResultEvent(Application app, EventGroup category, Long value, TaskName type, ResultState state) {
        String stateName = state != null ? state.name() : null;
        sendTaskEvent(app, category, value, type, stateName);
    }

    /**
     * Arguments shift here: the TaskName becomes the timing variable and action becomes the timing
     * label. Example: RequestOk, 250, DeviceSyncTask, "OK" gives category "RequestOk", variable
     * "DeviceSyncTask", label "OK", value 250.
     */
    public static void sendTaskEvent(Application app, EventGroup category, Long value, TaskName type, String action) {
        String label = type != null ? type.name() : null;
        String catString = category != null ? category.name() : "NoCategory";
        sendTiming(app, catString, value, label, action);
    }

    /**
     * Logged as a Bug event with realm as the action; cause 2 gives the label
     * "onConnectionSuspended_2".
     */
    public static void sendConnectionSuspended(Application app, String realm, int cause) {
        sendCategoryEvent(app, EventCategory.Bug, realm, "onConnectionSuspended_" + cause, null);
    }

    /**
     * A null result still sends a Bug event, labelled "onConnectionFailed_null" instead of an
     * error code.
     */
    public static void sendConnectionFailed(Application app, String realm, ConnectionResult connectionResult) {
        if (connectionResult != null)
            sendCategoryEvent(app, EventCategory.Bug, realm, "onConnectionFailed_" + connectionResult.getErrorCode(), null);
        else
            sendCategoryEvent(app, EventCategory.Bug, realm, "onConnectionFailed_null", null);
    }

    /**
     * millis must be non-null, because setValue takes a primitive long and the Long is unboxed.
     * name and label are set only when non-null.
     */
    public static void sendTiming(Application app, String category, Long millis, String name, String label) {
        if (app != null) {
            HitBuilders.TimingBuilder timing = new HitBuilders.TimingBuilder().setCategory(category).setValue(millis);
            if (name != null) timing.setVariable(name);
            if (label != null) timing.setLabel(label);
            ((AbstractAlmeViaApplication) app).getTracker().send(buildTimingParams(app, timing));
        }
    }

    public static void sendEvent(Application app, String category, String action, String label, Long value) {
        if (app != null) {
            sendEventNow(app, category, action, label, value);
        }
    }

    /**
     * Reports the throwable as non-fatal, with its full stack trace text from StackTraces as the
     * description.
     */
    public static void sendException(Application app, Throwable throwable) {
        sendExceptionWithFatal(app, throwable, false);
    }

    public static void sendExceptionWithFatal(Application app, Throwable throwable, boolean fatal) {
        if (app != null && throwable != null) {
            ((AbstractAlmeViaApplication) app).getTracker().send(buildExceptionParams(app, new HitBuilders.ExceptionBuilder().setDescription(StackTraces.stackTraceToString(throwable)).setFatal(fatal)));
        }
    }

    /**
     * Dimension 3, as "Ja" or "Nein" from the stored zone subscription state.
     */
    private static String getZoneSubscriptionFlag(Context ctx) {
        return LicensePrefs.hasZoneSubscription(ctx) ? "Ja" : "Nein";
    }

    /**
     * Callers must pass a non-null app that is an AbstractAlmeViaApplication. Null action,
     * label or value leave that field unset.
     */
    private static void sendEventNow(Application app, String type, String action, String label, Long value) {

        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(type);

        if (action != null)
            event.setAction(action);

        if (label != null)
            event.setLabel(label);

        if (value != null)
            event.setValue(value);

        ((AbstractAlmeViaApplication) app).getTracker().send(buildEventParams(app, event));
    }

    /**
     * Dimension 2, as "Ja" or "Nein" from the stored history subscription state.
     */
    private static String getHistorySubscriptionFlag(Context ctx) {
        return LicensePrefs.hasHistorySubscription(ctx) ? "Ja" : "Nein";
    }

    /**
     * Dimension 1 is the stored device count as decimal text, so a count of 3 becomes "3".
     */
    private static String getCountDimension(Context ctx) {
        return String.valueOf(LicensePrefs.getDeviceCount(ctx));
    }

}
