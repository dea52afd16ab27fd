/*
 * Stands in for com.nbad.imagezoom.UrlPagerAdapter (the gallery widget's URL adapter, served by no registry):
 * each page is an ImageView that shows the image downloaded from its URL (by the app's ImageDownloader).
 */
package com.nbad.imagezoom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysavan.modenapp.activity.utils.ImageDownloader;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(mContext);
		container.addView(page, 0);
		ImageDownloader.getDefaultImageDownloader().downloadImage(mResources.get(position), page);
		return page;
	}
}
