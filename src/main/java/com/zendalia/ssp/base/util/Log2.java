/*
 * Static logger under one tag. log and info both write at info level, and getExceptionInfo turns a
 * throwable's full stack trace into a string.
 */
package com.zendalia.ssp.base.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SSP SDK's log.
 */
public final class Log2 {
    private static final String TAG = "ssp_sdk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static String getExceptionInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        // Prints the trace into the in-memory writer instead of standard error.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
