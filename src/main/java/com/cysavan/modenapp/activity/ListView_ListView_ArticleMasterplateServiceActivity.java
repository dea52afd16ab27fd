/*
 * Shows the child columns of the CompanyColumn passed in the launching Intent under the key
 * "CompanyColumn". The column's id is added to Constants.COMPANYCOLUMN to request the list. The
 * response's "JSONARRAY" string is parsed with fastjson into companyColumns and also written to a
 * local file named after the column; that file is read back when the request fails. initDatas
 * binds the list to the ListView. Tapping a row starts
 * ArticleMasterplateListView_No_PictureActivity with the chosen child under the same extra key.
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
import com.cysavan.modenapp.adapter.AdapterFatherIdListView;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListView_ListView_ArticleMasterplateServiceActivity extends
		BaseActivity implements OnClickListener {
	private TextView tv_top_titel;
	private ImageView iv_top_back;
	private ListView lv;
	private List<CompanyColumn> companyColumns;
	private AdapterFatherIdListView adapterFatherIdListView;
	private CompanyColumn companyColumn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is removed before setContentView, because window features must be
		// requested before content is added. The extra is read before super.onCreate, so
		// companyColumn is already set when the base class's onCreate runs.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fatheridlistview);
		companyColumn = (CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		lv = (ListView) findViewById(R.id.lv);
		ImageView imageView_call = (ImageView) findViewById(R.id.iv_top_call);
		// Opens the dialer with the phone number of the static MainActivity.company filled in.
		// ACTION_DIAL does not place the call itself.
		imageView_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ MainActivity.company.getPhone()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		iv_top_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra leaves the title unset and only shows a toast. initWebDatas returns
		// early in the same case, so no request is made.
		if(companyColumn==null){
			Toast.makeText(this, "没有该栏目信息...", Toast.LENGTH_SHORT).show();
		}else{
			// The title is set only when CommonCheckUtils.isNull returns true for the column name.
			if(CommonCheckUtils.isNull(companyColumn.getColumnName())){
				tv_top_titel.setText(companyColumn.getColumnName());
			}
		}
	}

	@Override
	protected void initLocalDatas() {

	}

	@Override
	protected void initWebDatas() {
		if(companyColumn==null) return;
		BizRequest bizRequest = new BizRequest();
		// Example: with column id 12, the URL is Constants.COMPANYCOLUMN followed by "12".
		bizRequest.setApiUrl(Constants.COMPANYCOLUMN+""+companyColumn.getId());
		showLoadingProgress("加载标题");
		new AsyncHttpHelper() {

			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
					// The list arrives as a string under the "JSONARRAY" key. getString throws
					// JSONException when that key is absent, which lands in the catch below and
					// shows the same toast.
					if (CommonCheckUtils.isNull(json.toString())) {
						String content = json.getString("JSONARRAY");
						if(CommonCheckUtils.isNull(content)){
							companyColumns=JSONArray.parseArray(content, CompanyColumn.class);
							// Caching under the column name lets onHttpFailed show the last good
							// list when offline. Each later success overwrites the cached text.
							WriteOrReadFile.writeFile(companyColumn.getColumnName(), content);
							initDatas();
						}else{
							Toast.makeText(ListView_ListView_ArticleMasterplateServiceActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(ListView_ListView_ArticleMasterplateServiceActivity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
				// 网络失败时读取本地缓存
				String content = WriteOrReadFile.readFile(companyColumn.getColumnName());
				if(CommonCheckUtils.isNull(content)){
					companyColumns=JSONArray.parseArray(content, CompanyColumn.class);
					initDatas();
				}else{
					Toast.makeText(ListView_ListView_ArticleMasterplateServiceActivity.this, "获取本地缓存失败...", Toast.LENGTH_SHORT).show();
				}
			}

		}.loadHttpContent(bizRequest, true);
	}
	
	/**
	 * Builds a new adapter from companyColumns on each load. It is called only after
	 * companyColumns is assigned, so the click handler below can index into it.
	 */
	protected void initDatas() {
		adapterFatherIdListView = new AdapterFatherIdListView(companyColumns, this);
		lv.setAdapter(adapterFatherIdListView);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ListView_ListView_ArticleMasterplateServiceActivity.this, ArticleMasterplateListView_No_PictureActivity.class);
				// position indexes companyColumns directly, in the same order the adapter was
				// given.
				intent.putExtra("CompanyColumn", companyColumns.get(position));
				startActivity(intent);
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		// No id has a case, so any click sent to the activity itself does nothing. The back and
		// call buttons use their own anonymous listeners.
		switch (v.getId()) {
		default:
			break;
		}

	}

}
