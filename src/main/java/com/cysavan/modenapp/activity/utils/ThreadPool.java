/*
 * Wraps a ThreadPoolExecutor whose waiting tasks sit in a priority queue ordered by ThreadTask's
 * compareTo.
 */
package com.cysavan.modenapp.activity.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池: 等待的任务按 ThreadTask 的顺序执行
 */
public class ThreadPool {

	private ThreadPoolExecutor mExecutor;

	public ThreadPool(int corePoolSize, int maximumPoolSize, int queueSize) {
		// PriorityBlockingQueue is unbounded, so queueSize only sets its initial capacity; idle
		// threads above the core size stop after 60 seconds.
		mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(queueSize));
	}

	public void execute(ThreadTask task) {
		mExecutor.execute(task);
	}

	public void shutdown() {
		mExecutor.shutdown();
	}
}
