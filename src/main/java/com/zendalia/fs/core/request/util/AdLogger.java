/*
 * Static logger with one process-wide level. warn, w and e always log; debug and d log only at
 * level 4 or higher.
 */
package com.zendalia.fs.core.request.util;

import android.util.Log;

/**
 * The fusion SDK's log. Level 0 logs only warnings and errors; 5 logs everything.
 */
public final class AdLogger {
    private static final String TAG = "fs_sdk";
    /**
     * Starts at 0, so debug output stays off until setLogLevel raises it.
     */
    private static int logLevel = 0;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String msg) {
        if (logLevel >= 4) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
