/*
 * Shows a column's sub-columns as a horizontal strip of titles above a content frame, with each
 * title hosting an embedded CompanyColumListViewActivity through the TabManager singleton.
 * onCreate reads the passed CompanyColumn, initViews binds the header and calls initDatas, and
 * initDatas requests the sub-column list from the server. On success the JSON is cached under the
 * column name and parsed; on failure the cached copy is parsed instead; either way inittabs builds
 * the tabs. setCurView keeps mCurSpac so that choosing the tab already open does nothing. The
 * showLoadingProgress overloads share one lazily built dialog, which dismissLoadingProgress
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
 * 自定义TabHost 主页面Tab
 * 
 */
@SuppressWarnings("deprecation")
public class TabHostActivity extends ActivityGroup implements View.OnClickListener {
	private HorizontalListView horizontalListView;// 滑动列表
	private List<CompanyColumn> companyColumns;// 栏目列表
	private CompanyColumn companyColumn;// 传入栏目
	private int width_title;// 一个title的宽度
	private int width_adapterHorizontalListView;// 滑动控件宽度

	private AdapterHorizontalListView adapterHorizontalListView;

	/**
	 * Index of the tab now shown; -1 means none yet, so the first setCurView(0) is not skipped.
	 */
	private int mCurSpac = -1;

	/**
	 * Container that TabManager fills with the chosen tab's activity content.
	 */
	private FrameLayout mFrameLayout;
	
