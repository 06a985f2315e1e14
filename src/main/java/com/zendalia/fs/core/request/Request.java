package com.zendalia.fs.core.request;

/**
 * One HTTP request of the fusion SDK, as a task creates it and DeviceHelper executes it.
 */
public interface Request {
    String getName();

    String getURL();

    /**
     * One of {@link RequestMethod}.
     */
    int getMethod();
}
