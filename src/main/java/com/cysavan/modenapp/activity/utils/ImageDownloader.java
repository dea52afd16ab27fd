/*
 * Shows an image URL in an ImageView, taking it from the local cache when present. Otherwise the
 * image is downloaded into the cache, decoded from there, and shown when the download completes.
 */
package com.cysavan.modenapp.activity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载: AsyncDownloader 下载, CacheHelper 缓存图片文件, 下载完成后显示到 ImageView
 */
public class ImageDownloader {

	private static ImageDownloader instance;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageDownloader getDefaultImageDownloader() {
		if (instance == null) {
			instance = new ImageDownloader();
			// The HTTP connector is attached only once, when the singleton is first created.
			AsyncDownloader.getInstance().setHttpConnector(HttpHelper.instance);
		}
		return instance;
	}

	public void downloadImage(String url, final ImageView imageView) {
		// The tag records the latest URL for this view, so a late download for a reused view is
		// not shown.
		imageView.setTag(url);
		Bitmap bitmap = readCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		AsyncDownloader.getInstance().download(url, new DownloadListener() {
			@Override
			public void handle(final String url, InputStream ins) {
				CacheHelper.instance.setInputStream(url, ins);
				final Bitmap bitmap = readCache(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Decoding runs inside handle, and only the view update is posted to the
						// main looper. The update is skipped if decoding failed or the tag now
						// holds another URL.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}

			@Override
			public void onEvent(String url, Status status) {
			}
		});
	}

	private Bitmap readCache(String url) {
		InputStream in = CacheHelper.instance.getInputStream(url);
		if (in == null) {
			return null;
		}
		try {
			// decodeStream returns null for data it cannot decode, and close errors are ignored.
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
