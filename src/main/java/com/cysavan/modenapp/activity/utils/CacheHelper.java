/*
 * Shared cache facade that sends string, image and page records to a database-backed cache and
 * streams to a file cache. The single instance is built in a static initializer from the
 * application context, so MyApplication.mContext must be set before this class is first used.
 */
package com.cysavan.modenapp.activity.utils;

import android.content.Context;

import com.cysavan.modenapp.MyApplication;

import java.io.InputStream;

public class CacheHelper implements ICache {
	public static String PageId="";
	public static Integer KPI=0;
	
	private FileCache mFileCache;
	private DBCache mDBCache;

	public static CacheHelper instance;

	static {
		if (instance == null) {
			instance = new CacheHelper(MyApplication.mContext);
		}
	}

	private CacheHelper(Context context) {
		init(context);
	}

	public void init(Context context) {
		mFileCache = new FileCache(context);
		mDBCache = new DBCache(context);
	}

	@Override
	public void clear() {
		if (mFileCache != null) {
			mFileCache.clear();
		}
		if (mDBCache != null) {
			mDBCache.clear();
		}
	}

	@Override
	public String get(String id) {
		// A null id or a missing DB cache yields null without a lookup.
		if (mDBCache != null && id != null) {
			return mDBCache.get(id);
		}

		return null;
	}

	@Override
	public String get(String id, long expired) {
		if (mDBCache != null && id != null) {
			return mDBCache.get(id, expired);
		}
		return null;
	}

	@Override
	public String[] imgget(String id,Integer size) {
		// Image and page record calls go straight to the DB cache; their arguments are not
		// screened here.
		return mDBCache.imgget(id,size);
	}

	@Override
	public void imgset(String id,Integer size,String md5) {
		mDBCache.imgset(id,size,md5);
	}
	@Override
	public String[] pagegetmax() {
		return mDBCache.pagegetmax();
	}
	@Override
	public void pageset(String id,Integer kpi,String content) { 
		mDBCache.pageset(id,kpi,content);
	}

	@Override
	public InputStream getInputStream(String fileName) {
		if (fileName == null) {
			return null;
		}
		return mFileCache.getInputStream(fileName);
	}

	@Override
	public void set(String id, String value) {
		// When id or value is null nothing is stored and the call returns silently.
		if (mDBCache != null && id != null && value != null) {
			mDBCache.set(id, value);
		}
	}

	@Override
	public boolean setInputStream(String fileName, InputStream iStream) {
		// Returns false without writing when the stream is null or the file cache is absent.
		if (iStream != null) {
			if (mFileCache != null) {
				return mFileCache.setInputStream(fileName, iStream);
			}
		}
		return false;
	}

}
