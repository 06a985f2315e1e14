/*
 * Static entry point of the SSP SDK. init stores the context and app id and sets adInit, which
 * reqNativeAd checks before loading. The two show methods forward to NormalAdManager without that
 * check. onDestroy clears the flag, so native requests throw until init runs again.
 * requestPermission asks at runtime only on Android 6.0 and later.
 */
package com.zendalia.ssp.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.common.AppConfig;
import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.Log2;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.sdk.normal.NativeAd;
import com.zendalia.ssp.sdk.normal.NormalAdManager;
import com.zendalia.ssp.sdk.normal.SplashAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The SSP SDK's entry: init first, then ads.
 */
public final class AdManager {
    private static boolean adInit = false;

    public static boolean init(Context context, String appId, boolean logcatEnable) {
        // A null context or a null or empty appId leaves the SDK uninitialised and returns false.
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        AppContext.init(context);
        AppConfig.appId = appId;
        adInit = true;
        Log2.log("AdManager init " + appId + " log " + logcatEnable);
        return true;
    }

    public static boolean isAdInit() {
        return adInit;
    }

    public static void showInsertAdView(Activity activity, String adUnitId, AdListener adListener) {
        NormalAdManager.showInsertAdView(activity, adUnitId, adListener);
    }

    public static void showSplashAd(Activity activity, SplashAd splashAd, AdListener adListener) {
        NormalAdManager.showSplashAd(activity, splashAd, adListener);
    }

    public static void reqNativeAd(NativeAd nativeAd, NativeAdListener listener) {
        if (!adInit) {
            // Fails at once rather than loading with an empty AppConfig.appId.
            throw new RuntimeException("AdManager.init() not call");
        }
        nativeAd.loadAd(listener);
    }

    public static void onDestroy() {
        adInit = false;
    }

    /**
     * Asks for the phone and storage permissions that the SDK uses and the app does not hold yet.
     */
    public static void requestPermission(Activity activity) {
        // Below API 23 permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Request code 1 comes back in the activity's onRequestPermissionsResult. When both
            // permissions are already held, no dialog is shown.
            activity.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }
}
