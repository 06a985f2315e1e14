/*
 * Wraps an open connection and its status code for a TaskContract listener. The body is read
 * straight from the connection, so it must be consumed before Task.run disconnects it.
 */
package com.zendalia.ssp.base.core.net.task.response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A server's answer to a task: its status, length and body.
 */
public final class TaskResponse {
    private final HttpURLConnection connection;
    private final int code;

    public TaskResponse(HttpURLConnection connection, int code) {
        this.connection = connection;
        this.code = code;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public int getCode() {
        return code;
    }

    public long getLength() {
        // -1 when the server sent no length.
        return connection.getContentLengthLong();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }
}
