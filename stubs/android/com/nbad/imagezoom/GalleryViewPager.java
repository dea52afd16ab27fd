/*
 * Stands in for com.nbad.imagezoom.GalleryViewPager, a gallery widget that no package registry serves:
 * here a plain ViewPager that pages through the adapter's images.
 */
package com.nbad.imagezoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
