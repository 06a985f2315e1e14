/*
 * Does two jobs around a static application Context that init must set first. Instances run one
 * HTTP or HTTPS request: the constructor parses the URL, the setters tune the connection, and
 * execute sends it and passes the status code and body text to BaseRequest.onResponse. The static
 * methods read device identifiers (IMEI, Android ID, Wi-Fi MAC), cache some in the private
 * "zendalia_fusion_info" preferences and encrypt them with DeviceIdProvider's key. They also
 * decide from InitState whether ads may be served and which AdSelector applies. Most static
 * methods dereference mContext, so calling them before init throws NullPointerException unless the
 * method catches it.
 */
package com.zendalia.fs.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.core.base.RequestType;
import com.zendalia.fs.core.base.util.StreamUtils;
import com.zendalia.fs.core.request.util.AdLogger;
import com.zendalia.fs.core.request.util.DeviceIdProvider;
import com.zendalia.fs.core.request.util.SignatureUtil;
import com.zendalia.fs.model.InitState;
import com.zendalia.fs.model.InitTask;
import com.zendalia.fs.sdk.HjAdClient;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class DeviceHelper {
    /**
     * Set only by init to the application context and shared by every static method.
     */
    private static Context mContext;// 上下文环境

    private static Handler mainHandler;

    /**
     * One-based index into RequestType.values(), read in execute.
     */
    private int requestMethod;// 请求方法(get/post)
    private URL url;// 请求链接

    private boolean gzipEnabled = true;// 是否开启gzip压缩

    /**
     * Set only in the constructor, and it picks which branch of execute runs.
     */
    private boolean https = false;// 是否https请求
    private int readTimeout = 180000;// 读取流的超时时间（3分钟）
    private int connectTimeout = 180000;// 连接超时时间（3分钟）

    public DeviceHelper(int requestMethod, String url) throws Exception {
        this.requestMethod = requestMethod;
        if (TextUtils.isEmpty(url))
            throw new Exception("URL is Empty");

        String prefix = url.substring(0, url.indexOf(":"));
        if (prefix.equals("https"))
            this.https = true;
        this.url = new URL(url);
    }

    /**
     * 设置是否由GZip压缩
     */
    public final void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    /**
     * 重置超时限制时间为默认
     */
    public final void resetTimeouts() {
        // These restore the 180000 ms defaults.
        this.readTimeout = 180000;
        this.connectTimeout = 180000;

    }

    /**
     * 执行请求
     */
    public final void execute(BaseRequest request) throws Exception {
        // Both branches open, configure, send, read and close the connection the same way,
        // differing in the connection type and the empty Accept-Encoding header.
        if (https) {
            HttpsURLConnection connection = null;
            InputStream in = null;
            try {
                connection = (HttpsURLConnection) this.url.openConnection();
                connection.setConnectTimeout(this.connectTimeout);
                connection.setReadTimeout(this.readTimeout);

                connection.setInstanceFollowRedirects(true);
                connection.addRequestProperty("Accept-Charset", "UTF-8;");

                // 支持GZip压缩
                if (this.gzipEnabled)
                    connection.addRequestProperty("Accept-Encoding", "gzip,deflate");

                // requestMethod 1 selects the first constant. A value of 0 or above the constant
                // count throws ArrayIndexOutOfBoundsException before any network traffic.
                switch (RequestType.values()[this.requestMethod - 1]) {
                    case GET:
                        connection.setRequestMethod("GET");
                        break;
                    case POST:
                        connection.setRequestMethod("POST");
                        // The output stream is opened and closed with nothing written, so a POST
                        // sends an empty body. Stream errors here are only printed.
                        connection.setDoOutput(true);
                        OutputStream out = null;
                        try {
                            out = connection.getOutputStream();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null)
                                    out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

                // 服务器返回code
                int resultCode = connection.getResponseCode();
                // 获取返回流
                in = connection.getInputStream();

                // StreamUtils.decodeStream receives the Content-Encoding header so a compressed
                // body can be unwrapped before it is read as a string.
                String resultMsg = StreamUtils.readString(
                        StreamUtils.decodeStream(in, connection.getContentEncoding()));
                // An empty body falls back to the HTTP status line message, such as "OK" for 200.
                request.onResponse(resultCode, TextUtils.isEmpty(resultMsg) ? connection.getResponseMessage() : resultMsg);
            } finally {
                // Cleanup runs on success and failure alike; close and disconnect errors are
                // printed and never replace an exception from the try block.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null)
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = (HttpURLConnection) this.url.openConnection();
                connection.setConnectTimeout(this.connectTimeout);
                connection.setReadTimeout(this.readTimeout);
                connection.setInstanceFollowRedirects(true);
                connection.addRequestProperty("Accept-Charset", "UTF-8;");
                // Unlike the HTTPS branch, this one sends an empty Accept-Encoding header when
                // gzip is off.
                if (this.gzipEnabled) {
                    connection.addRequestProperty("Accept-Encoding", "gzip,deflate");
                } else {
                    connection.addRequestProperty("Accept-Encoding", "");
                }
                switch (RequestType.values()[this.requestMethod - 1]) {
                    case GET:
                        connection.setRequestMethod("GET");
                        break;
                    case POST:
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        OutputStream out = null;
                        try {
                            out = connection.getOutputStream();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null)
                                    out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

                int resultCode = connection.getResponseCode();
                in = connection.getInputStream();

                // 解析响应消息
                String resultMsg = StreamUtils.readString(StreamUtils.decodeStream(in, connection.getContentEncoding()));
                request.onResponse(resultCode, TextUtils.isEmpty(resultMsg) ? connection.getResponseMessage() : resultMsg);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null)
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }


    /**
     * 获取app在手机后台的路径
     */
    public static String getAppDataDir() {

        // Builds external storage root + "/Android/data/" + package name + "/", always ending with
        // a separator.
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append("Android");
        sb.append(File.separator);
        sb.append("data");
        sb.append(File.separator);
        sb.append(mContext.getPackageName());
        sb.append(File.separator);
        AdLogger.d("SD下的应用目录   :   " + sb.toString());
        return sb.toString();
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(Closeable... closeables) {
        // Null entries are skipped, and an IOException from one stream is printed without stopping
        // the loop, so the remaining streams are still closed.
        for (int i = 0; i < closeables.length; i++) {
            Closeable closeable = closeables[i];
            if (closeable != null)
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Android 6.0 及以上通过网卡名称(wlan0)获取mac地址
     */
    private static String getWlanMacFromInterfaces() {
        try {
            // A null interface enumeration makes Collections.list throw, which the catch turns
            // into "".
            Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces())
                    .iterator();
            while (true) {
                NetworkInterface networkInterface;
                if (!iterator.hasNext())
                    return "";
                networkInterface = iterator.next();
                // 遍历网卡名称
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = new byte[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null)
                        return "";
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < macBytes.length; i++) {
                        // For a Byte argument %X adds 256 to negative values, so bytes {0x00,
                        // 0x1A} give "00:1A:" and then "00:1A" once the trailing colon is removed.
                        builder.append(String.format("%02X:", macBytes[i]));
                    }
                    if (builder.length() > 0)
                        builder.deleteCharAt(builder.length() - 1);
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取WifiMac地址
     */
    private static String getWifiMac() {
        String result = "";
        if (mContext != null) {
            try {
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                // getMacAddress may return null, which the caller passes on to encrypt.
                result = info.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean checkPermission(String permission) {
        // SDK 小于23时不用判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        // Throws NullPointerException on API 23 and above if init has not run.
        return mContext.checkSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /***
     * 优先读取缓存的IMEI，没有则从系统获取，获取不到时最多再重试t次；都获取不到则返回"000000000000000"，获取到则保存
     */
    public static String getImei(int t) {
        String imei = "";
        try {
            SharedPreferences prefs = getPrefs();
            // A cached IMEI skips the TelephonyManager query and the retries.
            imei = prefs.getString("imei", "");

            if (TextUtils.isEmpty(imei) && checkPermission(Manifest.permission.READ_PHONE_STATE) && mContext != null) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }

            // Each retry repeats the cache read and device query. With t = 2 and every attempt
            // empty, the calls nest down to getImei(0), which returns the sentinel, and each outer
            // level then receives that non-empty sentinel.
            if (TextUtils.isEmpty(imei) && t > 0)
                imei = getImei(--t);

            if (TextUtils.isEmpty(imei)) {
                imei = "000000000000000";
                return imei;
            }

            // The sentinel is never cached, so a later call queries the device again.
            if (!"000000000000000".equals(imei)) {
                prefs.edit()
                        .putString("imei", imei)
                        .commit();
            }
        } catch (Exception e) {
            // Any exception keeps the last value assigned to imei, which may still be "".
            e.printStackTrace();
        }
        AdLogger.d("    imei  :   " + imei);
        return imei;
    }

    public static String getAndroidId() {
        // "nul" is returned if mContext is null, or if the setting is null and trim throws.
        String androidId = "nul";
        try {
            androidId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID).trim();
            // The result is normalised to exactly 16 characters: longer IDs are cut, and shorter
            // ones are padded with '2'. For example, "abc123" (length 6) becomes "abc123" followed
            // by ten '2' characters.
            int padding = 16 - androidId.length();
            if (padding <= 0) {
                androidId = androidId.substring(0, 16);
            } else {
                StringBuilder sb = new StringBuilder(androidId);
                while (padding > 0) {
                    sb.append("2");
                    padding--;
                }
                androidId = sb.toString();
            }
        } catch (Exception e) {
            AdLogger.w("获取Android ID 失败");
            e.printStackTrace();
        }
        return androidId;
    }

    private static String encrypt(String content) {
        String result = content;
        try {
            result = SignatureUtil
                    .encrypt(DeviceIdProvider.getKey(), result);
        } catch (Exception e) {
            // On failure the input is returned unencrypted.
            AdLogger.w("encrypt ChannelID error." + e);
        }
        return result;
    }

    public static String getEncryptedImei() {
        // Passes 0, so no IMEI retries are attempted.
        return encrypt(getImei(0));
    }

    public static String getEncryptedMac() {
        // From API 23 the MAC is read from the wlan0 interface, and on older versions it comes
        // from WifiInfo.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? encrypt(getWlanMacFromInterfaces()) : encrypt(getWifiMac());
    }

    public static Context getContext() {
        return mContext;
    }

    public synchronized static void init(Context context, boolean isOpenDebug) {
        // The application context is kept instead of the caller's context, which may be an
        // Activity.
        mContext = context.getApplicationContext();
        // The handler is created only once; a later init replaces the context but keeps the first
        // handler.
        if (mainHandler == null)
            mainHandler = new Handler(mContext.getMainLooper());

        // Debug mode sets log level 5, and otherwise level 0.
        AdLogger.setLogLevel(isOpenDebug ? 5 : 0);
    }

    public static SharedPreferences getPrefs() {
        return mContext.getSharedPreferences("zendalia_fusion_info", Context.MODE_PRIVATE);
    }

    public synchronized static Handler getHandler() {
        return mainHandler;
    }

    public static boolean isAdEnabled() {
        // Status 2 always allows ads. Statuses 1 and 3 allow them only while the stored failTimes
        // count is below 3, so 3 recorded failures block them. Any other status blocks them.
        if (InitState.status == 2) {
            return true;
        } else if (InitState.status == 1) {
            return getPrefs().getInt("failTimes", 0) < 3;// 失败次数小于3次时放行
        } else if (InitState.status == 3) {
            int failTimes = getPrefs().getInt("failTimes", 0);
            // Lowering mode from 1 to 0 before initConfig means each setting of mode to 1 triggers
            // at most one re-initialisation from this check.
            if (InitState.mode == 1) {
                InitState.mode--;
                HjAdClient.initConfig();
            }
            return failTimes < 3;
        }
        return false;
    }

    public static AdSelector getResult(String ad_codeId) {
        // A null map or an empty code yields null before InitState is consulted.
        if (HjAdClient.map == null || TextUtils.isEmpty(ad_codeId)) {
            return null;
        }
        switch (InitState.status) {
            case 2:
                // Status 2 reads the live map directly, without touching preferences.
                return HjAdClient.map.get(ad_codeId);
            case 3:
            case 1:
                // Statuses 1 and 3 re-parse the cached "result" JSON on every call before the
                // lookup. An empty cache or a parse error yields null.
                String cachedResult = getPrefs().getString("result", "");
                if (TextUtils.isEmpty(cachedResult)) {
                    return null;
                }

                try {
                    InitTask.parseAdConfig(new JSONObject(cachedResult));
                    return HjAdClient.map.get(ad_codeId);
                } catch (Exception e) {
                    AdLogger.d("sp初始化失败");
                    e.printStackTrace();
                    return null;
                }
        }
        return null;
    }
}
