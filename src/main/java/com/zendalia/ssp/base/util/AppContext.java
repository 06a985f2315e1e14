/*
 * Holds the application context and one main-looper handler for the SDK. init must run before
 * getContext or showMessage are used. post and postDelayed hand work to the main thread from any
 * thread.
 */
package com.zendalia.ssp.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The SSP SDK's application context and main-thread handler.
 */
public final class AppContext {
    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held past its own life.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * A short toast, shown from any thread.
     */
    public static void showMessage(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
