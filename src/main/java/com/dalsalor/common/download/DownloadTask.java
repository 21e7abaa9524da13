/*
 * Downloads `url` on a background thread into a file under DOWNLOAD_DIR, named by the first
 * execute argument, and resumes with a Range request from the length already on disk.
 * doInBackground publishes (pos, total) pairs. The first pair goes to startDown and every later
 * pair to downding. An IOException is kept in a field and reported in onPostExecute in place of
 * filish. A cancelled task reports only canceled.
 */
package com.dalsalor.common.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes the body of url to DOWNLOAD_DIR/apkName on the pool. Every call into the manager's
 * Listener happens on the main thread.
 */
public class DownloadTask extends AsyncTask<String, Long, File> {
	private String url;
	private YPDownLoadManager.Listener listener;
	/**
	 * Set on the background thread and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground has returned.
	 */
	private IOException exception;
	/**
	 * Read and written only in onProgressUpdate on the main thread, so the first published pair
	 * can be told apart from the rest.
	 */
	private boolean started = false;

	public DownloadTask(String url, YPDownLoadManager.Listener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected File doInBackground(String... params) {
		File dir = new File(YPDownLoadManager.DOWNLOAD_DIR);
		dir.mkdirs();
		File file = new File(dir, params[0]);
		HttpURLConnection conn = null;
		try {
			// The resume point is the bytes already on disk, or 0 when the file is missing.
			long pos = file.length();
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (pos > 0) {
				conn.setRequestProperty("Range", "bytes=" + pos + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			// Any success other than 206 carries the whole body, so writing restarts at 0 and the
			// file is truncated. For example, 5000 bytes on disk and a 200 reply set pos back to
			// 0.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				pos = 0;
			}
			long length = conn.getContentLengthLong();
			// An unknown length stays -1. Otherwise the total is the kept bytes plus the rest, for
			// example 5000 + 15000 = 20000.
			long total = length < 0 ? -1 : pos + length;
			// This first pair is published before any body is read, so startDown always gets the
			// starting position.
			publishProgress(pos, total);
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, pos > 0)) {
				byte[] buffer = new byte[8192];
				int read;
				// Checking isCancelled before each read stops writing soon after cancel and leaves
				// a partial file to resume from.
				while (!isCancelled() && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					pos += read;
					publishProgress(pos, total);
				}
			}
			publishProgress(pos, total);
		} catch (IOException e) {
			exception = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return file;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (started) {
			listener.downding(url, values[0], values[1]);
		} else {
			started = true;
			// startDown takes (total, pos), so the published pair is passed in reverse order.
			listener.startDown(url, values[1], values[0]);
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (exception != null) {
			listener.onIOException(url, exception);
		} else {
			listener.filish(url, file);
		}
	}

	@Override
	protected void onCancelled(File file) {
		listener.canceled(url);
	}
}
