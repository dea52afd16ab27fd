/*
 * Shows one article in full: its title, an optional image, the body text and, for two specific
 * columns, its registration time. The article comes as a serialized "ArticleMasterplate" extra,
 * which CompanyColumListViewActivity puts on the intent. initViews fills every view from it, and
 * no network request is made.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.ImageDownloader;
import com.cysavan.modenapp.model.ArticleMasterplate;
import com.cysavan.modenapp.yimeier.w.R;

public class DetailArticleMasterplateActivity extends BaseActivity {
	private ImageView iv_top_back;
	private TextView tv_top_titel;
	private ImageView iv_content;
	private TextView tv_content, tv_title, tv_regtime;
	private String title;
	private ArticleMasterplate articleMasterplate;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before setContentView and super.onCreate so that initViews can use it.
		articleMasterplate = (ArticleMasterplate) getIntent()
				.getSerializableExtra("ArticleMasterplate");
		setContentView(R.layout.activity_detailarticlemasterplate);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		tv_regtime = (TextView) findViewById(R.id.tv_regtime);
		iv_content = (ImageView) findViewById(R.id.iv_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// Opens the dialer with the number of MainActivity's static company filled in, without
		// placing the call.
		ImageView imageView_call = (ImageView) findViewById(R.id.iv_top_call);
		imageView_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + MainActivity.company.getPhone()));
				startActivity(intent);
			}

		});
	}

	@Override
	protected void initViews() {
		// The registration time is made visible only for articles whose column id is 3535 or 3536.
		if (articleMasterplate.getColumnId() == 3535
				|| articleMasterplate.getColumnId() == 3536) {
			tv_regtime.setText(articleMasterplate.getRegTime());
			tv_regtime.setVisibility(View.VISIBLE);
		}

		iv_top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = articleMasterplate.getTitle();
		// Titles longer than ten characters are shortened for the header: a 15-character title
		// becomes its first 8 characters plus "...", 11 in all, while a 10-character title is kept
		// whole. tv_title still gets the full title.
		if (title.length() > 10) {
			title = title.substring(0, 8) + "...";
		}
		tv_top_titel.setText(title);
		tv_title.setText(articleMasterplate.getTitle());

		boolean isShowLogo = false;
		// The logo loads only if it passes the isNull check and does not contain the text "null",
		// so a literal "null" string counts as no logo and the image view is set to GONE.
		if (CommonCheckUtils.isNull(articleMasterplate.getLogo())
				&& !articleMasterplate.getLogo().contains("null")) {
			isShowLogo = true;
		}
		if (isShowLogo) {
			ImageDownloader.getDefaultImageDownloader().downloadImage(
					articleMasterplate.getLogo(), iv_content);

		} else {
			iv_content.setVisibility(View.GONE);
		}
		tv_content.setText(articleMasterplate.getInfo());
	}

	@Override
	protected void initLocalDatas() {

	}

	@Override
	protected void initWebDatas() {

	}

}
