/*
 * Turns a response stream into a JSON object and sets the result to 200 only when parsing
 * succeeds.
 */
package com.cysavan.modenapp.activity.utils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器的应答: 读到 JSON 时结果为 200
 */
public class BizResponse {

	private int resultValue;
	private JSONObject rawResponse;

	public static BizResponse in2Response(InputStream in) throws IOException {
		if (in == null) {
			// A null stream gives a null response rather than an empty one.
			return null;
		}
		BizResponse response = new BizResponse();
		try {
			response.rawResponse = new JSONObject(new String(StreamTool.read(in), "UTF-8"));
			response.resultValue = 200;
		} catch (JSONException e) {
			// Invalid JSON leaves resultValue at 0 and rawResponse null, while read errors
			// propagate as IOException.
			e.printStackTrace();
		}
		return response;
	}

	public int getResultValue() {
		return resultValue;
	}

	public JSONObject getRawResponse() {
		return rawResponse;
	}

	@Override
	public String toString() {
		return resultValue + " " + rawResponse;
	}
}
