/*
 * Runs downloads on a shared thread pool with at most one in-flight task per URL. download
 * registers a task in a concurrent map keyed by URL and submits it, and later calls for the same
 * URL only get a hasLoading event until the task's finally block removes the entry. Each task
 * fetches through the connector given to setHttpConnector, then reports loading, an optional
 * handle call with the stream, and a final status to its listener.
 */
package com.cysavan.modenapp.activity.utils;

import android.util.Log;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncDownloader {

	private IConnector mConnector = null;
	/**
	 * Double-checked lazy singleton; volatile makes the constructed instance visible to threads
	 * that skip the lock.
	 */
	private static volatile AsyncDownloader instance = null;

	private ThreadPool mThreadPool = new ThreadPool(2, 6, 100);

	public void setHttpConnector(IConnector conn) {
		this.mConnector = conn;
	}

	public static AsyncDownloader getInstance() {
		if (null == instance) {
			synchronized (AsyncDownloader.class) {
				if (null == instance) {
					instance = new AsyncDownloader();
				}
			}
		}
		return instance;
	}

	private ConcurrentHashMap<String, ThreadTask> mDownloadingThreadTaskHashMap = null;

	private AsyncDownloader() {

		mDownloadingThreadTaskHashMap = new ConcurrentHashMap<String, ThreadTask>();
	}

	public void shutdown() {
		if (mThreadPool != null) {
			mThreadPool.shutdown();
		}

	}

	/**
	 * 取消线程
	 * 
	 */
	public boolean cancel(String url) {
		// Only drops the URL's map entry and reports whether one existed; a task already submitted
		// still runs, and a new download for the same URL can start at once.
		Object obj = mDownloadingThreadTaskHashMap.remove(url);
		if (obj != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * async download
	 * 
	 * @param url
	 * @param listener
	 * 
	 */
	public void download(final String url, final DownloadListener listener) {

		ThreadTask task = mDownloadingThreadTaskHashMap.get(url);
		boolean isExecuteDownload = false;

		if (task == null) {

			synchronized (AsyncDownloader.class) {
				// Re-read under the class lock so two callers racing on the same URL create and
				// submit a single task; the task's finally block removes the entry under the same
				// lock.
				task = mDownloadingThreadTaskHashMap.get(url);
				if (task == null) {
					task = newThreadTask(url, listener);
					mDownloadingThreadTaskHashMap.put(url, task);
					isExecuteDownload = true;
				}
			}

		}
		if (isExecuteDownload) {

			listener.onEvent(url, DownloadListener.Status.starting);

			execute(task);

		} else {
			// The listener of this second call gets only this event; later events for the URL go
			// to the listener of the call that created the task.
			listener.onEvent(url, DownloadListener.Status.hasLoading);

		}

	}

	private void execute(ThreadTask task) {

		mThreadPool.execute(task);

	}

	private ThreadTask newThreadTask(final String url,
			final DownloadListener listener) {

		ThreadTask task = new ThreadTask() {

			@Override
			public void run() {

				DownloadListener.Status status = DownloadListener.Status.loading;
				listener.onEvent(url, status);
				InputStream in = null;
				try {

					in = mConnector.doGet(url);
					if (in == null) {
						status = DownloadListener.Status.error;

					} else {
						status = DownloadListener.Status.finished;
					}

				} catch (Exception e) {
					e.printStackTrace();
					 Log.d("AsyncDownloader", "error.url=" + url);
					status = DownloadListener.Status.error;
				} finally {
					synchronized (AsyncDownloader.class) {
						// Removing before notifying lets the listener start a fresh download of
						// the same URL from inside its callbacks.
						mDownloadingThreadTaskHashMap.remove(url);
					}

					 Log.d("AsyncDownloader", status + "_url=" + url);
					if (DownloadListener.Status.finished == status) {

						// The stream is handed to the listener and is not closed here.
						listener.handle(url, in);

					}

					listener.onEvent(url, status);

				}

			}

			@Override
			public int compareTo(ThreadTask another) {

				// Reversed comparison: a task with a later currentTime orders before an earlier
				// one.
				return another.currentTime.compareTo(currentTime);
			}

		};

		return task;
	}
}
