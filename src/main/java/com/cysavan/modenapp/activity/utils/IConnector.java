package com.cysavan.modenapp.activity.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * HTTP access contract. Each request returns the response body as a stream that the caller must
 * close. HttpHelper returns null for non-200 responses, and throws IOException on network failure.
 */
public interface IConnector {
	
	/**
	 *  判断网络状态
	 */
	boolean hasConnectivity();
	
	/**
	 * GET 请求
	 * @param url  请求地址  
	 * @throws IOException 
	 */
	InputStream doGet(String url) throws IOException;
	
	/**  
	 * GET 请求  
	 * @param fullUrl  请求地址  
	 * @param urlParams 参数 
	 * @throws IOException 
	 */
	InputStream doGet(String fullUrl, Map<String, Object> urlParams) throws IOException;
	
	/**  
	 * GET 请求
	 * @param fullUrl 请求地址  
	 * @param params 参数 
	 * @param headers 请求头
	 * @throws IOException
	 */
	InputStream doGet(String fullUrl, Map<String, Object> params, Map<String, String> headers) throws IOException;

	/**  
	 * POST 请求
	 * @param  host 请求地址  
	 * @param mapParams 参数 
	 * @param headers  请求头
	 * @throws IOException
	 */
	InputStream doPost(String host, Map<String, Object> mapParams, Map<String, String> headers) throws IOException;
	
	/**
	 * POST 请求 参数：PostData
	 * @param fullUrl  请求地址  
	 * @param param 参数 
	 * @param headers 请求头
	 * @throws IOException
	 */
	InputStream doPost(String fullUrl, String param, Map<String, String> headers) throws IOException;
	
	/**
	 * 释放HttpClient资源 
	 */
	void shutdown();
}
