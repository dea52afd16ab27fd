/*
 * Lists the child columns of the CompanyColumn passed in the Intent, minus the third child, and
 * opens ImagesActivity for the one tapped. onCreate reads the column, findViews and initViews wire
 * the title, back and dial controls, and initWebDatas requests the children by column id. A
 * successful reply's JSONARRAY text is parsed into companyColumns and cached in a file named after
 * the column; a failed request reloads from that file. Both outcomes call initDatas, which drops
 * the third entry and binds the list and its click handler to the ListView.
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

/**
 * 父栏目列表
 *
 */
public class FatherIDListView_2Activity extends BaseActivity implements OnClickListener{

	private TextView tv_top_titel;
	private ImageView iv_top_back;
	private ListView lv;
	
	/**
	 * Children currently shown, after initDatas has removed the third; one list serves both the
	 * adapter and the click lookup so rows and items match.
	 */
	private List<CompanyColumn> companyColumns;
	private AdapterFatherIdListView adapterFatherIdListView;
	
	/**
	 * Column read from the "CompanyColumn" extra in onCreate; initViews shows a toast instead of a
	 * title when it is null.
	 */
	private CompanyColumn companyColumn;
	
	@Override
	protected void onCreate(Bundle bundle) {
		// Has to run before setContentView, as Android refuses feature requests after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置界面
		setContentView(R.layout.activity_fatheridlistview);
		// Set before super.onCreate so the value exists before the base class's onCreate code
		// runs.
		companyColumn = (CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
		super.onCreate(bundle);
	}
	
	@Override
	protected void findViews() {
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		
		lv = (ListView) findViewById(R.id.lv);
		ImageView imageView_call = (ImageView) findViewById(R.id.iv_top_call);
		imageView_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 调用系统拨号界面
				// ACTION_DIAL fills the dialer with the company number and waits for the user to
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+MainActivity.company.getPhone()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		iv_top_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		if(companyColumn == null){
			Toast.makeText(this, "没有该栏目信息...", Toast.LENGTH_SHORT).show();
		}else{
			// 设置标题
			if(CommonCheckUtils.isNull(companyColumn.getColumnName()))
				tv_top_titel.setText(companyColumn.getColumnName());
		}
	}

	@Override
	protected void initLocalDatas() {
		
	}

	@Override
	protected void initWebDatas() {
		
		BizRequest bizRequest = new BizRequest();
		// The request path is the COMPANYCOLUMN prefix with the column id appended.
		bizRequest.setApiUrl(Constants.COMPANYCOLUMN+companyColumn.getId());
		
		showLoadingProgress("加载标题");
		AsyncHttpHelper asynHttpHelper = new AsyncHttpHelper(){
			@Override
			protected void onHttpSucceed(int urlType, JSONObject resultJson) {
				// Dismissed up front so the dialog closes on success, on an empty array and on a
				// parse exception alike.
				dismissLoadingProgress();
				try {
					if(CommonCheckUtils.isNull(resultJson.toString())){
						// A reply missing the JSONARRAY key throws JSONException here and shows
						// the error toast from the catch.
						String jSONArray = resultJson.getString("JSONARRAY");
						if(CommonCheckUtils.isNull(jSONArray)){
							companyColumns = JSONArray.parseArray(jSONArray, CompanyColumn.class);
							// 操作本地缓存
							WriteOrReadFile.writeFile(companyColumn.getColumnName(), jSONArray);
							initDatas();
						}else{
							Toast.makeText(FatherIDListView_2Activity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(FatherIDListView_2Activity.this, "获取数据异常,请稍后再试...", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
			@Override
			protected void onHttpFailed(int urlType, HttpErrorBean errorBean) {
				dismissLoadingProgress();
				// 从本地缓存取出
				String dateFromLocal = WriteOrReadFile.readFile(companyColumn.getColumnName());
				if(CommonCheckUtils.isNull(dateFromLocal)){
					companyColumns = JSONArray.parseArray(dateFromLocal, CompanyColumn.class);
					initDatas();
				}else{
					Toast.makeText(FatherIDListView_2Activity.this, "获取本地缓存失败...", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		asynHttpHelper.loadHttpContent(bizRequest, true);
		
	}
	
	protected void initDatas() {
		// For four loaded columns A, B, C, D, C is dropped, leaving A, B, D, so row 2 opens D.
		// With fewer than three nothing is removed.
		if(companyColumns.size() >= 3 ){
			// 去掉第三个栏目
			companyColumns.remove(2);
		}
		adapterFatherIdListView = new AdapterFatherIdListView(companyColumns, this);
		lv.setAdapter(adapterFatherIdListView);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FatherIDListView_2Activity.this, ImagesActivity.class);
				// Sends the tapped child to ImagesActivity under the "CompanyColumn" extra key.
				intent.putExtra("CompanyColumn", companyColumns.get(position));
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		// No view id is listed, so every click goes to default and nothing happens.
		switch (view.getId()) {
		
		default:
			break;
		}
		
	}

}
