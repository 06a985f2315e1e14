package com.zendalia.ssp.base.core.task.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task pools: downloads one at a time, ad requests two at a time, the rest on their own.
 */
public final class TaskExecutors {
    private static final ExecutorService download = Executors.newSingleThreadExecutor();
    private static final ExecutorService adRequest = Executors.newFixedThreadPool(2);
    private static final ExecutorService other = Executors.newCachedThreadPool();

    public static ExecutorService getDownloadExecutor() {
        return download;
    }

    public static ExecutorService getAdRequestExecutor() {
        return adRequest;
    }

    public static ExecutorService getDefaultExecutor() {
        return other;
    }
}
