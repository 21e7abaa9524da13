package com.dalsalor.common.download;

import java.io.File;

/**
 * Callbacks of one download, all on the main thread.
 */
public interface IDownloadListener {
	void startDown(String url, long total, long pos);

	void downding(String url, long pos, long total);

	void fail(String url, int code, String msg);

	void filish(String url, File file);

	void canceled(String url);
}
