package com.zendalia.fs.core.request;

/**
 * How a task runs its request: DEFAULT asks for a gzip or deflate answer.
 */
public final class InitConfig {
    public static final int DEFAULT = 0;

    public final int mode;

    public InitConfig(int mode) {
        this.mode = mode;
    }
}
