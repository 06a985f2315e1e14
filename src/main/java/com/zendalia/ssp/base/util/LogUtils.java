package com.zendalia.ssp.base.util;

/**
 * The task log; it writes to {@link Log2}.
 */
public final class LogUtils {
    public static void log(String msg) {
        Log2.log(msg);
    }
}
