/*
 * Each method picks one Log priority: log and info write at INFO, d and debug at DEBUG, warn at
 * WARN and error at ERROR. The overloads that take a Throwable also pass it to Log, which appends
 * its stack trace.
 */
package app.log;

import android.util.Log;

/**
 * The app's one logger: static calls handed on to android.util.Log under one tag.
 */
public final class AppLog {
    private static final String TAG = "AlmeVia";

    /**
     * The constructor is private so no instance is ever created; all use goes through the static
     * methods.
     */
    private AppLog() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message, Throwable t) {
        Log.d(TAG, message, t);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
