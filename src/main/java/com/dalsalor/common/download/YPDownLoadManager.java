/*
 * A process-wide download queue that takes Request objects keyed by URL and runs each one as a
 * DownloadTask on a fixed thread pool. enqueue drops URLs already present in urls, queues the
 * request, and calls next while fewer than MAX_DOWNLOAD_TASK tasks are counted as running. next
 * starts one queued request, records it in taskMap and requestMap, and increments runingTask. The
 * inner Listener receives each task's progress, finish, error and cancel callbacks and forwards
 * them to the request's IDownloadListener. On finish, error or cancel it removes that URL's state
 * and calls next, so the queue drains one slot at a time. Only enqueue and cancelListener lock on
 * this.
 */
package com.dalsalor.common.download;

import android.content.Context;
import android.util.Log;

import com.dalsalor.common.utils.Constant;
import com.dalsalor.common.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.simple.eventbus.EventBus;

public class YPDownLoadManager {
	/**
	 * Created lazily by getInstance; the Context from the first call is the one kept.
	 */
	private static YPDownLoadManager instance;
	private Context mContext;
	public static String DOWNLOAD_DIR = Constant.DOWNLOAD_PATH;
	/**
	 * The pool size is read once, when exec is built with the instance. Changing this value later
	 * moves the enqueue threshold but not the number of threads.
	 */
	public static int MAX_DOWNLOAD_TASK = 10;
	public ExecutorService exec = Executors
			.newFixedThreadPool(MAX_DOWNLOAD_TASK);
	public String TAG = "YPDownLoadManager";
	public Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
	public Map<String, Request> requestMap = new HashMap<String, Request>();
	/**
	 * Every URL that is queued or running; enqueue uses it to reject duplicates, and each removal
	 * path clears it.
	 */
	public Set<String> urls = new HashSet<String>();
	/**
	 * Per URL, the largest total length reported during progress, plus a retry count; filish
	 * compares both against the finished file.
	 */
	private Map<String, LengthModel> lengthMap = new HashMap<String, LengthModel>();

	/**
	 * Raised in next; lowered in filish, onIOException and cancel for a running task.
	 */
	public int runingTask = 0;

	Queue<Request> queue = new LinkedBlockingQueue<Request>();
	Queue<String> cancelQueue = new LinkedBlockingQueue<String>();

