/*
 * Static app and device facts for SSP requests. appId starts empty and is set by AdManager.init.
 * getCuid and getClientId are MD5 hex digests of 32 characters each. getDeviceId needs
 * AppContext.init to have run first.
 */
package com.zendalia.ssp.base.core.common;

import android.os.Build;
import android.provider.Settings;

import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.StringUtil;

/**
 * What the SSP SDK tells its server about the app and the device.
 */
public final class AppConfig {
    public static String appId = "";
    public static String channelId = "1";
    public static String sn = Build.SERIAL;
    public static String sdkVersion = "2.0.0";

    public static String getDevice() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id becomes empty text, so the digests below hash '' rather than the word
        // 'null'.
        return id == null ? "" : id;
    }

    public static String getCuid() {
        return StringUtil.encode(getDeviceId() + getDevice());
    }

    public static String getClientId() {
        return StringUtil.encode(appId + getDeviceId());
    }

    public static String getOsLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsId() {
        return "android";
    }
}
