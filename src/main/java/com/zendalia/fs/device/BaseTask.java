package com.zendalia.fs.device;

import com.zendalia.fs.core.request.InitConfig;
import com.zendalia.fs.core.request.Request;
import com.zendalia.fs.core.request.util.AdLogger;

/**
 * A request of the fusion SDK run off the main thread: execute prepares it, start runs it through
 * DeviceHelper and hands the answer to onResponse, or a failure to onError.
 */
public abstract class BaseTask {
    private InitConfig config = new InitConfig(InitConfig.DEFAULT);
    private Request request;

    protected abstract Request createTask();

    public abstract void onResponse(int code, Object responseInfo);

    public abstract void onError(int code, String result);

    public final void execute(InitConfig config) {
        this.config = config;
        request = createTask();
        if (request instanceof BaseRequest) {
            ((BaseRequest) request).setTask(this);
        }
    }

    public final void start() {
        if (request == null) {
            execute(config);
        }
        final Request current = request;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.debug(current.getName() + " start");
                    DeviceHelper helper = new DeviceHelper(current.getMethod(), current.getURL());
                    helper.setGzipEnabled(config.mode == InitConfig.DEFAULT);
                    helper.execute((BaseRequest) current);
                } catch (Exception e) {
                    onError(0, String.valueOf(e));
                }
            }
        }, "fs-" + current.getName()).start();
    }
}
