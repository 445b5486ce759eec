package com.midatia.common.kit.utils;

import android.util.Log;

public class TLog {

    private static final String LOG_TAG = "TLog";

    // Messages are written as "" + msg because callers pass exception messages, which can be null
    // and Log rejects a null message.

    /**
     * When true, log() calls are written and OkHttp logs whole request and response bodies.
     */
    public static boolean DEBUG = false;

    /**
     * Passes through the DEBUG check, like log(tag, msg).
     */
    public static void log(String msg) {
        log(LOG_TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, "" + msg);
        }
    }

    /**
     * Warnings and errors are written whatever DEBUG is.
     */
    public static void warn(String msg) {
        Log.w(LOG_TAG, "" + msg);
    }

    public static void error(String msg) {
        error(LOG_TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
