/*
 * Thin wrappers around MobclickAgent. init starts it with the key and channel from RopeConfig,
 * onResume and onPause forward the lifecycle, and onEvent2 sends one key-value attribute with an
 * event.
 */
package com.google.rope;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengUtils {
    public static void init(Context context) {
        Log.e("umeng", "start " + RopeConfig.UMENG_CHANNEL);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, RopeConfig.UMENG_KEY, RopeConfig.UMENG_CHANNEL));
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Wraps the single pair in a map, because the event call takes its attributes as a map.
     */
    public static void onEvent2(Context context, String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
