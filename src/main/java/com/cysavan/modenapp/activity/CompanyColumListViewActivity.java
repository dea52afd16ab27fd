/*
 * Shows the articles of one company column, passed in as a serialized "CompanyColumn" extra.
 * initViews puts the column name in the header, and initWebDatas requests the column's articles by
 * its id. The response's "JSONARRAY" text is parsed into ArticleMasterplate objects, saved to a
 * file named after the column and bound to the list. If the request fails, the saved text for that
 * name is parsed instead. Tapping a row opens DetailArticleMasterplateActivity with that article.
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
import com.cysavan.modenapp.adapter.AdapterCompanyColumnListView;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.ArticleMasterplate;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyColumListViewActivity extends BaseActivity {

	private TextView tv_top_titel;
	private ImageView iv_top_back;
	private ListView lv;
 	/**
 	 * Set by either HTTP callback before initDatas runs; the same list backs the adapter, so a row
 	 * position indexes it directly.
 	 */
 	private List<ArticleMasterplate> articleMasterplates;
	private AdapterCompanyColumnListView  adapterCompanyColumnListView;
	private CompanyColumn companyColumn;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_companycolumnlistview);
        // Read before super.onCreate so the column is set before BaseActivity's own setup runs;
        // initViews and initWebDatas both call methods on it.
        companyColumn=(CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		lv = (ListView) findViewById(R.id.lv);
		
	}

	@Override
	protected void initViews() {
		ImageView imageView_call=(ImageView) findViewById(R.id.iv_top_call);
		imageView_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        // ACTION_DIAL only opens the dialer with the number filled in and does not place
		        // the call; the number comes from the static company held by MainActivity.
		        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+MainActivity.company.getPhone()));
		       startActivity(intent);
			}
		
		});
		iv_top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_titel.setText(companyColumn.getColumnName());
		
	}
	
	@Override
	protected void initLocalDatas() {
	       
	}

	@Override
	protected void initWebDatas() {
		// getParent() returns the hosting activity when this one is embedded in another, and null
		// otherwise.
		showLoadingProgress(getParent(),"加载内容....");
		BizRequest bizRequest =new BizRequest();
		bizRequest.setApiUrl(Constants.DETAILCOMPANYCOLUMN+companyColumn.getId());
		new AsyncHttpHelper(){
			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
					if(CommonCheckUtils.isNull(json.toString())){
						// org.json's getString throws JSONException when the "JSONARRAY" key is
						// missing, so that case reaches the catch block and shows the same toast.
						String info=json.getString("JSONARRAY");
						if(CommonCheckUtils.isNull(info)){
							articleMasterplates=JSONArray.parseArray(info,ArticleMasterplate.class);
							// The raw JSON text is cached under the column name so onHttpFailed
							// can rebuild the list offline; columns with the same name share one
							// cache file.
							WriteOrReadFile.writeFile(companyColumn.getColumnName(), info);
							initDatas();
						}else{
							Toast.makeText(CompanyColumListViewActivity.this,"获取数据异常,请稍后再试...",Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(CompanyColumListViewActivity.this,"获取数据异常,请稍后再试...",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
			// Offline path: reuse the last text saved for this column name; if nothing was saved,
			// only a toast is shown and the list stays unbound.
			String info=	WriteOrReadFile.readFile(companyColumn.getColumnName());
				if(CommonCheckUtils.isNull(info)){
					articleMasterplates=JSONArray.parseArray(info, ArticleMasterplate.class);
					WriteOrReadFile.writeFile(companyColumn.getColumnName(), info);
					initDatas();
				}else{
					Toast.makeText(CompanyColumListViewActivity.this,"获取本地缓存失败...",Toast.LENGTH_SHORT).show();
				}
			}
		}.loadHttpContent(bizRequest, true);
	}

	protected void initDatas() {
		// Each call builds a new adapter and listener, replacing any already on the list.
		adapterCompanyColumnListView =new AdapterCompanyColumnListView(CompanyColumListViewActivity.this,articleMasterplates);
		lv.setAdapter(adapterCompanyColumnListView);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(CompanyColumListViewActivity.this,DetailArticleMasterplateActivity.class);
			   // The key must match the one DetailArticleMasterplateActivity reads in its
			   // onCreate.
			   intent.putExtra("ArticleMasterplate", articleMasterplates.get(position));
			   startActivity(intent);
			}
		});
	}
}
