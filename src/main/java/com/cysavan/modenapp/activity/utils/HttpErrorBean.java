/*
 * Wraps the JSON body of a failed request, which may be null.
 */
package com.cysavan.modenapp.activity.utils;

import org.json.JSONObject;

/**
 * 请求失败时服务器的应答(可能为空)
 */
public class HttpErrorBean {

	private JSONObject error;

	public HttpErrorBean(JSONObject error) {
		this.error = error;
	}

	public JSONObject getError() {
		return error;
	}
}
