/*
 * Stands in for com.nbad.imagezoom.UrlPagerAdapter (the gallery widget's URL adapter, served by no registry):
 * each page is an ImageView that shows the image downloaded from its URL.
 */
package com.nbad.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView page = new ImageView(mContext);
		final String url = mResources.get(position);
		page.setTag(url);
		container.addView(page, 0);
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							page.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return page;
	}
}
