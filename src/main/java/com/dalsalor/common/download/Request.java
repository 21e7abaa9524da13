package com.dalsalor.common.download;

/**
 * One download: the URL, the file's name under YPDownLoadManager.DOWNLOAD_DIR and its listener.
 */
public class Request {
	private static final int MAX_RETRY_TIMES = 10;
	private String url;
	private String apkName;
	private IDownloadListener listener;
	private int currentTimes = 0;

	public Request(String url, String apkName, IDownloadListener listener) {
		this.url = url;
		this.apkName = apkName;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public String getApkName() {
		return apkName;
	}

	public IDownloadListener getListener() {
		return listener;
	}

	public void setListener(IDownloadListener listener) {
		this.listener = listener;
	}

	public int getCurrentTimes() {
		return currentTimes;
	}

	/**
	 * Counts one more try while fewer than MAX_RETRY_TIMES retries were made.
	 */
	public boolean tryNext() {
		if (currentTimes < MAX_RETRY_TIMES) {
			currentTimes++;
			return true;
		}
		return false;
	}
}
