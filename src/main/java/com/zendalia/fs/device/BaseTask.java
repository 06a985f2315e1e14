package com.zendalia.fs.device;

import com.zendalia.fs.core.request.InitConfig;
import com.zendalia.fs.core.request.Request;
import com.zendalia.fs.core.request.util.AdLogger;

/**
 * A request of the fusion SDK run off the main thread: execute prepares it, start runs it through
 * DeviceHelper and hands the answer to onResponse, or a failure to onError.
 */
public abstract class BaseTask {
    private InitConfig config;
    private BaseRequest request;

    protected abstract Request createTask();

    public abstract void onResponse(int code, Object responseInfo);

    public abstract void onError(int code, String result);

    public final void execute(InitConfig config) {
        this.config = config;
        request = (BaseRequest) createTask();
        request.setTask(this);
    }

    public final void start() {
        final BaseRequest current = request;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.debug(current.getName() + " start");
                    DeviceHelper helper = new DeviceHelper(current.getMethod(), current.getURL());
                    helper.setGzipEnabled(config.mode == InitConfig.DEFAULT);
                    helper.execute(current);
                } catch (Exception e) {
                    onError(0, String.valueOf(e));
                }
            }
        }, "fs-" + current.getName()).start();
    }
}
