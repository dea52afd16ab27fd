package com.cysavan.modenapp.activity.utils;

import java.io.InputStream;

public interface DownloadListener {
	/**
	 * 回调处理下载的数据 
	 * @param url
	 * @param ins
	 */
	public void handle(String url,InputStream ins);
	
	/**
	 * 返回下载状态 
	 * @param url  
	 * @param status 
	 */
	public void onEvent(String url,Status status); 
	
	/**
	 * Statuses passed to onEvent for the url being downloaded.
	 */
	public enum Status{starting, loading,finished,error, hasLoading};
}
