/*
 * Holds the mutable state of one download: its URL, save path, tracker URLs, display data and the
 * byte counters that drive resuming. DownloadRequest and DownloadTask read and update
 * localFileSize, currentFileSize, currentState and eTag on the same instance while a download
 * runs. Equality and hashing go by the download URL alone, so two items with the same URL count as
 * one in hash-based collections.
 */
package com.zendalia.ssp.base.core.download.item;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.download.listener.DownloadListener;

/**
 * 下载对象
 */
public final class DownloadItem {

	/**
	 * Starts as an empty string rather than null, so equals and hashCode use it unless a caller
	 * sets null.
	 */
	private String downLoadUrl = "";
	private String description;
	private String savePath;

	private String downloadedTracker;
	private String installedTracker;
	private String openTracker;
	private String name;

	private String packageName;
	/**
	 * 通知栏 builder 对象
	 */
	private NotificationCompat.Builder builder;

	/**
	 * Bytes already written to savePath; DownloadRequest sends it as the Range start, and
	 * DownloadTask adds each written chunk to it.
	 */
	private long localFileSize;
	/**
	 * Expected total size, taken from the response length; 0 means none has been recorded yet,
	 * which DownloadTask treats as a first download.
	 */
	private long currentFileSize;

	/**
	 * 当前下载状态 1：开始下载 4：下载失败 5：下载完成
	 */
	private int currentState;

	/**
	 * Tag of the server copy at the time the total was recorded, or the URL when no ETag header
	 * came; a later mismatch forces a restart.
	 */
	private String eTag;
	private DownloadListener listener;
	/**
	 * 过期时间
	 */
	private long expirationTime = 24 * 60 * 60 * 1000;
	private String clickTracker;
	private int priority = 2;
	private String md5;
	private String landingPage;

	public String getLandingPage() {
		return landingPage;
	}

	public void setLandingPage(String landingPage) {
		this.landingPage = landingPage;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return this.md5;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * 解析下载的 apk 包名
	 * 
	 * @param context
	 * @return 包名
	 */
	public String resolvePackageName(Context context) {
		// Reads the package name from the archive at savePath once and caches it; an unparsable
		// file caches an empty string, which isEmpty treats as unresolved, so the next call tries
		// again.
		if (TextUtils.isEmpty(packageName)) {
			PackageInfo packageArchiveInfo = context.getPackageManager()
					.getPackageArchiveInfo(savePath,
							PackageManager.GET_ACTIVITIES);
			if (packageArchiveInfo != null) {
				packageName = packageArchiveInfo.applicationInfo.packageName;
			} else
				packageName = "";
		}
		return packageName;
	}

	private Bitmap icon;

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public Bitmap getIcon() {
		return icon;
	}

	/**
	 * Defaults to 24 * 60 * 60 * 1000 = 86,400,000, one day in milliseconds.
	 */
	public long getExpirationTime() {
		return expirationTime;
	}

	/**
	 * @param expirationTime
	 *            设置过期时间
	 */
	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getDownloadedTracker() {
		return downloadedTracker;
	}

	/**
	 * 下载完成proxy
	 * 
	 * @param downloadedTracker
	 */
	public void setDownloadedTracker(String downloadedTracker) {
		this.downloadedTracker = downloadedTracker;
	}

	public String getInstalledTracker() {
		return installedTracker;
	}

	public void setInstalledTracker(String installedTracker) {
		this.installedTracker = installedTracker;
	}

	public String getOpenTracker() {
		return openTracker;
	}

	public void setOpenTracker(String openTracker) {
		this.openTracker = openTracker;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClickTracker() {
		return clickTracker;
	}

	public void setClickTracker(String clickTracker) {
		this.clickTracker = clickTracker;
	}

	public NotificationCompat.Builder getBuilder() {
		return builder;
	}

	public void setBuilder(NotificationCompat.Builder builder) {
		this.builder = builder;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getLocalFileSize() {
		return localFileSize;
	}

	public void setLocalFileSize(long localFileSize) {
		this.localFileSize = localFileSize;
	}

	/**
	 * DownloadTask also treats 3 and 7, like 4, as stopped once the read loop ends, and any value
	 * other than 1 halts writing at the next chunk.
	 */
	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public long getCurrentFileSize() {
		return currentFileSize;
	}

	public void setCurrentFileSize(long currentFileSize) {
		this.currentFileSize = currentFileSize;
	}

	public String getETag() {
		return eTag;
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

	@Override
	public String toString() {
		// Lists most fields for logging; icon, listener, priority, md5 and landingPage are left
		// out.
		return "DownloadItem{" + "downLoadUrl='" + downLoadUrl + '\''
				+ ", description='" + description + '\'' + ", savePath='"
				+ savePath + '\'' + ", downloadedTracker='" + downloadedTracker
				+ '\'' + ", installedTracker='" + installedTracker + '\''
				+ ", openTracker='" + openTracker + '\''
				+ ", name='" + name + '\'' + ", clickTracker='" + clickTracker
				+ '\'' + ", expirationTime=" + expirationTime
				+ ", packageName='" + packageName + '\'' + ", builder="
				+ builder + ", localFileSize=" + localFileSize
				+ ", currentFileSize=" + currentFileSize + ", currentState="
				+ currentState + ", eTag='" + eTag + '\'' + '}';
	}

	@Override
	public boolean equals(Object obj) {
		// Items match only when this URL is non-null and the other's URL has the same characters.
		if (this.downLoadUrl != null && obj instanceof DownloadItem) {
			DownloadItem other = (DownloadItem) obj;
			return this.downLoadUrl.contentEquals(other.downLoadUrl);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes the URL so that equal items share a hash; with a null URL it falls back to
		// identity hashing, matching equals returning false.
		return this.downLoadUrl != null ? this.downLoadUrl.hashCode() : super.hashCode();
	}

}
