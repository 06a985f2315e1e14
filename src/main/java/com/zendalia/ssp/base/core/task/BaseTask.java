/*
 * Builds a Task for each start and either hands it to an attached TaskListener or runs it on an
 * executor picked by the subclass type: download, ad request or default. Also builds a query
 * string of device and system fields read from AppConfig.
 */
package com.zendalia.ssp.base.core.task;

import com.zendalia.ssp.base.util.LogUtils;
import com.zendalia.ssp.base.util.NetworkUtils;
import com.zendalia.ssp.base.core.task.executor.TaskListener;
import com.zendalia.ssp.base.core.task.executor.TaskExecutors;
import com.zendalia.ssp.base.core.common.AppConfig;
import com.zendalia.ssp.base.core.download.DownloadTask;
import com.zendalia.ssp.base.core.ad.request.AdRequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseTask implements TaskContract {
	/**
	 * When set, start passes each new task to this listener instead of submitting it to an
	 * executor.
	 */
	private TaskListener listener = null;

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public void start() {
		Task task = createTask();
		LogUtils.log(task.getName() + "  start process");
		// The task reports back to this object; this is wired before the task is handed off, since
		// it may begin running as soon as it is submitted.
		task.setListener(this);
		if (listener != null) {
			listener.setListener(task);
		} else {
			if (this instanceof DownloadTask) {
				LogUtils.log("当前任务是下载任务");
				TaskExecutors.getDownloadExecutor().execute(task);
			} else if (this instanceof AdRequestTask) {
				LogUtils.log("当前任务是请求广告");
				TaskExecutors.getAdRequestExecutor().execute(task);
			} else { // 其他类型的任务
				TaskExecutors.getDefaultExecutor().execute(task);
			}
		}
	}

	/**
	 * Runs the task again with a new request, as the first start did.
	 */
	public void restart() {
		// Calls createTask again through start, so a fresh Task is built each time.
		start();
	}

	protected abstract Task createTask();

	/**
	 * Each pair begins with '&', so the result also starts with '&' and is meant to be appended
	 * after existing parameters; channel_id and sn are appended without URL encoding.
	 */
	public static String buildQueryParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("&channel_id=").append(AppConfig.channelId)
		// 设备信息
		.append("&device=")
				.append(URLEncoder.encode(AppConfig.getDevice(), "utf-8"))
				.append("&cuid=")
				.append(URLEncoder.encode(AppConfig.getCuid(), "utf-8"))
				.append("&client_id=")
				.append(URLEncoder.encode(AppConfig.getClientId(), "utf-8"))
				.append("&device_id=")
				.append(URLEncoder.encode(AppConfig.getDeviceId(), "utf-8"))
				.append("&os_level=").append(URLEncoder.encode(AppConfig.getOsLevel(), "utf-8"))
				.append("&sn=").append(AppConfig.sn)
				// 系统信息
				.append("&ovr=").append(URLEncoder.encode(AppConfig.getOsVersion(), "utf-8"))
				.append("&svr=").append(URLEncoder.encode(AppConfig.sdkVersion, "utf-8"))
				.append("&os_id=").append(URLEncoder.encode(AppConfig.getOsId(), "utf-8"))
				.append("&net_type=")
				.append(URLEncoder.encode(NetworkUtils.getNetworkType() + "", "utf-8"));
		return sb.toString();
	}
}