	private YPDownLoadManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Later calls ignore their Context argument once an instance exists.
	 */
	public static YPDownLoadManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new YPDownLoadManager(mContext);
		}
		return instance;
	}

	public static void setInstance(YPDownLoadManager instance) {
		YPDownLoadManager.instance = instance;
	}

	/**
	 * next gives every task its own Listener, but all of them share the manager's maps, set and
	 * counter.
	 */
	class Listener {
		public void startDown(String url, long total, long pos) {
			Log.d(TAG, "" + url);
			Log.d(TAG, "size=" + requestMap.keySet().size());
			IDownloadListener l = requestMap.get(url).getListener();
			if (l != null) {
				l.startDown(url, total, pos);
			}
		}

		public void downding(String url, long pos, long total) {
			// Keeps only the maximum total. For example, reports of 5000 then 4000 leave 5000
			// stored.
			LengthModel model = lengthMap.get(url);
			if (model != null) {
				if (model.getLength() < total)
					model.setLength(total);
			} else {
				model = new LengthModel();
				model.setUrl(url);
				model.setLength(total);
				lengthMap.put(url, model);
			}

			Request request = requestMap.get(url);
			if (request != null) {
				IDownloadListener l = request.getListener();
				if (l != null) {
					l.downding(url, pos, total);
				} else {
					Log.e(TAG, "无Listener");
				}
			}
		}

		/**
		 * Clears every trace of the URL first, so that the re-enqueue below is not rejected as a
		 * duplicate. The request's tryNext decides whether another attempt is allowed.
		 */
		public void onIOException(String url, Exception e) {
			LogUtils.e("onIOException", url);
			Request request = requestMap.get(url);
			if (request != null) {
				requestMap.remove(url);
				taskMap.remove(url);
				urls.remove(url);
				runingTask--;
				if (request.tryNext()) {
					Log.e(TAG, "重试次数:" + request.getCurrentTimes());
					enqueue(request);
					// Fills the slot freed by the decrement above with the next queued request, if
					// one exists.
					next();
				} else {
					IDownloadListener listener = request.getListener();
					if (listener != null) {
						listener.fail(request.getUrl(), 1, "重试10次都异常了");
					}
				}
			} else {
				LogUtils.e("onIOException", "request ==null");
			}
		}

		/**
		 * With a largest reported length of 10000 and a file of 8000 bytes, the request is
		 * re-enqueued and tryTimes goes from 0 to 1. Once tryTimes has reached 3, the short file
		 * is reported as finished anyway. With no listener, the file path is posted on the
		 * EventBus tag "download_task_install".
		 */
		public void filish(String url, File file) {
			Log.e(TAG, "finish");
			Request request = requestMap.get(url);
			LogUtils.e("request", request);
			if (request != null) {
				IDownloadListener listener = request.getListener();
				runingTask--;
				requestMap.remove(url);
				taskMap.remove(url);
				urls.remove(url);
				LengthModel model = lengthMap.get(url);
				LogUtils.e("LengthModel", model.getLength());
				LogUtils.e("file", file.length());
				// The file is shorter than the largest reported length: retry up to 3 times
				if (model.getLength() > file.length()) {
					if (model.getTryTimes() < 3) {
						model.setTryTimes(model.getTryTimes() + 1);
						enqueue(request);
					} else {
						lengthMap.remove(url);
						if (listener != null) {
							listener.filish(url , file);
						}else{
							EventBus.getDefault().post(file.getAbsolutePath(), "download_task_install");
						}
					}
				} else {
					lengthMap.remove(url);
					if (listener != null) {
						listener.filish(url , file);
					}else{
						EventBus.getDefault().post(file.getAbsolutePath(), "download_task_install");
					}
				}
			} else {
				Log.e(TAG, "finish request ==null");
			}
			next();
		}

		/**
		 * Does not touch runingTask or taskMap; cancel() already removed the task and lowered the
		 * counter.
		 */
		public void canceled(String url) {
			Log.e(TAG, "canceled:" + url);
			Request request = requestMap.get(url);
			if (request != null) {
				IDownloadListener l = request.getListener();
				requestMap.remove(url);
				urls.remove(url);
				if (l != null) {
					l.canceled(url);
				} else {
					Log.e(TAG, "l is null");
				}
			}
			next();
		}
	}

	/**
	 * 添加下载任务
	 */
	public String enqueue(Request request) {
		// A URL not starting with "http" is rejected with null; otherwise the URL is returned,
		// including for duplicates.
		if (!request.getUrl().startsWith("http")) {
			Log.e("xxx", "下载地址异常");
			return null;
		}
		Log.e(TAG, "enqueue:" + request.getUrl());
		Log.e(TAG, "runtask: " + runingTask);
		synchronized (this) {
			// A duplicate is not queued again, so the new request's listener is not attached;
			// resetListner can rebind one.
			if (urls.contains(request.getUrl())) {
				return request.getUrl();
			} else {
				urls.add(request.getUrl());
				queue.add(request);
				// With all slots busy, the request waits until a finish, failure or cancel
				// callback calls next.
				if (runingTask < MAX_DOWNLOAD_TASK) {
					next();
				}
				Log.e(TAG, "enqueue:" + queue.size());
				return request.getUrl();
			}
		}

	}
	
	public boolean isExistTask(String url){
		Log.e(TAG, url);
		Iterator<String> iterator = urls.iterator();
		while(iterator.hasNext()){
			Log.e(TAG, "-> " + iterator.next());
		}
		return urls.contains(url);
	}

	/**
	 * Starts at most one request per call. Any older task still mapped to the same URL is
	 * cancelled before it is replaced.
	 */
	private void next() {
		if (!queue.isEmpty()) {
			Request request = queue.poll();

			DownloadTask task = new DownloadTask(request.getUrl(),
					new Listener());

			runingTask++;
			DownloadTask downloadTask = taskMap.get(request.getUrl());
			if (downloadTask != null) {
				if (!downloadTask.isCancelled()) {
					downloadTask.cancel(true);
				}
			}
			taskMap.put(request.getUrl(), task);
			requestMap.put(request.getUrl(), request);
			LogUtils.e("去执行下载任务", request.getUrl() + "-" + request);
			LogUtils.e("去执行下载任务",request.getApkName());
			// The request's apk name is passed as the task's only execute argument.
			task.executeOnExecutor(exec, new String[] { request.getApkName() });
			Log.d(TAG, "" + request.getUrl());
		}
		Log.d(TAG, "size=" + requestMap.keySet().size());
	}

	/**
	 * A running task is removed from taskMap, counted down and cancelled. A queued request with
	 * that URL is dropped from both queue and urls.
	 */
	public void cancel(String url) {
		Log.e(TAG, "call cancel:" + url);
		DownloadTask task = taskMap.remove(url);
		if (task != null) {
			runingTask--;
			task.cancel(true);
			urls.remove(url);
		} else {
			Iterator<Request> it = queue.iterator();// 带泛型的写法
			while (it.hasNext()) {
				Request request = it.next();
				Log.e(TAG, "call cancel =>" + request.getUrl());
				if (request.getUrl().equals(url)) {
					// LinkedBlockingQueue iterators are weakly consistent, so removing through the
					// queue while iterating does not throw ConcurrentModificationException.
					queue.remove(request);
					urls.remove(request.getUrl());
					Log.e(TAG, "remove =>" + request.getUrl());
				}
			}
		}
	}

	/**
	 * Detaches the listener but leaves the download running. A later finish then goes to the
	 * EventBus post in filish.
	 */
	public void cancelListener(String url) {
		Log.e(TAG, "Call Cancel Listener:" + url);
		cancelQueue.add(url);
		synchronized (this) {
			nextCancel();
		}
	}

	/**
	 * Drains cancelQueue recursively, one URL per call. Only requests in requestMap, meaning
	 * running ones, lose their listener; queued requests keep theirs.
	 */
	private void nextCancel() {
		if (!cancelQueue.isEmpty()) {
			String url = cancelQueue.poll();
			Request request = requestMap.get(url);
			if (request != null) {
				request.setListener(null);
			}
			nextCancel();
		}
	}

	/**
	 * 重新绑定Listener
	 */
	public void resetListner(String url, IDownloadListener l) {
		// Rebinds both the running request and any queued request with this URL, covering
		// whichever state the download is in.
		Request request = requestMap.get(url);
		if (request != null) {
			request.setListener(l);
		}

		Iterator<Request> it = queue.iterator();// 带泛型的写法
		while (it.hasNext()) {
			Request request1 = it.next();
			if (request1.getUrl().equals(url)) {
				request1.setListener(l);
			}
		}
	}

}
