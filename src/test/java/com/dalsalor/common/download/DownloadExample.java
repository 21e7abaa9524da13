/*
 * Drives the manager against real URLs under Robolectric. Each URL is enqueued with one shared
 * listener and saved under the text after its last '/'. The main looper is then pumped until every
 * URL has ended through fail, filish or canceled, and the size of each file is printed.
 */
package com.dalsalor.common.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example, playing the app's part:
 * mvn test -Dtest=DownloadExample -Durls="URL1 URL2 ..." -Ddir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {
	@Test
	public void download() throws InterruptedException {
		YPDownLoadManager manager = YPDownLoadManager.getInstance(RuntimeEnvironment.getApplication());
		// DownloadTask reads this static field only when each task runs, so setting it after
		// getInstance still applies.
		YPDownLoadManager.DOWNLOAD_DIR = System.getProperty("dir");
		// Trimming before splitting on whitespace runs keeps a leading space from producing an
		// empty URL.
		String[] urls = System.getProperty("urls").trim().split("\\s+");
		// Written only by callbacks on the main looper, which this same thread drives through
		// idle().
		final Set<String> ended = new HashSet<String>();
		IDownloadListener listener = new IDownloadListener() {
			public void startDown(String url, long total, long pos) {
				System.out.println("startDown " + url + " total=" + total + " pos=" + pos);
			}

			public void downding(String url, long pos, long total) {
				System.out.println("downding " + url + " " + pos + "/" + total);
			}

			public void fail(String url, int code, String msg) {
				System.out.println("fail " + url + " code=" + code + " " + msg);
				ended.add(url);
			}

			public void filish(String url, File file) {
				System.out.println("filish " + url + " -> " + file);
				ended.add(url);
			}

			public void canceled(String url) {
				System.out.println("canceled " + url);
				ended.add(url);
			}
		};
		for (String url : urls) {
			// With no '/' in the URL, lastIndexOf gives -1 and the whole URL becomes the file
			// name.
			manager.enqueue(new Request(url, url.substring(url.lastIndexOf('/') + 1), listener));
		}
		// Robolectric runs main-looper callbacks only when the looper is idled, so without this
		// loop no listener call would ever arrive.
		while (ended.size() < urls.length) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (String url : urls) {
			File file = new File(YPDownLoadManager.DOWNLOAD_DIR, url.substring(url.lastIndexOf('/') + 1));
			System.out.println(file + " " + (file.exists() ? file.length() + " bytes" : "missing"));
		}
	}
}