	private TextView tv_top_titel;
	private ImageView iv_top_back;
	private ImageView iv_top_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabhost);
		
		// getSerializableExtra returns null when the extra is absent, and initViews and initDatas
		// then throw NullPointerException on companyColumn.
		companyColumn = (CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 从缓存或服务器获取数据
	 */
	private void initDatas() {
		// iv_top_back is already bound by initViews, which calls this method last.
		iv_top_call = (ImageView)findViewById(R.id.iv_top_call);
		iv_top_back.setVisibility(View.VISIBLE);
		iv_top_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with MainActivity.company's phone filled in and
				// does not place the call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"+MainActivity.company.getPhone()));
				startActivity(intent);
			}
		});
		final BizRequest bizRequest = new BizRequest();
		// The request URL is the COMPANYCOLUMN prefix with this column's id appended.
		bizRequest.setApiUrl(Constants.COMPANYCOLUMN + companyColumn.getId());
		// Both callbacks below dismiss this dialog first, so it closes whether the request
		// succeeds or fails.
		showLoadingProgress("加载标题");
		new AsyncHttpHelper() {

			@Override
			protected void onHttpSucceed(int requestCode, JSONObject content) {
				dismissLoadingProgress();
				try {
					// Parsing goes ahead only when CommonCheckUtils.isNull returns true for the
					// body; otherwise nothing is shown or cached.
					if (CommonCheckUtils.isNull(content.toString())) {
						String companyColumnString = content
								.getString("JSONARRAY");
						if (CommonCheckUtils.isNull(companyColumnString)) {
							companyColumns = JSONArray.parseArray(companyColumnString, CompanyColumn.class);
							// The raw JSON array string is stored under the column name so that
							// onHttpFailed can rebuild the tabs offline.
							WriteOrReadFile.writeFile(
									companyColumn.getColumnName(),
									companyColumnString);
							inittabs();

						} else {
							Toast.makeText(TabHostActivity.this, "获取数据异常,请稍后再试...",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// org.json's getString throws JSONException when the body has no "JSONARRAY"
					// key, which lands here.
					Toast.makeText(TabHostActivity.this, "获取数据异常,请稍后再试...",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			protected void onHttpFailed(int requestCode, HttpErrorBean error) {
				dismissLoadingProgress();
				// Reads back the string that a past successful load wrote under the same column
				// name.
				String companyColumnString = WriteOrReadFile
						.readFile(companyColumn.getColumnName());
				if (CommonCheckUtils.isNull(companyColumnString)) {
					companyColumns = JSONArray.parseArray(companyColumnString, CompanyColumn.class);
					inittabs();
				} else {
					Toast.makeText(TabHostActivity.this, "获取本地缓存失败...",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.loadHttpContent(bizRequest, true);
	}

	/**
	 * 初始化tab
	 */
	protected void inittabs() {
		// With no sub-columns, neither tabs nor a click listener are set up and the content frame
		// stays empty.
		if (companyColumns != null && companyColumns.size() > 0) {
			// getWidth returns 0 if the strip has not been laid out yet, which would leave
			// width_title negative.
			width_adapterHorizontalListView = horizontalListView.getWidth();
			// Up to three titles share the width evenly, while more are sized so about four fit;
			// for a 720 px strip, 3 columns give 720/3-5 = 235 and 6 columns give 720/4-7 = 173.
			if (companyColumns.size() < 4 && companyColumns.size() > 0) {
				width_title = width_adapterHorizontalListView
						/ companyColumns.size() - 5;
			} else {
				width_title = width_adapterHorizontalListView / 4 - 7;
			}
			adapterHorizontalListView = new AdapterHorizontalListView(
					companyColumns, TabHostActivity.this, 0, width_title);
			horizontalListView.setAdapter(adapterHorizontalListView);
			// The singleton must get its host and content frame and be sized to the column count
			// before any setTabSpac call.
			TabManager tabManager = TabManager.instance();
			tabManager.setTabHost( this);
			tabManager.setContent(mFrameLayout);
			tabManager.initTabSpac(companyColumns.size());
			Intent intent_title;
			for (int i = 0; i < companyColumns.size(); i++) {
				// Each tab gets its own sub-column under the same "CompanyColumn" key that
				// onCreate reads, so the child activity receives data in the same way.
				intent_title = new Intent(this, CompanyColumListViewActivity.class);
				intent_title.putExtra("CompanyColumn", companyColumns.get(i));
				tabManager.setTabSpac(i, tabManager.new TabSpac("0",
						intent_title));

			}
			// Opens the first tab at once; mCurSpac is still -1 here, so the call is not skipped.
			int mCurViewIndex = 0;
			setCurView(mCurViewIndex);
			horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked position goes to the adapter's notifyDataSetChanged(int)
					// overload before the content switches.
					adapterHorizontalListView.notifyDataSetChanged(position);
					setCurView(position);
				}
			});
		}
	}

	private void initViews() {
		tv_top_titel = (TextView)findViewById(R.id.tv_top_titel);
		iv_top_back =(ImageView)findViewById(R.id.iv_top_back);
		// The title text is set only when CommonCheckUtils.isNull returns true for the column
		// name.
		if (CommonCheckUtils.isNull(companyColumn.getColumnName())) {
			tv_top_titel.setText(companyColumn.getColumnName());
		}
		iv_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TabHostActivity.this.finish();
			}
		});
		
		
		mFrameLayout = (FrameLayout) findViewById(R.id.layout_content);
		horizontalListView = (HorizontalListView) findViewById(R.id.hl);
		// Called last because initDatas uses iv_top_back, and inittabs later uses mFrameLayout and
		// horizontalListView.
		initDatas();
	}

	@SuppressWarnings("unchecked")
	private void setCurView(int position) {
		// A repeated click on the open tab returns here and does not restart its activity.
		if (mCurSpac == position) {
			return;
		}

		// Recorded before the start so that the index reflects the newest request.
		mCurSpac = position;
		TabManager tm = TabManager.instance();
		tm.startTabActivity(position);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * The one dialog shared by every showLoadingProgress overload; null means the next call builds
	 * a new one.
	 */
	private CustomProgressDialog mProgressDlg;

	/**
	 * Forwards a back-press cancel to onProgressDialogCancel, which does nothing here unless a
	 * subclass overrides it.
	 */
	private DialogInterface.OnCancelListener mProgressDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			onProgressDialogCancel();
		}
	};

	protected void onProgressDialogCancel() {
	}

	/**
	 * share the dialog loading status show
	 * 
	 * @return true if is showing ,otherwise return false
	 */
	public boolean isLoadingProgressShowing() {
		return mProgressDlg != null && mProgressDlg.isShowing();
	}

	/**
	 * show the dialog just by showing it
	 */
	public void showLoadingProgress() {
		// Returns without showing anything once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this,
					R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(R.string.pdialog_hint1));
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}
		// Checking isShowing keeps repeated calls from showing the dialog again while it is up.
		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * show the dialog just by showing it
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
	 * show the dialog with the content
	 */
	public void showLoadingProgress(int resid) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this,
					R.style.progress_dialog_style);
			// The message is set at creation and again before each show, so a reused dialog shows
			// the latest text.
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
	 * show the dialog with the content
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

	/**
	 * show the dialog with the content
	 */
	public void showLoadingProgress(String msg) {
		// initDatas uses this overload, which sets the passed string on both a new and a reused
		// dialog.
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this,
					R.style.progress_dialog_style);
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
	 * show the dialog with the content
	 */
	public void showLoadingProgress(Context mContext, String msg) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext,
					R.style.progress_dialog_style);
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
	 * show the dialog with the content and whether the dialog will be cancel
	 * when be pressed by the mobile
	 */
	public void showLoadingProgress(int resid, boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this,
					R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(resid));
			// Cancelability and message are applied only when the dialog is built; a dialog that
			// already exists keeps its earlier values.
			mProgressDlg.setCancelable(bCancel);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}
		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * show the dialog with the content and whether the dialog will be cancel
	 * when be pressed by the mobile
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

	/**
	 * show the dialog with the content and whether the dialog will be cancel
	 * when be pressed by the mobile
	 */
	public void showLoadingProgress(String msg, boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(this,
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
	 * show the dialog with the content and whether the dialog will be cancel
	 * when be pressed by the mobile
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
	 * dismiss the CustomProgressDialog from the window
	 */
	public void dismissLoadingProgress() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show builds a fresh dialog
		// with the context, message and cancel flag it is given.
		mProgressDlg = null;
	}

}
