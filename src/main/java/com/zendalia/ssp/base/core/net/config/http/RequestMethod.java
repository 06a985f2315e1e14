/*
 * Zero-based method codes. Task.run sends POST for 1 and GET for any other value.
 */
package com.zendalia.ssp.base.core.net.config.http;

public final class RequestMethod {
    public static final int GET = 0;
    public static final int POST = 1;
}
