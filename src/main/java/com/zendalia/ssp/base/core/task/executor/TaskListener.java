package com.zendalia.ssp.base.core.task.executor;

import com.zendalia.ssp.base.core.task.Task;

/**
 * Takes a task in place of the executors, when one is set on a BaseTask.
 */
public interface TaskListener {
    void setListener(Task task);
}
