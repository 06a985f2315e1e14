package com.zendalia.fs.device;

import android.content.Context;

import com.zendalia.fs.core.request.Request;

/**
 * A request that hands the server's answer to the task that made it.
 */
public abstract class BaseRequest implements Request {
    protected final Context context;
    private BaseTask task;

    public BaseRequest(Context context) {
        this.context = context;
    }

    final void setTask(BaseTask task) {
        this.task = task;
    }

    /**
     * One of {@link com.zendalia.fs.core.request.RequestType}.
     */
    protected abstract int getRequestType();

    public void onResponse(int code, String result) {
        if (task != null) {
            task.onResponse(code, result);
        }
    }
}
