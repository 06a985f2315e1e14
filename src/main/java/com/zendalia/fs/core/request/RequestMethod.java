package com.zendalia.fs.core.request;

/**
 * 1-based, as DeviceHelper indexes RequestType.values()[method - 1].
 */
public final class RequestMethod {
    public static final int GET = 1;
    public static final int POST = 2;
}
