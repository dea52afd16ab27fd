/*
 * Lists the articles of the CompanyColumn passed in the intent and opens
 * DetailArticleMasterplateActivity for the tapped one. initWebDatas requests the column detail,
 * parses its JSONARRAY text into articleMasterplates, caches it under the column name and calls
 * initDatas, which binds a new AdapterDetailTabHostListView to the ListView. When the request
 * fails, the cached text for that name is parsed instead, so the list can still show stored data.
 * The title is fixed, and the title-bar icons finish the screen or open the dialer with the
 * company phone.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.cysavan.modenapp.adapter.AdapterDetailTabHostListView;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.ArticleMasterplate;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView 公示activity
 */
public class ListViewArticleMasterplateServiceActivity extends BaseActivity {
	
	private ListView lv;
	private ImageView iv_top_back, iv_top_call;
	/**
	 * Filled by initWebDatas before the adapter is set; list positions index straight into it.
	 */
	private List<ArticleMasterplate> articleMasterplates;
	private AdapterDetailTabHostListView adapterDetailTabHostListView;
	private TextView tv_top_titel;
	private CompanyColumn companyColumn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_listviewarticlemasterplateservice);
		// Read before super.onCreate; initWebDatas uses it for the request URL and cache key, and
		// item clicks use its name as the detail title.
		companyColumn = (CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		lv = (ListView) this.findViewById(R.id.lv);
		iv_top_back = (ImageView)this.findViewById(R.id.iv_top_back);
		iv_top_call = (ImageView)this.findViewById(R.id.iv_top_call);
		tv_top_titel = (TextView)this.findViewById(R.id.tv_top_titel);
	}

	@Override
	protected void initViews() {
		tv_top_titel.setText("救助公示");
		iv_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewArticleMasterplateServiceActivity.this.finish();
			}
		});
		iv_top_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_DIAL,
	                      Uri.parse("tel:"+MainActivity.company.getPhone()));
				ListViewArticleMasterplateServiceActivity.this.startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ListViewArticleMasterplateServiceActivity.this, DetailArticleMasterplateActivity.class);
				// Items exist only after initDatas has bound this list to the adapter, so position
				// is a valid index into it here.
				intent.putExtra("ArticleMasterplate", articleMasterplates.get(position));
				intent.putExtra("title", companyColumn.getColumnName());
				 startActivity(intent);
			}
		});
	}

	@Override
	protected void initLocalDatas() {
		
	}

	@Override
	protected void initWebDatas() {
		// getParent() is the enclosing activity when this one is embedded in another, and null
		// otherwise.
		showLoadingProgress(getParent(), "加载内容....");
		BizRequest bizRequest = new BizRequest();
		bizRequest.setApiUrl(Constants.DETAILCOMPANYCOLUMN + companyColumn.getId());
		new AsyncHttpHelper() {
			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
					if (CommonCheckUtils.isNull(json.toString())) {
						String content = json.getString("JSONARRAY");
						if (CommonCheckUtils.isNull(content)) {
							articleMasterplates = JSONArray.parseArray(content, ArticleMasterplate.class);
							// Unlike the gallery screen, this cache key is the column name alone,
							// so columns with the same name share one cache entry.
							WriteOrReadFile.writeFile(companyColumn.getColumnName(), content); //保存新数据
							initDatas();
						}else {
							Toast.makeText(ListViewArticleMasterplateServiceActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(ListViewArticleMasterplateServiceActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
				//WARNING:读本地数据缓存
				String content = WriteOrReadFile.readFile(companyColumn.getColumnName());
				if (CommonCheckUtils.isNull(content)) {
					 articleMasterplates = JSONArray.parseArray(content, ArticleMasterplate.class);
					 WriteOrReadFile.writeFile(companyColumn.getColumnName(), content);
					 initDatas();
				}else {
					 Toast.makeText(ListViewArticleMasterplateServiceActivity.this, "获取本地缓存失败...", Toast.LENGTH_SHORT).show();
				}
			}
		}.loadHttpContent(bizRequest, true);
	}
	
	// 加载网络数据
	protected void initDatas(){
		// A fresh adapter is built on each load, so a reload replaces the shown list instead of
		// adding to it.
		adapterDetailTabHostListView = new AdapterDetailTabHostListView(articleMasterplates, this);
		lv.setAdapter(adapterDetailTabHostListView);
		adapterDetailTabHostListView.notifyDataSetChanged();
	}

}
