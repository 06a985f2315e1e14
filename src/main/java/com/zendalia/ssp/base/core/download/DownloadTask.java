/*
 * Downloads one item over HTTP and appends the response body to the item's save path, so a partial
 * file can be resumed. onResponse checks the ETag against the one stored on the item and falls
 * back to a full download when the server does not answer 206. It then copies 2048-byte chunks
 * while the item's state stays 1, and reports stopped, downloaded or failed through the optional
 * callback. Sizes and state live on the shared DownloadItem and are updated in place.
 */
package com.zendalia.ssp.base.core.download;

import android.text.TextUtils;

import com.zendalia.ssp.base.SspUtils;
import com.zendalia.ssp.base.core.download.item.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadTaskCallback;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.Task;
import com.zendalia.ssp.base.core.net.task.response.TaskResponse;
import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.Log2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public final class DownloadTask extends BaseTask {

	private DownloadItem item;

	private DownloadTaskCallback callback;

	public void setListener(DownloadTaskCallback listener) {
		this.callback = listener;
	}

	@Override
	protected Task createTask() {
		return new DownloadRequest(item);
	}

	@Override
	public void onNetworkError() {
		Log2.error("----- onNetworkError -----");
	}
	

	DownloadTask(DownloadItem item) {
		this.item = item;
	}

	@Override
	public void onResponse(TaskResponse response) throws Exception {
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			String eTag = "";
			try {
				eTag = response.getConnection().getHeaderField("ETag");
			} catch (Exception e) {
				e.printStackTrace();
			}
			long responseLength = response.getLength();
			// A missing or empty header falls back to the URL as the tag, so such a file still
			// matches on resume as long as its URL is unchanged.
			if (TextUtils.isEmpty(eTag)) {
				eTag = item.getDownLoadUrl();
			}
			// 首次下载
			if (item.getCurrentFileSize() == 0) {
				item.setCurrentFileSize(responseLength);
				item.setETag(eTag);
			} else {
				// A different tag means the remote file changed, so both sizes are zeroed,
				// restart() is called and this response is dropped rather than appended to stale
				// bytes.
				if (!eTag.equals(item.getETag())) {
					item.setCurrentFileSize(0);
					item.setLocalFileSize(0);
					Log2.debug("reDownLoad");
					restart();
					return;
				}
			}
			// Any code but 206 means the whole file came back, e.g. a 200 of 5000 bytes sets the
			// local count to 0 and the total to 5000.
			if (response.getCode() != HttpURLConnection.HTTP_PARTIAL) {
				item.setLocalFileSize(0);
				item.setCurrentFileSize(responseLength);
			}
			File file = new File(item.getSavePath());
			// With nothing counted locally, an existing file is deleted so the appending stream
			// starts from an empty file.
			if (item.getLocalFileSize() == 0) {
				if (file.exists()) {
					if (file.delete()) {
						Log2.info("删除文件成功");
					} else {
						Log2.error("删除文件失败");
					}
				}
			}
			if (callback != null) {
				callback.onStart(item);
			}
			item.setCurrentState(1);
			fos = new FileOutputStream(file, true);
			bis = new BufferedInputStream(response.getInputStream());
			final byte[] data = new byte[2048];
			int len = 0;
			long prePushTime = 0;
			// 状态不再是下载中时停止写入
			while ((len = bis.read(data)) != -1) {
				if (item.getCurrentState() == 1) {
					fos.write(data, 0, len);
					item.setLocalFileSize(item.getLocalFileSize() + len);
					// prePushTime starts at 0, so the first chunk always reports progress, and
					// after that there is at most one report per second.
					if (System.currentTimeMillis() - prePushTime > 1000) {
						if (callback != null) {
							callback.onProgress(item);
						}
						prePushTime = System.currentTimeMillis();
					}
				} else {
					break;
				}
			}
			// Success needs a nonzero total equal to the written count, e.g. 5000 of 5000; any
			// other end that is not one of these stopped states fails.
			if (item.getCurrentState() == 3 || item.getCurrentState() == 7 || item.getCurrentState() == 4) {
				if (callback != null) {
					callback.onStopped(item);
				}
			} else if (item.getCurrentFileSize() != 0 && item.getCurrentFileSize() == item.getLocalFileSize()) {
				item.setCurrentState(5);
				if (callback != null) {
					callback.onDownloaded(item);
				}
			} else {
				fail("File Size Cannot Match !");
			}
		} catch (IOException e) {
			fail("下载失败 : " + Log2.getExceptionInfo(e));
			e.printStackTrace();
		} finally {
			SspUtils.closeQuietly(bis);
			SspUtils.closeQuietly(fos);
		}
	}

	/**
	 * 
	 * @param msg
	 *            提示
	 */
	private void fail(String msg) {
		AppContext.showMessage("下载失败，请重试");
		// State 4 marks the failure, and the callback gets msg plus the download URL.
		this.item.setCurrentState(4);
		if (this.callback != null) {
			this.callback.onFailed(this.item, msg + "\n DownloadUrl : " + item.getDownLoadUrl());
		}
	}

	@Override
	public void onErrorReceived(String eroMsg, int eroCode) {
		Log2.error("----- onErrorReceived -----");
		Log2.error("----- eroCode : " + eroCode);
		Log2.error("----- eroMsg : " + eroMsg);
		fail("下载失败 : eroCode : " + eroCode + " , eroMsg : " + eroMsg);
	}
}
