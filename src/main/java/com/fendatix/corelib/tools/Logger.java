/*
 * Level-gated wrapper over android.util.Log: each method logs only when the mutable static
 * LOG_LEVEL is at least its level, so higher values enable more output.
 */
package com.fendatix.corelib.tools;

import android.util.Log;

public class Logger {
    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOSE = 5;
    /**
     * The default ERROR (1) lets only e() through; setting VERBOSE (5) enables all five methods.
     */
    public static int LOG_LEVEL = ERROR;

    public static void d(String tag, String msg) {
        if (LOG_LEVEL >= DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL >= INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL >= WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL >= ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_LEVEL >= VERBOSE) {
            Log.v(tag, msg);
        }
    }
}
