/*
 * Holds an API path and its named parameters, with the parameters kept in insertion order.
 */
package com.cysavan.modenapp.activity.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求: 接口路径 + 参数
 */
public class BizRequest {

	private String apiUrl;
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void addRequest(String key, Object value) {
		// Putting an existing key replaces its value but keeps the key's original position.
		params.put(key, value);
	}

	public Map<String, Object> toMap() {
		// Returns the live map, not a copy.
		return params;
	}

	@Override
	public String toString() {
		return apiUrl + " " + params;
	}
}
