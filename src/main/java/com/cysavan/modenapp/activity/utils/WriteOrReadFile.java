/*
 * Keeps one UTF-8 text file per name in a cache folder under the app's file directory. writeFile
 * replaces the whole file. readFile returns the file's text, or null when the file is absent or
 * unreadable. Both methods print I/O errors and swallow them, so a failed write is silent to the
 * caller.
 */
package com.cysavan.modenapp.activity.utils;

import com.cysavan.modenapp.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地缓存: 每个名字一个文件
 */
public class WriteOrReadFile {

	private static File getFile(String name) {
		File dir = new File(MyApplication.getFileDir(), "cache");
		dir.mkdirs();
		return new File(dir, name);
	}

	public static void writeFile(String name, String content) {
		try {
			FileOutputStream out = new FileOutputStream(getFile(name));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String readFile(String name) {
		File file = getFile(name);
		if (!file.exists()) {
			return null;
		}
		try {
			return new String(StreamTool.read(new FileInputStream(file)), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
