/*
 * Base for one HTTP request run as a Runnable. Subclasses give the name, method and URL, and may
 * add headers and a body. run reports to the listener set through setListener, which must be set
 * before run. An IOException before a status arrives becomes onNetworkError, and any other
 * exception becomes onErrorReceived with -1. A status of 400 or more reports the server's message.
 */
package com.zendalia.ssp.base.core.task;

import com.zendalia.ssp.base.core.net.config.http.RequestMethod;
import com.zendalia.ssp.base.core.net.task.response.TaskResponse;
import com.zendalia.ssp.base.util.Log2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request, run on an executor: it opens the URL with the request's method, headers and
 * body, then hands the answer to its listener. A status of 400 or more is an error; a connection
 * that fails is a network error.
 */
public abstract class Task implements Runnable {
    public enum Type {
        DOWNLOAD,
        AD_REQUEST,
        DEFAULT,
    }

    private final Type type;
    private TaskContract listener;

    protected Task(Type type) {
        this.type = type;
    }

    public final Type getType() {
        return type;
    }

    public final void setListener(TaskContract listener) {
        this.listener = listener;
    }

    public abstract String getName();

    public abstract int getMethod();

    protected abstract String getUrl() throws Exception;

    protected void setRequestHeaders(HttpURLConnection conn) {
    }

    protected byte[] getRequestBody() {
        return new byte[0];
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        int code;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            setRequestHeaders(conn);
            // Only POST writes a body. The method must be set and output enabled before
            // getOutputStream, which starts the request.
            if (getMethod() == RequestMethod.POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(getRequestBody());
                out.close();
            } else {
                conn.setRequestMethod("GET");
            }
            code = conn.getResponseCode();
        } catch (IOException e) {
            Log2.error(getName() + " network error: " + e);
            listener.onNetworkError();
            return;
        } catch (Exception e) {
            listener.onErrorReceived(String.valueOf(e), -1);
            return;
        }
        try {
            // Example: status 404 reports the response message with code 404, while 204 goes to
            // onResponse.
            if (code >= 400) {
                listener.onErrorReceived(conn.getResponseMessage(), code);
            } else {
                listener.onResponse(new TaskResponse(conn, code));
            }
        } catch (Exception e) {
            listener.onErrorReceived(String.valueOf(e), -1);
        } finally {
            // disconnect runs after onResponse returns, so the listener must read the body before
            // returning.
            conn.disconnect();
        }
    }
}
