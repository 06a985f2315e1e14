/*
 * Builds one ad request for a slot, runs it through the SSP task classes, and turns the JSON
 * answer into ads or an error. Task.run calls onResponse, onErrorReceived or onNetworkError on its
 * worker thread. Every outcome is posted through AppContext, so Callback methods always run on the
 * main thread. A reply succeeds only with errorCode 0 and a non-empty ads array.
 */
package com.zendalia.ssp.base.core.ad.request;

import com.zendalia.ssp.base.SspUtils;
import com.zendalia.ssp.base.core.common.AppConfig;
import com.zendalia.ssp.base.core.net.config.http.RequestMethod;
import com.zendalia.ssp.base.core.net.task.response.TaskResponse;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.Task;
import com.zendalia.ssp.base.util.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the SSP server for the ads of one slot and hands them, or the failure, to its callback on
 * the main thread.
 */
public final class AdRequestTask extends BaseTask {
    public interface Callback {
        void onAds(JSONArray ads);

        void onAdError(String msg, int code);
    }

    private final String slotId;
    private final int adType;
    private final Callback callback;

    public AdRequestTask(String slotId, int adType, Callback callback) {
        this.slotId = slotId;
        this.adType = adType;
        this.callback = callback;
    }

    @Override
    protected Task createTask() {
        return new Task(Task.Type.AD_REQUEST) {
            @Override
            public String getName() {
                return "AdRequestTask";
            }

            @Override
            public int getMethod() {
                return RequestMethod.GET;
            }

            @Override
            protected String getUrl() throws Exception {
                JSONObject req = new JSONObject();
                req.put("app_id", AppConfig.appId);
                req.put("slot_id", slotId);
                req.put("ad_type", adType);
                // The JSON request is URL-encoded and placed into the format string from
                // SspUtils.getAdUrl, then buildQueryParams' output is appended.
                return String.format(SspUtils.getAdUrl(), URLEncoder.encode(req.toString(), "utf-8")) + buildQueryParams();
            }
        };
    }

    @Override
    public void onResponse(TaskResponse response) throws Exception {
        JSONObject result = new JSONObject(new String(SspUtils.readStream(response.getInputStream()), "utf-8"));
        int errorCode = result.optInt("errorCode");
        final JSONArray ads = result.optJSONArray("ads");
        // A non-zero server code is passed on as it stands; a zero code with no ads becomes -2.
        // For example, {"errorCode":0,"ads":[]} reports -2 with the server's msg, or with the
        // default text when msg is absent.
        if (errorCode != 0 || ads == null || ads.length() == 0) {
            fail(result.optString("msg", "无广告"), errorCode != 0 ? errorCode : -2);
            return;
        }
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                callback.onAds(ads);
            }
        });
    }

    @Override
    public void onErrorReceived(String eroMsg, int eroCode) {
        fail(eroMsg, eroCode);
    }

    @Override
    public void onNetworkError() {
        // The fixed code -4 marks a connection failure, apart from the -2 empty answer and the
        // codes the server sends.
        fail("网络错误", -4);
    }

    private void fail(final String msg, final int code) {
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdError(msg, code);
            }
        });
    }
}
