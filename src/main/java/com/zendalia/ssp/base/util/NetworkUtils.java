/*
 * Reads the active network through AppContext's context, so AppContext.init must run first.
 */
package com.zendalia.ssp.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 with none.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also yields -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
