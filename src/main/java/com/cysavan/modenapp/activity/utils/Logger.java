/*
 * Pass-through to Log.i with the given tag.
 */
package com.cysavan.modenapp.activity.utils;

import android.util.Log;

public class Logger {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
