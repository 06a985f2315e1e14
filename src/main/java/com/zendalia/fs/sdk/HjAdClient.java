/*
 * SDK entry point: init checks its input, prepares device helpers and request parameters, starts
 * the asynchronous init task, then initializes the ssp AdManager and returns its result. The
 * static map holds AdSelectors keyed by ssp slot id, filled when InitTask parses a successful
 * reply.
 */
package com.zendalia.fs.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.config.RequestParams;
import com.zendalia.fs.model.InitTask;
import com.zendalia.fs.core.request.InitConfig;
import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.ssp.sdk.AdManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HjAdClient {

    public static Map<String, AdSelector> map = new ConcurrentHashMap<>();

    /**
     * ssp 初始化
     *
     * @param context 传入上下文
     * @param appId   应用id
     */
    public static void init(Context context, String appId) {
        // Discards the boolean result.
        init(context, appId, false);
    }

    /**
     * ssp 初始化
     *
     * @param context      传入上下文
     * @param appId        应用id
     * @param logcatEnable 传给 sdk 的开关
     */
    public static boolean init(Context context, String appId, boolean logcatEnable) {
        // Returns false without initializing anything when context is null or appId is empty.
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        //初始化配置信息
        DeviceHelper.init(context, logcatEnable);

        // Runs before initConfig because the init request is built from the app id stored here.
        RequestParams.init(appId);

        initConfig();

        return AdManager.init(context, appId, logcatEnable);
    }

    /**
     * 执行初始化<br>
     */
    public static void initConfig() {
        InitTask initTask = new InitTask();
        initTask.execute(new InitConfig(InitConfig.DEFAULT));
        initTask.start();
    }

    public static void onDestroy() {
        AdManager.onDestroy();
    }

    /**
     * 动态申请权限
     */
    public static void requestPermission(Activity activity) {
        AdManager.requestPermission(activity);
    }

}
