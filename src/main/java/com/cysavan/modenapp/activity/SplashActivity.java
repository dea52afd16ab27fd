/*
 * Decides at startup whether to offer an app update before going to MainActivity. onStart checks
 * connectivity; without a network the user can open settings or go on offline. With a network it
 * fetches update info and compares the server version with the installed versionName as doubles.
 * Accepting an update deletes any old local copy, downloads the file on a background thread behind
 * a progress dialog, and opens the package installer. Cancelling, a failure, or having no newer
 * version leads to loadMainUI. flag and downLoadFileTask are shared between the UI thread and the
 * download thread.
 */
package com.cysavan.modenapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavan.modenapp.MyApplication;
import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.DownLoadFileTask;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.yimeier.w.R;

import java.io.File;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Message 1 comes from the download thread when the download fails. It acts only while flag is
	 * still true, so a failure after the user pressed cancel does not load the main UI a second
	 * time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (flag) {
					loadMainUI();
					Toast.makeText(SplashActivity.this, "网络异常,升级失败~~~", 1000)
							.show();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private ProgressDialog pd;
	private Thread thread;
	/**
	 * Written by the download thread and read by the cancel button on the UI thread, hence
	 * volatile.
	 */
	private volatile DownLoadFileTask downLoadFileTask;
	/**
	 * True while a download is wanted; the cancel button clears it and passes it to stop, and the
	 * failure handler checks it.
	 */
	private volatile boolean flag;

	private String version;

	private TextView tv_notice;
	private ProgressBar pb;

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashmain);

		// Built once here; showUpdateDialog shows it and the download thread dismisses it.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载...");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		// Cancel stops the task only if the download thread has already assigned it, then goes
		// straight to the main UI.
		pd.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag = false;
				if (downLoadFileTask != null)
					downLoadFileTask.stop(flag);
				Toast.makeText(SplashActivity.this, "取消升级~~~", 1000).show();
				loadMainUI();
			}
		});
		super.onCreate(savedInstanceState);
		// If the version can't be read this holds a non-numeric placeholder, which later makes
		// parseDouble throw and routes the reply to the "version unknown" branch.
		version = getVersion();
	}

	@Override
	protected void onStart() {
		// Runs on every onStart, so coming back from the settings screen repeats the check.
		boolean isNetWork = checkNetWork();
		if (!isNetWork) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage("进入网络设置");
			builder.setCancelable(false);
			builder.setTitle("网络");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(SplashActivity.this,
									"没有可用网络,将使用本地缓存~~~", 1000).show();
							loadMainUI();
						}
					});

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							startActivity(i);
						}
					});
			builder.create().show();
		} else {
			BizRequest bizRequest = new BizRequest();
			bizRequest.setApiUrl(Constants.UPDATEURL);
			
			// 提示
			tv_notice.setText("正在检查新版本~~~");
			// 进度
			pb.setVisibility(View.VISIBLE);

			AsyncHttpHelper httpHelper = new AsyncHttpHelper() {
				@Override
				protected void onHttpSucceed(int type, JSONObject json) {
					pb.setVisibility(View.GONE);
					String result = json.toString();
					String url = null;
					try {
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
								.parseObject(result);
						// The org.json reply is parsed again with fastjson; getIntValue gives 0
						// when companyId is absent, which then fails the comparison below.
						Integer id = jsonObject.getIntValue("companyId");
						url = jsonObject.getString("url");
						// Only update info for this app's company id is considered; any other id
						// goes straight to the main UI.
						if (id == Constants.COMPANYID) {
							
							// Compared as numbers, for example server "1.2" against installed
							// "1.1" gives 1.2 > 1.1, so the dialog is offered; an equal or lower
							// server version loads the main UI.
							Double versionServer = Double.parseDouble(jsonObject
									.getString("vesion"));

							Double versionNative = Double
									.parseDouble(version);
							if (versionServer > versionNative) {
								
								// 发现新版本
								tv_notice.setText("发现新版本~~~");
								showUpdateDialog("发现新版本,是否升级?", url);
							} else {
								loadMainUI();
							}
						} else {
							loadMainUI();
						}

					} catch (Exception e) {
						// 本地版本未知
						tv_notice.setText("版本未知");
						if (url != null) {
							showUpdateDialog("本地版本未知,是否获取当前网络版本?", url);
						} else {
							loadMainUI();
						}

					}
				}

				@Override
				protected void onHttpFailed(int type, HttpErrorBean error) {
					pb.setVisibility(View.GONE);
					loadMainUI();

				}
			};

			httpHelper.loadHttpContent(bizRequest, true);
		}
		super.onStart();
	}

	protected void showUpdateDialog(String message, final String url) {

		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setIcon(R.drawable.ic_launcher);
		buider.setTitle("升级提醒");
		buider.setMessage(message);
		buider.setCancelable(false);
		buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null or empty url skips the download and goes to the main UI.
				if (url != null && !"".equals(url)) {
					Toast.makeText(SplashActivity.this, "升级", 1000).show();
					// Local path is the app file directory plus the url's last segment; for
					// "a/b/app.apk" that is fileDir + "/app.apk".
					String nativePath = MyApplication.getFileDir()
							+ "/"
							+ url.subSequence(url.lastIndexOf("/") + 1,
									url.length());
					File nFile = new File(nativePath);
					// Removes a stale copy so the download writes a fresh file.
					if (nFile.exists()) {
						nFile.delete();
					}

					DownLoadFileThreadTask downLoadFileTask = new DownLoadFileThreadTask(
							url, nativePath);
					pd.show();
					// Set before the thread starts so the download task receives true as its flag.
					flag = true;
					thread = new Thread(downLoadFileTask);
					thread.start();
				} else {
					loadMainUI();
				}
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadMainUI();

			}
		});

		buider.create().show();
	}

	protected void loadMainUI() {
		finish();
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
	}

	private class DownLoadFileThreadTask implements Runnable {
		private String path;
		private String filepath;

		public DownLoadFileThreadTask(String path, String filepath) {
			this.path = path;
			this.filepath = filepath;
		}

		@Override
		public void run() {
			try {
				downLoadFileTask = new DownLoadFileTask(path, filepath, pd,
						flag);
				File file = downLoadFileTask.getFile();
				pd.dismiss();
				install(file);
			} catch (Exception e) {
				pd.dismiss();
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}

	}

	/**
	 * Returns true only when there is an active network whose state is not DISCONNECTED. It also
	 * updates the notice text and progress bar. The local flag shadows the field.
	 */
	private boolean checkNetWork() {
		// 提示
		tv_notice.setText("正在检测到网络~~~");
		// 进度
		pb.setVisibility(View.VISIBLE);
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the method returns false and leaves the progress bar visible.
		if (activeNetInfo == null || "".equals(activeNetInfo)) {

		} else {
			android.net.NetworkInfo.State state = activeNetInfo.getState();
			if (android.net.NetworkInfo.State.DISCONNECTED.equals(state)) {
				// 没有网络
				tv_notice.setText("没有检测到网络~~~");
				pb.setVisibility(View.GONE);

			} else {
				flag = true;
			}
		}

		return flag;
	}

	@Override
	protected void findViews() {
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWebDatas() {
	}

	/**
	 * Returns the installed versionName, or a non-numeric placeholder if the package lookup fails.
	 */
	private String getVersion() {
		String versionName;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}

	@Override
	protected void initLocalDatas() {
	}

	private void install(File filepath) {
		// A missing or empty file is skipped, so the installer is started only for downloaded
		// content.
		if (filepath.exists() && filepath.length() > 0) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// A file Uri with the package-archive MIME type is what lets the system installer open
			// the download.
			intent.setDataAndType(Uri.fromFile(filepath),
					"application/vnd.android.package-archive"); // 这里是apk的mime类型
			finish();
			startActivity(intent);
		}
	}
}
