package com.zendalia.ssp.base.core.download.listener;

/**
 * The listener an app sets on a DownloadItem.
 */
public interface DownloadListener {
}
