// Stand-in for the Meizu game SDK's plug-in config: logs the application callbacks it is given.
package com.meizu.gamesdk.offline.core;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class MzPluginConfig {
    public static void attachBaseContext(Application app) {
        Log.i("MzPluginConfig", "attachBaseContext");
    }

    public static void onLowMemory() {
        Log.i("MzPluginConfig", "onLowMemory");
    }

    public static void onTrimMemory(int level) {
        Log.i("MzPluginConfig", "onTrimMemory " + level);
    }

    public static void onConfigurationChanged(Configuration configuration) {
        Log.i("MzPluginConfig", "onConfigurationChanged " + configuration);
    }
}
