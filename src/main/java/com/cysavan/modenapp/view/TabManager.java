/*
 * Keeps one shared set of tabs. Each tab's Activity is started inside an ActivityGroup, and its
 * window's decor view is shown in a content FrameLayout. The calls must come in order: setTabHost,
 * setContent and initTabSpac, then setTabSpac for each index, and only then startTabActivity.
 * Before that, the fields are null and startTabActivity or setTabSpac fails.
 */
package com.cysavan.modenapp.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页签管理: 在 ActivityGroup 中启动页签的 Activity, 把它的界面放入内容区
 */
@SuppressWarnings("deprecation")
public class TabManager {

	/**
	 * Made lazily on first call to instance(); the synchronized method keeps two threads from
	 * making two managers.
	 */
	private static TabManager instance;
	private ActivityGroup mTabHost;
	private FrameLayout mContent;
	/**
	 * Sized by initTabSpac; an index that was never set holds null, and starting it fails on
	 * spac.tag.
	 */
	private TabSpac[] mTabSpacs;

	public static synchronized TabManager instance() {
		if (instance == null) {
			instance = new TabManager();
		}
		return instance;
	}

	public void setTabHost(ActivityGroup tabHost) {
		mTabHost = tabHost;
	}

	public void setContent(FrameLayout content) {
		mContent = content;
	}

	public void initTabSpac(int count) {
		mTabSpacs = new TabSpac[count];
	}

	public void setTabSpac(int index, TabSpac tabSpac) {
		mTabSpacs[index] = tabSpac;
	}

	/**
	 * The LocalActivityManager id is the tag followed by the index, e.g. tag "news" at index 2
	 * gives "news2". The content area is emptied first, so only the chosen tab's view is shown,
	 * filling the area both ways.
	 */
	public void startTabActivity(int index) {
		TabSpac spac = mTabSpacs[index];
		View view = mTabHost.getLocalActivityManager()
				.startActivity(spac.tag + index, spac.intent).getDecorView();
		mContent.removeAllViews();
		mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * An inner (non-static) class, so it is made from a manager, as manager.new TabSpac(tag,
	 * intent).
	 */
	public class TabSpac {
		private String tag;
		private Intent intent;

		public TabSpac(String tag, Intent intent) {
			this.tag = tag;
			this.intent = intent;
		}
	}
}
