/*
 * Shows a company's department staff as a list. initWebDatas sends the request and parses its
 * JSONARRAY into BeanEmployee objects, then initData binds them to the ListView and opens
 * DetailEmployeeActivity for the tapped row. When the request fails, the list is rebuilt from the
 * copy an earlier success cached under the column name. findViews, initViews, initLocalDatas and
 * initWebDatas override BaseActivity hooks.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.cysavan.modenapp.adapter.AdaperEmplee;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.BeanEmployee;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队列表页
 */

public class TuanduiActivity extends BaseActivity {

	/**
	 * Starts empty and each parse replaces it wholesale; initData runs right after each
	 * assignment, so the click handler indexes the same list the current adapter was built on.
	 */
	private List<BeanEmployee> beanEmployees = new ArrayList<BeanEmployee>();
	private CompanyColumn companyColumn;
	private TextView tv_top_title;
	private ImageView iv_top_back, iv_top_call;
	private ListView listView;
	private AdaperEmplee adaperEmplee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tuandui_list);
		// Read before super.onCreate runs; initViews dereferences it without a null check, so the
		// launching intent must carry it.
		companyColumn = (CompanyColumn) getIntent().getSerializableExtra(
				"CompanyColumn");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_call = (ImageView) findViewById(R.id.iv_top_call);
		listView = (ListView) findViewById(R.id.lv_tuandui);
	}

	@Override
	protected void initViews() {
		// The dial button is made visible here and dials the phone of MainActivity.company.
		iv_top_call.setVisibility(View.VISIBLE);
		tv_top_title.setText(companyColumn.getColumnName());
		iv_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + MainActivity.company.getPhone()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initLocalDatas() {

	}

	@Override
	protected void initWebDatas() {
		BizRequest bizRequest = new BizRequest();
		// The URL is built only from constants; companyColumn supplies just the title and the
		// cache key here.
		bizRequest.setApiUrl(Constants.DEPARTMENT + Constants.COMPANYID);
		showLoadingProgress();
		new AsyncHttpHelper() {

			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
					// Proceeds only when CommonCheckUtils.isNull returns true; otherwise nothing
					// is shown and the list stays empty.
					if (CommonCheckUtils.isNull(json.toString())) {
						String content = json.getString("JSONARRAY");
						if (CommonCheckUtils.isNull(content)) {
							beanEmployees = JSONArray.parseArray(content,
									BeanEmployee.class);
							// Cached under the column name, so onHttpFailed can rebuild the list
							// when offline.
							WriteOrReadFile.writeFile(
									companyColumn.getColumnName(), content);
							initData();
						} else {
							Toast.makeText(getApplicationContext(),
									"数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),
							"数据获取异常，请稍后再试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
				String content = WriteOrReadFile.readFile(companyColumn
						.getColumnName());
				// With no usable cache only a toast is shown and initData is not called, so the
				// ListView gets no adapter.
				if (CommonCheckUtils.isNull(content)) {
					beanEmployees = JSONArray.parseArray(content,
							BeanEmployee.class);
					initData();
				} else {
					Toast.makeText(getApplicationContext(), "本地缓存获取异常",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.loadHttpContent(bizRequest, true);
	}

	public void initData() {
		// Builds a new adapter on each call, replacing any previous one, because beanEmployees may
		// now be a different list object.
		adaperEmplee = new AdaperEmplee(this, beanEmployees);
		listView.setAdapter(adaperEmplee);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(TuanduiActivity.this,
						DetailEmployeeActivity.class);
				// arg2 is the tapped row's position and is used directly as the list index, so the
				// rows and beanEmployees must stay in the same order.
				intent.putExtra("BeanEmployee",
						beanEmployees.get(arg2));
				startActivity(intent);
			}
		});
	}
}
