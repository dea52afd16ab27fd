/*
 * Runnable task that subclasses make comparable, stamped with System.nanoTime when constructed.
 */
package com.cysavan.modenapp.activity.utils;

/**
 * 线程池任务: 按创建时间排序, 新任务先执行
 */
public abstract class ThreadTask implements Runnable, Comparable<ThreadTask> {

	public Long currentTime = System.nanoTime();

}
