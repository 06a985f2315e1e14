/*
 * Application subclass that forwards each process-level lifecycle event (base-context attach,
 * create, low memory, memory trim and configuration change) to the matching MzApi static hook,
 * always after the superclass has handled it.
 */
package com.ixrilor.huochaiZZX;

import android.content.Context;
import android.content.res.Configuration;

import com.ixrilor.huochaiZZX.mz.MzApi;
import com.meizu.gamesdk.offline.core.MzGameApplication;

public class RopeHeroApplication extends MzGameApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MzApi.onAppAttach hands the application to MzPluginConfig, so the plugin setup runs as
        // soon as the base context exists, before onCreate.
        MzApi.onAppAttach(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MzApi.onAppCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MzApi.onAppLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MzApi.onAppTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MzApi.onAppConfigurationChanged(newConfig);
    }
}
