/*
 * Shows an online-consultation page inside an in-app WebView with JavaScript enabled, loading the
 * address held by MainActivity.company. The header offers a back button and a dial button that
 * uses the company phone.
 */
package com.cysavan.modenapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavan.modenapp.yimeier.w.R;

@SuppressLint("SetJavaScriptEnabled")
public class Shangwutong extends BaseActivity {
	private TextView tv_top_title;
	private ImageView iv_top_back;
	private ImageView iv_top_call;
	private WebView wv_shangwutong;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shangwutong);
		// Layout is set before super.onCreate, so the views exist for any base-class code reached
		// from there.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_call = (ImageView) findViewById(R.id.iv_top_call);
		wv_shangwutong = (WebView) findViewById(R.id.wv_shangwutong);
	}

	@Override
	protected void initViews() {
		tv_top_title.setText("在线咨询");
		iv_top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_top_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ MainActivity.company.getPhone()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initLocalDatas() {
		// 从company实例中获取地址并加载页面
		content = MainActivity.company.getShangwutong();
		wv_shangwutong.loadUrl(content);
		wv_shangwutong.getSettings().setJavaScriptEnabled(true);
		wv_shangwutong.requestFocus();
		wv_shangwutong.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the app instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initWebDatas() {
	}
}
