/*
 * Keeps process-wide request state in static fields: the app id, the server environment and lazily
 * filled device values. init records the app id, marks initialization as in progress and caches
 * the URL-encoded system user agent in shared preferences once. buildSignedQuery later reads these
 * values to produce the signed query string appended to the init URL.
 */
package com.zendalia.fs.config;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.zendalia.fs.model.InitState;
import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.fs.core.request.util.AdLogger;
import com.zendalia.fs.core.request.util.DeviceIdProvider;
import com.zendalia.fs.core.request.util.SignatureUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestParams {
    public static String appId = "";
    /**
     * Private and never reassigned in this class, so getEnvironment returns BACKUP.
     */
    private static int environment = Environment.BACKUP;

    /**
     * Each cached device value is computed on the first buildSignedQuery call that finds it empty
     * and then reused by later calls.
     */
    private static String osVersion;
    private static String device;
    private static String cuid;
    private static String clientId;
    private static String deviceId;

    public static void init(String token) {
        appId = token;
        // 正在初始化
        InitState.status = 1;

        SharedPreferences prefs = DeviceHelper.getPrefs();
        String userAgent;
        try {
            // A stored value means the agent was saved earlier, so the rest is skipped.
            userAgent = prefs.getString("UA_KEY", null);
            if (userAgent != null) {
                return;
            }
            userAgent = System.getProperty("http.agent");
            // A null http.agent makes encoding throw; the catch logs it and UA_KEY stays unset, so
            // ua= is later sent empty.
            userAgent = URLEncoder.encode(userAgent, "utf-8");
            prefs.edit().putString("UA_KEY", userAgent).commit();
        } catch (Exception e) {
            AdLogger.warn("UserAgent 获取失败");
            e.printStackTrace();
        }
    }

    public static int getEnvironment() {
        return environment;
    }

    /**
     * Returns the input unchanged if the charset is reported as unsupported.
     */
    private static String urlEncode(String encode) {
        try {
            encode = URLEncoder.encode(encode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    public static final class Environment {

        /**
         * 开发环境
         */
        public static final int DEV = 1;
        /**
         * 线上
         */
        public static final int PRODUCTION = 2;
        /**
         * 沙盒环境
         */
        public static final int SANDBOX = 3;
        /**
         * 备用域名
         */
        public static final int BACKUP = 4;

        private static final int[] allValues = {DEV, PRODUCTION, SANDBOX, BACKUP};

        /**
         * Returns an array containing all of the enumeration constants in the order they are
         * declared. This method may be used to iterate over the constants.
         *
         * @return the values.
         */
        public static int[] values() {
            // Returns a copy so callers cannot change the shared array.
            return allValues.clone();
        }

        protected Environment() {
        }

    }

    /**
     * Fields are appended in alphabetical key order; the signature covers that string plus
     * '&token=' and the app id, but only the signature, not the token pair, is added to the
     * returned query.
     */
    public static String buildSignedQuery() {
        long timestamp = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();

        sb.append("app_id=").append(appId);
        sb.append("&client_id=");
        if (TextUtils.isEmpty(clientId)) {
            clientId = DeviceHelper.getEncryptedImei();
        }
        sb.append(urlEncode(clientId));
        sb.append("&cuid=");
        if (TextUtils.isEmpty(cuid)) {
            cuid = DeviceIdProvider.getCuid();
        }
        sb.append(cuid);
        sb.append("&device=");
        if (TextUtils.isEmpty(device)) {
            // Example: manufacturer 'a_b' and model 'c' give 'a-b_c', so the single underscore
            // separates the two parts.
            device = Build.MANUFACTURER.replace("_", "-") + "_" + Build.MODEL.replace("_", "-");
        }
        sb.append(urlEncode(device));
        sb.append("&device_id=");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceHelper.getEncryptedMac();
        }
        sb.append(urlEncode(deviceId));
        sb.append("&os_version=");
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        sb.append(osVersion);
        sb.append("&svr=").append("1.0.0.0");
        sb.append("&timestamp=").append(timestamp);
        // The stored agent is already URL-encoded.
        sb.append("&ua=").append(DeviceHelper.getPrefs().getString("UA_KEY", ""));
        String rawData = sb.toString() + "&token=" + appId;
        AdLogger.debug("rawData: " + rawData);
        String signature = SignatureUtil.sign(rawData.getBytes());
        sb.append("&signature=").append(signature);
        return sb.toString();
    }
}
