/*
 * Fetches per-package switches as JSON on a new background thread and stores the forceNoads flag
 * in a static field that other threads read. The flag starts false and changes only when a
 * response is read and parsed. A failure to connect, read or parse only logs, so the earlier value
 * stays.
 */
package com.google.rope;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The game's own switches, read from its server per package. Until they arrive, and whenever the
 * request fails, ads stay on.
 */
public class SelfCtrUtil {
    private static final String VALUES_URL = "http://selfctr.rope.example/values?pkg=";

    /**
     * volatile so that a thread reading the flag sees the value the loader thread wrote, without
     * any locking.
     */
    public static volatile boolean forceNoads = false;

    public static void loadRemoteValues(final String pkg) {
        Log.e("self_ctr", "loadRemoteValues " + pkg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The package name is URL-encoded, so characters such as spaces or '&' cannot
                    // break the query string.
                    HttpURLConnection conn = (HttpURLConnection) new URL(VALUES_URL + URLEncoder.encode(pkg, "utf-8")).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    JSONObject values = new JSONObject(out.toString("utf-8"));
                    // A missing key yields the fallback false.
                    forceNoads = values.optBoolean("forceNoads", false);
                    Log.e("self_ctr", "remote values " + values);
                } catch (Exception e) {
                    Log.e("self_ctr", "remote values failed, ads stay on: " + e);
                }
            }
        }).start();
    }
}
