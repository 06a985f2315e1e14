package com.zendalia.fs.core.request;

/**
 * What a request asks the server for.
 */
public final class RequestType {
    public static final int INIT = 1;
}
