/*
 * Runs the init request and turns its reply into shared state. A successful reply's 'adaConfig'
 * array is parsed into one AdSelector per entry and registered in HjAdClient.map, the raw reply is
 * saved to preferences and InitState.status becomes 2. Failures increment a persisted 'failTimes'
 * counter and set status 3.
 */
package com.zendalia.fs.model;

import android.text.TextUtils;
import android.util.Log;

import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.core.request.Request;
import com.zendalia.fs.device.BaseTask;
import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.fs.core.request.util.AdLogger;
import com.zendalia.fs.sdk.HjAdClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 表示获取初始化参数的异步请求对象
 */
public final class InitTask extends BaseTask {

    @Override
    protected final Request createTask() {
        return new InitDataRequest();
    }

    @Override
    public final void onResponse(int code, Object responseInfo) {
        String result = (String) responseInfo;
        if (code == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // optInt defaults to 0, so a reply without errorCode is handled as success; code 6
                // also sets status 2 but parses and stores nothing.
                int errorCode = resultObj.optInt("errorCode");
                AdLogger.debug("fs_sdk errorCode:");
                switch (errorCode) {
                    case 0:
                        // Parsing runs before saving, so a reply that throws while parsing is
                        // never stored; the catch records a failure instead.
                        parseAdConfig(resultObj);
                        DeviceHelper.getPrefs().edit().putString("result", resultObj.toString()).apply();
                        DeviceHelper.getPrefs().edit().remove("failTimes").apply();
                        InitState.status = 2;
                        break;
                    case 6:
                        InitState.status = 2;
                        break;
                    default:
                        recordFailure();
                        break;
                }
            } catch (Exception e) {
                AdLogger.debug("fs_sdk 初始化未知异常异常:");
                e.printStackTrace();
                recordFailure();
            }
        } else {
            recordFailure();
        }
    }

    @Override
    public final void onError(int code, String result) {
        Log.e("fs_sdk初始化失败 ", "code:  " + code + " content: " + result);
        // Code -1 changes neither the failure count nor the status.
        if (code != -1) {
            recordFailure();
        }
    }

    private static void recordFailure() {
        // A missing counter reads as 0, so the first failure stores 1.
        int times = DeviceHelper.getPrefs().getInt("failTimes", 0);
        DeviceHelper.getPrefs().edit().putInt("failTimes", times + 1).apply();
        InitState.status = 3;
    }

    /**
     * 解析初始化的返回值
     *
     * @param json 初始化返回的 json
     */
    public static void parseAdConfig(JSONObject json) throws Exception {
        JSONArray jsonArray = new JSONArray(json.optString("adaConfig"));
        if (jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object element throws ClassCastException, which onResponse turns into a
            // failure.
            JSONObject jo = (JSONObject) jsonArray.get(i);

            JSONObject gdtJson = jo.optJSONObject("gdt");
            // The ssp channel is read from the 'wk' key.
            JSONObject sspJson = jo.optJSONObject("wk");

            AdSelector selector = new AdSelector();

            // 如果为空的话, 这个广告渠道就不存在, 为-1
            if (gdtJson != null) {
                selector.gdtConfig = new GdtAdConfig();
                selector.gdtConfig.appId = gdtJson.optString("appId");
                selector.gdtConfig.adSlotId = gdtJson.optString("adslotId");
                selector.gdtConfig.percent = gdtJson.optInt("percent");
            }
            if (sspJson != null) {
                selector.sspConfig = new SspAdConfig();

                selector.sspConfig.appId = sspJson.optString("appId");
                selector.sspConfig.adSlotId = sspJson.optString("adslotId");
                selector.sspConfig.percent = sspJson.optInt("percent");
                // Only a non-empty ssp slot id registers the selector, so entries without 'wk' are
                // parsed but kept nowhere; a repeated slot id replaces the earlier selector.
                if (!TextUtils.isEmpty(selector.sspConfig.adSlotId)) {
                    HjAdClient.map.put(selector.sspConfig.adSlotId, selector);
                }
            }
        }
    }
}
