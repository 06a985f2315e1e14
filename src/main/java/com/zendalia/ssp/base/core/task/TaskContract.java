package com.zendalia.ssp.base.core.task;

import com.zendalia.ssp.base.core.net.task.response.TaskResponse;

/**
 * What a running {@link Task} tells the task that started it.
 */
public interface TaskContract {
    void onResponse(TaskResponse response) throws Exception;

    void onErrorReceived(String eroMsg, int eroCode);

    void onNetworkError();
}
