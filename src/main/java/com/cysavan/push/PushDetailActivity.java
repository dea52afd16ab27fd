/*
 * Shows one push record that arrives as the Serializable extra "BeanPush" from the notification's
 * PendingIntent. It fills a title and a content line from the record, with fallback text, and lets
 * the top back button close the screen.
 */
package com.cysavan.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavan.modenapp.activity.BaseActivity;
import com.cysavan.modenapp.yimeier.w.R;

public class PushDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_textview, content_textview;
	private ImageView iv_top_back;
	private BeanPush beanPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView. beanPush is assigned before
		// super.onCreate, and findViews dereferences it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beanpush);
		beanPush = (BeanPush) getIntent().getExtras()
				.getSerializable("BeanPush");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_back:
			this.finish();
			break;
		case R.id.iv2:
			// ACTION_DIAL opens the dialer with the push's number filled in; it does not place the
			// call.
			Intent intent = new Intent(
					Intent.ACTION_DIAL, Uri
							.parse("tel:" + beanPush.getTel()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the activity, and the key still passes to the base class.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initWebDatas() {
	}

	@Override
	protected void initLocalDatas() {
	}

	@Override
	protected void initViews() {
		iv_top_back.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		title_textview = (TextView) findViewById(R.id.tv_top_titel);
		content_textview = (TextView) findViewById(R.beanpush.content_textview);
		// A null or empty push name falls back to "消息推送".
		title_textview.setText(beanPush.getPushName() == null
				|| "".equals(beanPush.getPushName()) ? "消息推送"
				: beanPush.getPushName());
		// The ternary wraps info + tel. Empty info shows "消息推送" alone, while info "Sale" with tel
		// "123" shows "Sale123".
		content_textview.setText(beanPush.getInfo() == null
				|| "".equals(beanPush.getInfo()) ? "消息推送" : beanPush.getInfo()
				+ beanPush.getTel());
		((ImageView) findViewById(R.id.iv_top_call)).setVisibility(View.GONE);
	}
}
