/*
 * Each method passes its tag and message straight to android.util.Log: log goes to verbose, and
 * debug, info and warn go to their same-named levels.
 */
package com.dralelia.storage;

import android.util.Log;

/**
 * The app's log, one method per level.
 */
public class Logger {
    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
