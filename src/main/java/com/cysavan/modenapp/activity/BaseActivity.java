/*
 * Common base for the app's screens. onCreate loads the "config" preferences, registers the
 * activity with MyApplication and builds a client-info JSON string. It then runs the subclass
 * hooks findViews, initViews, initLocalDatas and initWebDatas in that order. The class also owns
 * one lazily created loading dialog that all showLoadingProgress overloads and
 * dismissLoadingProgress share, and it closes that dialog on back press and destroy.
 */
package com.cysavan.modenapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.cysavan.modenapp.MyApplication;
import com.cysavan.modenapp.view.CustomProgressDialog;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {

	/**
	 * Static, so all subclasses share one value; each onCreate overwrites it with the newest
	 * activity's class name.
	 */
	protected static String TAG;
	protected MyApplication myApplication;
	protected SharedPreferences sp;
	protected Editor et_sp;
	protected PackageManager packageManager;
	protected PackageInfo packageInfo;
	protected String vid;
	protected int version_code;
	protected String uid;
	protected String client_info;
	/**
	 * The single loading dialog; null means it has not been created yet or was dismissed through
	 * dismissLoadingProgress.
	 */
	private CustomProgressDialog mProgressDlg;
	/**
	 * Cancelling the dialog by back or touch calls onProgressDialogCancel, a no-op hook that
	 * subclasses can override.
	 */
	private DialogInterface.OnCancelListener mProgressDialogCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			onProgressDialogCancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getTag();
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE); // 获取SharedPrefreces对象.
		et_sp = sp.edit();
		myApplication = (MyApplication) getApplication(); // 引用MyApplication
		myApplication.addActvity(this);
		// Runs before the hooks, so uid, vid, version_code and client_info are ready when the
		// subclass init methods use them.
		getClient_Info();
		// Views are found before initViews wires them, and initWebDatas runs last so its callbacks
		// can touch them; subclasses must call setContentView before super.onCreate.
		findViews();
		initViews();
		initLocalDatas();
		initWebDatas();
	}

	private void getTag() {
		TAG = this.getClass().getName();
	}

	/**
	 * 获取到自己 不用每个类都是获取
	 */
	private void getClient_Info() {
		// 获取uid
		uid = android.provider.Settings.Secure.getString(this.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// 获取版本号
		packageManager = getPackageManager();
		try {
			// Flag 0 asks for no extra package details; only versionName and versionCode of this
			// app are read.
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			vid = packageInfo.versionName;
			version_code = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// On failure vid gets placeholder text and version_code keeps its default of 0.
			vid = "未知版本号.....";
		}
		// Only "v" comes from the package; uid, vid and cid are literal values in the map. With
		// version_code 5 the string carries "v":5 beside the other three keys.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", "2");
		map.put("vid", 60011102);
		map.put("v", version_code);
		map.put("cid", "1");
		JSONObject jsonObject = new JSONObject(map);
		client_info = jsonObject.toJSONString();

	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy so its window does not outlive the activity.
		dismissLoadingProgress();
		super.onDestroy();
		myApplication.removeActvity(this);
	}

	@Override
	public void onBackPressed() {
		// The loading dialog is closed first; super.onBackPressed then does the default back
		// action.
		if (isLoadingProgressShowing())
			dismissLoadingProgress();
		super.onBackPressed();
	}

	/**
	 * 自定义loadingDialog方法
	 */
	public boolean isLoadingProgressShowing() {
		return mProgressDlg != null && mProgressDlg.isShowing();
	}

	public void showLoadingProgress() {
		// The dialog is not shown on an activity that is already finishing.
		if (isFinishing()) {
			return;
		}
		// Lazy creation. The message, cancel flag and listener are set only here, so a dialog that
		// already exists keeps its first settings.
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
	 * The given context is used only when the dialog is first created.
	 */
	public void showLoadingProgress(Context mContext) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext, R.style.progress_dialog_style);
			mProgressDlg.setMessage(getString(R.string.pdialog_hint1));
			mProgressDlg.setCancelable(true);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}
		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * Unlike the two overloads above, this one and those after it do not check isFinishing. This
	 * one sets the message again before every show.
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

	public void showLoadingProgress(Context mContext, int resid) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext, R.style.progress_dialog_style);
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

	public void showLoadingProgress(Context mContext, String msg) {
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
	 * bCancel and the message take effect only on creation. A dialog that was cancelled but not
	 * dismissed reappears with its old message under this overload.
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

	public void showLoadingProgress(Context mContext, int resid, boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext, R.style.progress_dialog_style);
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

	public void showLoadingProgress(Context mContext, String msg, boolean bCancel) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext, R.style.progress_dialog_style);
			mProgressDlg.setMessage(msg);
			mProgressDlg.setCancelable(bCancel);
			mProgressDlg.setOnCancelListener(mProgressDialogCancelListener);
		}

		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}

	/**
	 * The field is cleared even when nothing was showing, so the next showLoadingProgress builds a
	 * new dialog with fresh settings.
	 */
	public void dismissLoadingProgress() {
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		mProgressDlg = null;

	}

	/**
	 * Cancelling hides the dialog but leaves mProgressDlg set, so later show calls reuse it.
	 */
	protected void onProgressDialogCancel() {

	}

	/**
	 * onCreate calls the four abstract hooks as findViews, initViews, initLocalDatas, then
	 * initWebDatas, which is the reverse of their declaration order.
	 */
	protected abstract void initWebDatas();

	protected abstract void initLocalDatas();

	protected abstract void initViews();

	protected abstract void findViews();
}
