/*
 * Progress events of one download, each carrying its item; onFailed also carries a message.
 */
package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.item.DownloadItem;

/**
 * What a DownloadTask reports of its item.
 */
public interface DownloadTaskCallback {
    void onStart(DownloadItem item);

    void onProgress(DownloadItem item);

    void onStopped(DownloadItem item);

    void onDownloaded(DownloadItem item);

    void onFailed(DownloadItem item, String msg);
}
