/*
 * Shows a swipeable gallery of images for the CompanyColumn passed in the intent. initWebDatas
 * fetches the column's article list and hands it to initDatas, which takes the first article,
 * shows its title and fetches its image string. init then splits that string on semicolons and
 * feeds the URLs to the pager. Each download is cached with WriteOrReadFile, the list under column
 * name plus id and the images under title plus Images, and a failed request reads the same key
 * back instead. The fields articleMasterplates and sImag carry data between these steps.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.nbad.imagezoom.BasePagerAdapter;
import com.nbad.imagezoom.GalleryViewPager;
import com.nbad.imagezoom.UrlPagerAdapter;
import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.WriteOrReadFile;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.ArticleMasterplate;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagesActivity extends BaseActivity {
	private ImageView iv_top_back;
	private TextView tv_top_titel;
	private List<ArticleMasterplate> articleMasterplates;
	/**
	 * sImag is a semicolon-separated list of image URLs, null until a download or cache read sets
	 * it.
	 */
	private String content, sImag = null;
	private GalleryViewPager mViewPager;
	private CompanyColumn companyColumn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The column arrives as a Serializable extra under the key CompanyColumn and must be
		// present, since initWebDatas reads its id and name.
		companyColumn = (CompanyColumn) this.getIntent().getSerializableExtra("CompanyColumn");
		this.setContentView(R.layout.activity_images);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		iv_top_back = (ImageView) this.findViewById(R.id.iv_top_back);
		tv_top_titel = (TextView) this.findViewById(R.id.tv_top_titel);
		iv_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImagesActivity.this.finish();
			}
		});
		// don't forget call事件
		ImageView imageView_call = (ImageView) findViewById(R.id.iv_top_call);
		imageView_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + MainActivity.company.getPhone()));
				ImagesActivity.this.startActivity(intent);
			}
		});
	}

	protected void init() {
		// "".endsWith(sImag) is true only for an empty sImag, so the gallery is built for any
		// non-empty string; while sImag is still null or empty, the else branch shows the
		// no-picture toast.
		if (null != sImag && !"".endsWith(sImag)) {
			// For example a;b;c gives three pages, one per URL; split keeps empty inner segments
			// as empty items but drops trailing ones.
			String[] urls = sImag.split(";");
			List<String> items = new ArrayList<String>();
			Collections.addAll(items, urls);
			mViewPager = (GalleryViewPager) findViewById(R.id.viewer);

			UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
			pagerAdapter
					.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
						@Override
						public void onItemChange(int currentPosition) {
						}
					});
			// Keeps up to three pages on each side of the current one alive, so neighbouring
			// images are not reloaded on each swipe.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(pagerAdapter);
		} else {
			Toast.makeText(ImagesActivity.this, R.string.no_picture,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initViews() {
		init();
	}

	@Override
	protected void initLocalDatas() {
	}

	@Override
	protected void initWebDatas() {
		BizRequest bizRequest = new BizRequest();
		bizRequest.setApiUrl(Constants.DETAILCOMPANYCOLUMN + companyColumn.getId());
		showLoadingProgress("加载标题");
		new AsyncHttpHelper() {
			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
					// Proceeds only when CommonCheckUtils.isNull returns true for the body text,
					// and again for the JSONARRAY text; when the inner check fails the error toast
					// shows.
					if (CommonCheckUtils.isNull(json.toString())) {
						String content = json.getString("JSONARRAY");
						if (CommonCheckUtils.isNull(content)) {
							articleMasterplates = JSONArray.parseArray(content, ArticleMasterplate.class);
							// The cache key joins column name and id, for example name News with
							// id 5 gives News5, so columns sharing a name keep separate entries.
							WriteOrReadFile.writeFile(companyColumn.getColumnName()+companyColumn.getId(), content); // 保存新数据
							initDatas();
						} else {
							Toast.makeText(ImagesActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(ImagesActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
				// On network failure the list cached under the same key is parsed and used just as
				// fresh data would be.
				String content = WriteOrReadFile.readFile(companyColumn.getColumnName()+companyColumn.getId());
				if (CommonCheckUtils.isNull(content)) {
					articleMasterplates = JSONArray.parseArray(content, ArticleMasterplate.class);
					initDatas();
				} else {
					Toast.makeText(ImagesActivity.this, "获取本地缓存失败...", Toast.LENGTH_SHORT).show();
				}
			}
		}.loadHttpContent(bizRequest, true);
	}

	// 加载网络数据
	protected void initDatas() {
		// Only the first article is used; with an empty list the title and gallery stay as they
		// were.
		if (articleMasterplates.size() > 0) {
			tv_top_titel.setText(articleMasterplates.get(0).getTitle());
			showLoadingProgress();
			BizRequest bizRequest = new BizRequest();
			bizRequest.setApiUrl(Constants.GETIMAGES
					+ articleMasterplates.get(0).getProductId());
			new AsyncHttpHelper() {
				@Override
				protected void onHttpSucceed(int type, JSONObject json) {
					dismissLoadingProgress();
					try {
						// org.json's getString throws when img is absent, which lands in the
						// catch; an empty value skips both the cache write and init.
						sImag = json.getString("img");
						if (null != sImag && !"".equals(sImag)) {
							WriteOrReadFile
									.writeFile(
											articleMasterplates.get(0).getTitle()
													+ "Images",
											sImag);
							init();
						}
					} catch (JSONException e) {
						Toast.makeText(ImagesActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					System.out.println(json.toString());
				}

				@Override
				protected void onHttpFailed(int type, HttpErrorBean error) {
					dismissLoadingProgress();
					System.out.println("---------------------");
					// Falls back to the images cached under the first article's title plus Images;
					// nothing is shown if that entry is missing or empty.
					sImag = WriteOrReadFile.readFile(articleMasterplates.get(0)
							.getTitle() + "Images");
					if (null != sImag && !"".equals(sImag)) {
						init();
					}
				}
			}.loadHttpContent(bizRequest, true);
		}
	}
}
