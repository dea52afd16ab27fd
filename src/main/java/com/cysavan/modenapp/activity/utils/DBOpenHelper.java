/*
 * Creates the coupons.db database at version 1 with one coupon table holding an autoincrement id
 * and a name of up to 40 characters.
 */
package com.cysavan.modenapp.activity.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	public DBOpenHelper(Context context) {
		super(context, "coupons.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE coupon (personid integer primary key autoincrement,name varchar(40))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onupgrade");
		// Any version change drops the coupon table and recreates it empty, so stored rows are
		// lost on upgrade.
		db.execSQL("drop table coupon");
		db.execSQL("CREATE TABLE coupon (personid integer primary key autoincrement,name varchar(40))");
	}
}
