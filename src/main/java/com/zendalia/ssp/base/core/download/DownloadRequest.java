/*
 * Builds the HTTP GET request for one DownloadItem: an empty body, the item's URL, and a Range
 * header that asks the server to continue from the bytes already on disk.
 */
package com.zendalia.ssp.base.core.download;

import com.zendalia.ssp.base.core.download.item.DownloadItem;
import com.zendalia.ssp.base.core.net.config.http.RequestMethod;
import com.zendalia.ssp.base.core.task.Task;

import java.io.File;
import java.net.HttpURLConnection;

final class DownloadRequest extends Task {

	private DownloadItem item;

	@Override
	protected byte[] getRequestBody() {
		return new byte[0];
	}

	/**
	 * 
	 * @param item
	 *            下载对象
	 */
	DownloadRequest(DownloadItem item) {
		super(Task.Type.DOWNLOAD);
		this.item = item;
	}

	@Override
	public int getMethod() {
		return RequestMethod.GET;
	}

	/**
	 * 请求的 url
	 */
	@Override
	protected String getUrl() throws Exception {
		return item.getDownLoadUrl();
	}

	/**
	 * 设置请求头 header
	 */
	@Override
	protected void setRequestHeaders(HttpURLConnection conn) {
		// When a total size was recorded earlier, the local count is refreshed from the file
		// itself, e.g. a 4096-byte file sends bytes=4096-; with no recorded total the stored count
		// is sent as is, so 0 asks for the whole file.
		if (item.getCurrentFileSize() != 0) {
			File file = new File(item.getSavePath());
			if (file.exists()) {
				item.setLocalFileSize(file.length());
			} else {
				item.setLocalFileSize(0);
			}
		}
		conn.setRequestProperty("Range", "bytes=" + item.getLocalFileSize() + "-");
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
}
