package com.normezo.android.oauth.log;

import android.util.Log;

/**
 * Writes the library's messages to the Android log under one tag.
 */
public class Logger {
    private static final String TAG = "hmopen";

    /**
     * True when the tag is loggable at DEBUG level (adb shell setprop log.tag.hmopen DEBUG).
     */
    public static boolean isLoggingEnabled() {
        // This only guards callers that ask first. The methods below always write at their own
        // level.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
