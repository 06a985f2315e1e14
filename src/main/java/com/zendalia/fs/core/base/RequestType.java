package com.zendalia.fs.core.base;

/**
 * HTTP methods, in the order of RequestMethod's values.
 */
public enum RequestType {
    GET,
    POST,
}
