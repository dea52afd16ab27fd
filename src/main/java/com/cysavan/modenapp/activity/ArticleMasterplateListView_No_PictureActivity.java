/*
 * Shows the articles of one company column as a list. The column arrives as a serialized intent
 * extra, and BaseActivity's onCreate then wires the title bar and requests the column's articles
 * over HTTP. A successful reply is parsed into ArticleMasterplate objects, cached in a file named
 * after the column, and bound to the list. A failed request falls back to that cached file.
 * Tapping a row opens DetailArticleMasterplateActivity with the chosen article, and the call icon
 * dials the company phone.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.WriteOrReadFile;
import com.cysavan.modenapp.adapter.AdapterArticleMasterplateListView;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.ArticleMasterplate;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMasterplateListView_No_PictureActivity extends BaseActivity implements OnClickListener {

	private TextView tv_top_titel;
	private ImageView iv_top_back;
	private ListView lv;
	private CompanyColumn companyColumn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before super.onCreate, because BaseActivity calls findViews from
		// there.
		setContentView(R.layout.activity_fatheridlistview);
		// Read before super.onCreate, because BaseActivity's onCreate runs initViews and
		// initWebDatas, and both need the column.
		companyColumn = (CompanyColumn) this.getIntent().getSerializableExtra("CompanyColumn");
		// A missing column only shows a toast: the screen still opens, initWebDatas returns early
		// and the list stays empty.
		if(companyColumn==null){
			Toast.makeText(this, "没有该栏目信息...", Toast.LENGTH_SHORT).show();
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void findViews() {
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		lv = (ListView) findViewById(R.id.lv);
		ImageView iv_top_call = (ImageView) this.findViewById(R.id.iv_top_call);
		iv_top_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number comes from the static MainActivity.company, so that object must
				// already be filled when this icon is tapped.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+MainActivity.company.getPhone()));
				startActivity(intent);
			}

		});

	}

	@Override
	protected void initViews() {
		// The title is replaced only when a column exists and isNull returns true for its name;
		// otherwise the layout's own title text stays.
		if (companyColumn != null && CommonCheckUtils.isNull(companyColumn.getColumnName())) {
			tv_top_titel.setText(companyColumn.getColumnName());
		}
		iv_top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void initLocalDatas() {

	}

	@Override
	protected void initWebDatas() {
		if (companyColumn == null) return;
		BizRequest request = new BizRequest();
		// The column id is appended to the constant prefix, so id 12 gives DETAILCOMPANYCOLUMN
		// followed by "12".
		request.setApiUrl(Constants.DETAILCOMPANYCOLUMN+companyColumn.getId());
		showLoadingProgress("加载标题");
		new AsyncHttpHelper() {

			@Override
			protected void onHttpSucceed(int requestId, JSONObject bizContent) {
				dismissLoadingProgress();
				try {
					if (CommonCheckUtils.isNull(bizContent.toString())) {
						// getString throws JSONException when the key is absent; the catch below
						// then shows the same error toast.
						String jsonArray = bizContent.getString("JSONARRAY");
						if (CommonCheckUtils.isNull(jsonArray)) {
							articleMasterplates = JSONArray.parseArray(jsonArray, ArticleMasterplate.class);
							// The cache is keyed by column name, and onHttpFailed reads the same
							// key, so two columns with one name share one cache file.
							WriteOrReadFile.writeFile(companyColumn.getColumnName(), jsonArray);
							initDatas();
						} else {
							Toast.makeText(ArticleMasterplateListView_No_PictureActivity.this, "获取数据异常,请稍后再试...",
									Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					Toast.makeText(ArticleMasterplateListView_No_PictureActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}

			}

			@Override
			protected void onHttpFailed(int requestId, HttpErrorBean errorContent) {
				dismissLoadingProgress();
				// On any HTTP failure the last cached reply for this column is tried before an
				// error is shown.
				String readFile = WriteOrReadFile.readFile(companyColumn.getColumnName());
				if (CommonCheckUtils.isNull(readFile)) {
					articleMasterplates = JSONArray.parseArray(readFile, ArticleMasterplate.class);
					initDatas();
				} else {
					Toast.makeText(ArticleMasterplateListView_No_PictureActivity.this, "获取本地缓存失败...", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}.loadHttpContent(request, true);

	}

	private AdapterArticleMasterplateListView adapterArticleMasterplateListView;
	private List<ArticleMasterplate> articleMasterplates;

	/**
	 * articleMasterplates must be assigned before this runs, and every call builds a new adapter;
	 * a row's position indexes straight into that list.
	 */
	protected void initDatas() {
		adapterArticleMasterplateListView = new AdapterArticleMasterplateListView(
				ArticleMasterplateListView_No_PictureActivity.this, articleMasterplates);
		lv.setAdapter(adapterArticleMasterplateListView);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ArticleMasterplateListView_No_PictureActivity.this,
						DetailArticleMasterplateActivity.class);
				intent.putExtra("ArticleMasterplate", articleMasterplates.get(position));
				// The detail screen gets this fixed title whatever the column is.
				intent.putExtra("title", "健康学堂");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only a default branch exists, so any click routed here does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
