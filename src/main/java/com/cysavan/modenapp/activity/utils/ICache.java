package com.cysavan.modenapp.activity.utils;

import java.io.InputStream;

/**
 * Cache contract for string values, page records and image records. Expiry times passed to get are
 * in seconds.
 */
public interface ICache {
	/**
	 * 获取指定key的值
	 * 
	 * @param key
	 */
	String get(String key);

	/**
	 * 设置键值对
	 * 
	 * @param key
	 * @param value
	 */
	void set(String key, String value);
	
	
	 /**
     * 设置页面缓存
     * @param id
     * @param kpi
     * @param content
     */
    void pageset(String id,Integer kpi,String content);
    
    /**
     * 设置图片缓存
     * @param id
     * @param size
     * @param md5
     */
    void imgset(String id,Integer size,String md5);

	/**
	 * 获取指定key的值，不获取时间超过指定时间（expired）的数据
	 * 
	 * @param key
	 * @param expired
	 *            缓存有效时间，单位为秒
	 */
	String get(String key, long expired);
	
	  /**
     * 获取kpi最大的页面
     */
    String[] pagegetmax();
    
    /**
     * 
     * @param pageid
     * @param size
     */
    String[] imgget(String pageid,Integer size);

	/**
	 * 清除缓存
	 */
	void clear();

	/**
	 * Returns whether the stream was stored.
	 */
	boolean setInputStream(String key, InputStream ins);

	/**
	 * Null when nothing is stored for the key.
	 */
	InputStream getInputStream(String key);
}
