/*
 * Hosts a strip of tab titles above a content frame for one company column. It fetches that
 * column's sub-columns over HTTP and falls back to a locally cached copy when the request fails.
 * The parsed list drives both the horizontal title adapter and the shared TabManager. TabManager
 * receives one launch intent per sub-column for ListViewArticleMasterplateServiceActivity and
 * shows the chosen one inside this ActivityGroup's frame. Control runs onCreate, initViews,
 * initDatas, then the HTTP callback into inittabs, so the views exist before any tab is started.
 * All showLoadingProgress overloads reuse one progress dialog field, which dismissLoadingProgress
 * clears.
 */
package com.cysavan.modenapp.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.WriteOrReadFile;
import com.cysavan.modenapp.adapter.AdapterHorizontalListView;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.view.CustomProgressDialog;
import com.cysavan.modenapp.view.HorizontalListView;
import com.cysavan.modenapp.view.TabManager;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有ListView的TabHost容器
 */
public class TabHost_ListViewActivity extends ActivityGroup implements
		View.OnClickListener {

	private FrameLayout mFrameLayout;
	private HorizontalListView horizontalListView;
	/**
	 * Sub-columns parsed from the server or the cache; null until a callback fills it, and
	 * inittabs does nothing while it is null or empty.
	 */
	private List<CompanyColumn> companyColumns;
	private AdapterHorizontalListView adapterHorizontalListView;
	/**
	 * mCurSpac is the index of the tab last started, -1 until the first switch; width_title is the
	 * per-item width given to the title adapter; type is the tab to open first, taken from the
	 * Type extra.
	 */
	private int mCurSpac = -1, width_title, width_adapterHorizontalListView,
			type = 0;
	private ImageView iv_top_back;
	private TextView tv_top_titel;
	private LinearLayout ll;
	/**
	 * The column passed in by the launching intent; its id builds the request URL and its name
	 * serves as both the screen title and the cache key.
	 */
	private CompanyColumn companyColumn;
	private CustomProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabhost);
		companyColumn = (CompanyColumn) getIntent().getSerializableExtra(
				"CompanyColumn");
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle; Type defaults to 0, the first tab.
		type = getIntent().getExtras().getInt("Type", 0);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the views from activity_tabhost can be looked up.
		initViews();
	}

	private void initDatas() {
		// The dial button opens the dialer prefilled with the phone of MainActivity.company, which
		// must already be set when it is tapped.
		ImageView imageView_call = (ImageView) findViewById(R.id.iv_top_call);
		imageView_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + MainActivity.company.getPhone()));
				startActivity(intent);
			}
		});
		BizRequest bizRequest = new BizRequest();
		bizRequest.setApiUrl(Constants.COMPANYCOLUMN + companyColumn.getId());
		// Both callbacks dismiss the dialog, so it stays up only while the request is pending.
		showLoadingProgress("加载标题");
		new AsyncHttpHelper() {

			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
					// Work proceeds only when CommonCheckUtils.isNull returns true for the text;
					// otherwise the response is dropped without any message.
					if (CommonCheckUtils.isNull(json.toString())) {
						String content = json.getString("JSONARRAY");
						if (CommonCheckUtils.isNull(content)) {
							companyColumns = JSONArray.parseArray(content,
									CompanyColumn.class);
							// The raw array text is stored under the column name, so onHttpFailed
							// can rebuild the same tabs offline.
							WriteOrReadFile.writeFile(
									companyColumn.getColumnName(), content);
							inittabs();
						} else {
							Toast.makeText(TabHost_ListViewActivity.this,
									"获取数据异常,请稍后再试...", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(TabHost_ListViewActivity.this, "获取数据异常,请稍后再试...",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
				// Fallback path that reads the copy written by an earlier successful response; if
				// the check on it fails, only a toast is shown and no tabs are built.
				String content = WriteOrReadFile.readFile(companyColumn
						.getColumnName());
				if (CommonCheckUtils.isNull(content)) {
					companyColumns = JSONArray.parseArray(content,
							CompanyColumn.class);
					inittabs();
				} else {
					Toast.makeText(TabHost_ListViewActivity.this, "获取本地缓存失败...",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.loadHttpContent(bizRequest, true);
	}

	protected void inittabs() {
		ll = (LinearLayout) findViewById(R.id.ll);
		// With a single sub-column the title strip container is hidden, since there is nothing to
		// switch between.
		if (companyColumns != null && companyColumns.size() == 1) {
			ll.setVisibility(View.GONE);
		}
		if (companyColumns != null && companyColumns.size() > 0) {
			// getWidth returns the laid-out width, so this relies on layout having completed
			// before the response arrives.
			width_adapterHorizontalListView = horizontalListView.getWidth();
			// Up to three titles share the full width, and four or more show four at a time. For
			// example, a width of 720 with 3 columns gives 720/3-5 = 235, and with 6 columns gives
			// 720/4-7 = 173, leaving the rest to scroll.
			if (companyColumns.size() < 4) {
				width_title = (width_adapterHorizontalListView / companyColumns
						.size()) - 5;
			} else {
				width_title = (width_adapterHorizontalListView / 4) - 7;
			}
			adapterHorizontalListView = new AdapterHorizontalListView(
					companyColumns, this, 0, width_title);
			horizontalListView.setAdapter(adapterHorizontalListView);
			// 页面切换
			TabManager tabManager = TabManager.instance();
			tabManager.setTabHost(this);
			tabManager.setContent(mFrameLayout);
			// Slots are sized first, so that setTabSpac can fill them by index 0 to size-1.
			tabManager.initTabSpac(companyColumns.size());
			for (int i = 0; i < companyColumns.size(); i++) {
				Intent intent_title = new Intent(TabHost_ListViewActivity.this,
						ListViewArticleMasterplateServiceActivity.class);
				// Each tab gets its own sub-column as the CompanyColumn extra, the same key this
				// activity reads in onCreate.
				intent_title.putExtra("CompanyColumn", companyColumns.get(i));
				tabManager.setTabSpac(i, tabManager.new TabSpac("0",
						intent_title));
			}
			// Opens the tab named by the Type extra; because mCurSpac is still -1, this always
			// starts it, even for index 0.
			setCurView(type);
			// 标题列表更新
			horizontalListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The adapter is told the selected position before the content
							// switches, which keeps the highlighted title in step with the shown
							// tab.
							adapterHorizontalListView
									.notifyDataSetChanged(position);
							setCurView(position);
						}
					});
		}
	}

	private void initViews() {
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		if (CommonCheckUtils.isNull(companyColumn.getColumnName())) {
			tv_top_titel.setText(companyColumn.getColumnName());
		}
		iv_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mFrameLayout = (FrameLayout) findViewById(R.id.layout_content);
		horizontalListView = (HorizontalListView) findViewById(R.id.hl);
		initDatas();
	}

	/**
	 * Starts the tab at position through TabManager only when it differs from the current one, so
	 * tapping the shown tab again does not relaunch it.
	 */
	private void setCurView(int position) {
		if (mCurSpac != position) {
			mCurSpac = position;
			TabManager tm = TabManager.instance();
			tm.startTabActivity(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// progress dialog
	// ///////////////////////////////////////////////////////////////////////////
	private DialogInterface.OnCancelListener mProgressDialogCancelListener = new DialogInterface.OnCancelListener() {
		// Every overload registers this listener, so any user cancel goes to
		// onProgressDialogCancel, which is empty here and protected so subclasses can override it.
		@Override
		public void onCancel(DialogInterface dialog) {
			onProgressDialogCancel();
		}
	};

	public boolean isLoadingProgressShowing() {
		return (null != mProgressDlg && mProgressDlg.isShowing());
	}

	/**
	 * Builds the dialog lazily with the default hint text and shows it if hidden. It returns early
	 * while the activity is finishing, as the Context overload does; the other overloads make no
	 * such check.
	 */
	public void showLoadingProgress() {
		if (isFinishing()) {
			return;
		}
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this, R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(R.string.pdialog_hint1));
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * Same as the no-argument form, except the dialog is built on the given Context, which must be
	 * able to host a dialog window.
	 */
	public void showLoadingProgress(Context mContext) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext,
					R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(R.string.pdialog_hint1));
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * The message is reset on every call while the dialog is hidden, so a reused dialog picks up
	 * the new text; resid must name a string resource.
	 */
	public void showLoadingProgress(int resid) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this, R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(resid));
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.setMessage(getString(resid));
			mProgressDlg.show();
		}
	}

	/**
	 * Caution! Due to context, call this function in a activity.
	 */
	public void showLoadingProgress(Context mContext, int resid) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext,
					R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(resid));
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.setMessage(getString(resid));
			mProgressDlg.show();
		}
	}

	public void showLoadingProgress(String msg) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this, R.style.progress_dialog_style);
			mProgressDlg.setMessage(msg);
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.setMessage(msg);
			mProgressDlg.show();
		}
	}

	/**
	 * Caution! Due to context, call this function in a activity.
	 */
	public void showLoadingProgress(Context mContext, String msg) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext, R.style.progress_dialog_style);
			mProgressDlg.setMessage(msg);
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.setMessage(msg);
			mProgressDlg.show();
		}
	}

	/**
	 * Unlike the message-only overloads, this sets the message and cancelability only when it
	 * builds the dialog. An existing dialog keeps its earlier text and setting until
	 * dismissLoadingProgress clears it.
	 */
	public void showLoadingProgress(int resid, boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this, R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(resid));
			mProgressDlg.setCancelable(bCancel);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * Caution! Due to context, call this function in a activity.
	 */
	public void showLoadingProgress(Context mContext, int resid, boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext,
					R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(resid));
			mProgressDlg.setCancelable(bCancel);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	public void showLoadingProgress(String msg, boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this, R.style.progress_dialog_style);
			mProgressDlg.setMessage(msg);
			mProgressDlg.setCancelable(bCancel);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * Caution! Due to context, call this function in a activity.
	 */
	public void showLoadingProgress(Context mContext, String msg,
			boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext,
					R.style.progress_dialog_style);
			mProgressDlg.setMessage(msg);
			mProgressDlg.setCancelable(bCancel);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * Clears the field even when the dialog was not showing, so the next show call builds a fresh
	 * dialog with its own message and cancel setting.
	 */
	public void dismissLoadingProgress() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		mProgressDlg = null;
	}

	protected void onProgressDialogCancel() {

	}

}
