/*
 * Application that publishes itself as a static context when created, chooses the directory for
 * downloads and cache, and holds a list of activities.
 */
package com.cysavan.modenapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	public static Context mContext;
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	/**
	 * 下载文件和本地缓存的目录
	 */
	public static String getFileDir() {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files directory is used then.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	public void addActvity(Activity activity) {
		activities.add(activity);
	}

	public void removeActvity(Activity activity) {
		activities.remove(activity);
	}
}
