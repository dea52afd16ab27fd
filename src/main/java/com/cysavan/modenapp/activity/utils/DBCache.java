/*
 * Keeps three SQLite tables in one file under the app cache directory: a key/value string cache,
 * an image record cache keyed by id with a size and md5, and a page cache with a kpi score and
 * content. Each database method is synchronized on the instance, opens its own connection through
 * openR or openW, and closes it before returning, so no connection is shared between calls. Writes
 * look up the row and then update or insert it inside a transaction. Reads can filter by age, and
 * clear drops aged rows and low-kpi pages. Failures are printed and swallowed, so callers see
 * null, empty or unchanged results instead of exceptions.
 */
package com.cysavan.modenapp.activity.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;

public class DBCache implements ICache {
	private Context mContext = null;
	private String mDataBaseName = null;

	public DBCache(Context ct) {
		this.mContext = ct;
		// The database lives in the cache directory, where the file may disappear; openR and openW
		// recreate the file and its tables whenever it is missing.
		mDataBaseName = mContext.getCacheDir().getAbsolutePath() + "/dbcache.db";
	}

	public synchronized String get(String key) {
		// An expiredTime of 0 turns off the age check, so any stored value for the key is
		// returned.
		return get(key, 0l);
	}

	public synchronized void set(String key, String value) {
		SQLiteDatabase db = null;
		String[] columns = {"objectkey", "objectvalue"};
		Cursor cui = null;
		try {
			db = openW();
			db.beginTransaction();
			// The cache table has no key constraint on objectkey, so the row is looked up first
			// and then updated in place or inserted; both steps run in one transaction so the
			// check and the write stay together.
			cui = db.query(S_CACHE_TABENAME, columns, "objectkey=?", new String[]{key}, null, null, null);
			if (cui.moveToFirst()) {
				cui.close();
				// Updating also resets inserttime, so a rewritten value starts a fresh age window
				// for get and clear.
				db.execSQL("update cache set objectvalue =?,inserttime=datetime('now') where objectkey=? ", new String[]{value, key});
			} else {
				cui.close();
				db.execSQL("insert into cache (objectkey,objectvalue,inserttime)values(?,?,datetime('now')) ", new String[]{key, value});
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cui != null)
				cui.close();

			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	public synchronized void imgset(String id, final Integer size, final String md5) {
		SQLiteDatabase db = null;
		String[] columns = {"imgid", "size", "md5"};
		Cursor cui = null;
		try {
			db = openW();
			db.beginTransaction();
			// imgid is the primary key of imgcache; choosing update or insert here lets a repeated
			// id refresh size, md5 and time instead of failing the insert.
			cui = db.query(IMG_CACHE_TABENAME, columns, "imgid=?", new String[]{id}, null, null, null);
			if (cui.moveToFirst()) {
				cui.close();
				db.execSQL("update imgcache set size =?,md5=?,inserttime=datetime('now') where imgid=? ", new Object[]{size, md5, id});
			} else {
				cui.close();
				db.execSQL("insert into imgcache (imgid,size,md5,inserttime)values(?,?,?,datetime('now')) ", new Object[]{id, size, md5});
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cui != null)
				cui.close();

			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	public synchronized void pageset(String pageid, final Integer kpi, final String content) {
		SQLiteDatabase db = null;
		String[] columns = {"pageid", "kpi", "content"};
		Cursor cui = null;
		try {
			db = openW();
			db.beginTransaction();
			cui = db.query(PAGE_CACHE_TABENAME, columns, "pageid=?", new String[]{pageid}, null, null, null);
			if (cui.moveToFirst()) {
				cui.close();
				// An existing page only gets its kpi and time refreshed; the stored content is
				// kept and the content argument is ignored.
				db.execSQL("update pagecache set kpi =?,inserttime=datetime('now') where pageid=? ", new Object[]{kpi, pageid});
			} else {
				cui.close();
				// With null content a missing page is not created; the early return skips
				// setTransactionSuccessful, and since nothing was written the finally block ends
				// the transaction with no change.
				if (content == null)
					return;
				db.execSQL("insert into pagecache (pageid,kpi,content,inserttime)values(?,?,?,datetime('now')) ", new Object[]{pageid, kpi, content});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cui != null)
				cui.close();

			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	public synchronized String get(String key, long expiredTime) {
		String value = null;
		String[] columns = {"objectvalue"};
		String selection = "objectkey=? ";
		// expiredTime大于0时才进行有限判断
		if (expiredTime > 0) {
			// The age is the seconds between now and inserttime; for example expiredTime 3600
			// keeps only rows written within the last hour.
			selection += "and (strftime('%s','now') - strftime('%s',inserttime))<=" + expiredTime;
		}

		SQLiteDatabase db = null;
		Cursor cui = null;
		try {
			db = openR();
			cui = db.query(S_CACHE_TABENAME, columns, selection, new String[]{key}, null, null, null);
			if (cui.moveToFirst()) {
				value = cui.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cui != null) {
				cui.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return value;
	}

	public synchronized String[] imgget(String id, final Integer size) {

		// Both slots stay null when no row matches; slot 0 holds the stored md5 and slot 1 says
		// whether the cached size is below the requested size.
		String[] value = new String[2];
		String[] columns = {"md5", "size"};
		String selection = "imgid=? ";
		SQLiteDatabase db = null;
		Cursor cui = null;
		try {
			db = openR();
			cui = db.query(IMG_CACHE_TABENAME, columns, selection, new String[]{id}, null, null, null);
			if (cui.moveToFirst()) {
				value[0] = cui.getString(0);
				int cachedSize = cui.getInt(1);
				// For example a cached size of 200 with size 100 gives "false", and a cached size
				// of 50 with size 100 gives "true".
				if (cachedSize >= size)
					value[1] = "false";
				else
					value[1] = "true";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cui != null) {
				cui.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return value;
	}

	public synchronized String[] pagegetmax() {
		String kpi = null;
		String content = null;
		String pageid = null;

		String[] columns = {"max(kpi)"};
		String[] rcolumns = {"pageid", "content"};
		String selection = "kpi = ? ";
		Cursor kcui = null;
		Cursor pcui = null;
		SQLiteDatabase db = null;
		try {
			db = openR();
			// max(kpi) is read as text and passed back as a bind argument to find the page holding
			// that score; if several pages share it, the first returned row is used.
			kcui = db.query(PAGE_CACHE_TABENAME, columns, null, null, null, null, null);
			if (kcui.moveToFirst()) {
				kpi = kcui.getString(0);
			}
			if (kpi != null) {
				pcui = db.query(PAGE_CACHE_TABENAME, rcolumns, selection, new String[]{kpi}, null, null, null, null);
				if (pcui.moveToFirst()) {
					content = pcui.getString(1);
					pageid = pcui.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (kcui != null) {
				kcui.close();
			}
			if (pcui != null) {
				pcui.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// A missing page or content of 10 characters or fewer yields two empty strings; content of
		// 8 characters, for example, is treated as no page.
		if (pageid == null || content == null || content.length() <= 10)
			return new String[]{"", ""};
		else
			return new String[]{pageid, content};
	}

	public synchronized void clear() {
		deleteDB();
	}

	private void openOrCreateDatabase() {
		SQLiteDatabase db;
		db = SQLiteDatabase.openDatabase(mDataBaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		// Rows written by this class always set inserttime to datetime('now') explicitly, so these
		// column defaults are not used by its own writes.
		String sqlStrCache = "CREATE TABLE IF NOT EXISTS cache (objectkey VARCHAR,objectvalue VARCHAR ,inserttime  TIMESTAMP default (datetime('now', 'unixepoch','localtime')) );";
		db.execSQL(sqlStrCache);

		String sqlImgCache = "CREATE TABLE IF NOT EXISTS imgcache (imgid VARCHAR PRIMARY KEY,size Integer ,md5 VARCHAR,inserttime  TIMESTAMP default (datetime('now', 'unixepoch','localtime')) );";
		db.execSQL(sqlImgCache);

		String sqlPageCache = "CREATE TABLE IF NOT EXISTS pagecache (pageid VARCHAR,kpi Integer default 0,content VARCHAR,inserttime  TIMESTAMP default (datetime('now', 'unixepoch','localtime')) );";
		db.execSQL(sqlPageCache);

		db.close();
	}

	// 用只读方式打开数据库
	private SQLiteDatabase openR() {
		File file = new File(mDataBaseName);
		// A missing file triggers table creation through a separate connection that is closed
		// before the read-only one opens.
		if (!file.exists()) {
			openOrCreateDatabase();
		}
		return SQLiteDatabase.openDatabase(mDataBaseName, null, SQLiteDatabase.OPEN_READONLY);
	}

	private SQLiteDatabase openW() {
		File file = new File(mDataBaseName);
		if (!file.exists()) {
			openOrCreateDatabase();
		}
		return SQLiteDatabase.openDatabase(mDataBaseName, null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static final String S_CACHE_TABENAME = "cache";

	private static final String IMG_CACHE_TABENAME = "imgcache";

	private static final String PAGE_CACHE_TABENAME = "pagecache";

	private void deleteDB() {
		SQLiteDatabase db = null;
		try {
			db = openW();
			// 259200 seconds is 3 days for key/value rows, and 604800 below is 7 days for image
			// rows.
			db.delete(S_CACHE_TABENAME, "(strftime('%s','now') - strftime('%s',inserttime))>=259200", null);  // 删除api缓存时间过期数据
			String sqlImgCache = "delete from imgcache where (strftime('%s','now') - strftime('%s',inserttime))>=604800;";
			db.execSQL(sqlImgCache);

			// Sets an existing row for CacheHelper.PageId to the current CacheHelper.KPI, so the
			// kpi filter below keeps that page; with null content no page is inserted.
			pageset(CacheHelper.PageId, CacheHelper.KPI, null);
			// Every page whose kpi is below CacheHelper.KPI is deleted.
			db.delete(PAGE_CACHE_TABENAME, " kpi < ? ", new String[]{String.valueOf(CacheHelper.KPI)});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	@Override
	public boolean setInputStream(String key, InputStream ins) {
		// Streams are not kept by this cache: the call reports true without reading ins, and
		// getInputStream always returns null.
		return true;
	}

	@Override
	public InputStream getInputStream(String key) {

		return null;
	}

}
