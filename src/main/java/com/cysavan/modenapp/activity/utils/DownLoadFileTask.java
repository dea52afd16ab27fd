/*
 * Downloads the file at a URL into a local path over HttpURLConnection and feeds the running byte
 * count into the progress dialog. getFile blocks its thread until the copy ends. stop, called from
 * another thread, sets the volatile flag that the copy loop checks before each read; a false flag
 * ends the loop, and getFile then throws instead of returning the partly written file.
 */
package com.cysavan.modenapp.activity.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件, 在进度框中显示进度
 */
public class DownLoadFileTask {

	private String path;
	private String filepath;
	private ProgressDialog pd;
	private volatile boolean flag;

	public DownLoadFileTask(String path, String filepath, ProgressDialog pd, boolean flag) {
		this.path = path;
		this.filepath = filepath;
		this.pd = pd;
		this.flag = flag;
	}

	public File getFile() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("下载失败: " + conn.getResponseCode());
		}
		// getContentLength is -1 when the server sends no length, and that value becomes the
		// dialog's max.
		pd.setMax(conn.getContentLength());
		File file = new File(filepath);
		InputStream in = conn.getInputStream();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while (flag && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
		}
		if (!flag) {
			throw new IOException("下载已取消");
		}
		return file;
	}

	public void stop(boolean flag) {
		this.flag = flag;
	}
}
