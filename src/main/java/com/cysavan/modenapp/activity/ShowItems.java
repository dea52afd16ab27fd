/*
 * Lists the child columns of the CompanyColumn passed in through the CompanyColumn intent extra,
 * and opens each child as an article list. initWebDatas fetches the children from the server and
 * caches the raw JSON in a file named after the column. When the request fails, it falls back to
 * that cache. Both paths fill companyColumns and then call initData to rebuild the adapter.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cysavan.modenapp.adapter.AdapterTitle;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONObject;

public class ShowItems extends BaseActivity {
	private TextView tv_top_title;
	private ImageView iv_top_back;
	private ListView lv_items;
	private CompanyColumn companyColumn;
	private AdapterTitle adapterTitle;
	private List<CompanyColumn> companyColumns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_showitem);
		// The extra must be present, because initViews and initWebDatas dereference companyColumn
		// without checking it.
		companyColumn = (CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) this.findViewById(R.id.iv_top_back);
		lv_items = (ListView) this.findViewById(R.id.lv_items);
	}

	@Override
	protected void initViews() {
		iv_top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title is set only when CommonCheckUtils.isNull returns true for the name. The same
		// call gates the parsing of the reply and of the cache below.
		if (CommonCheckUtils.isNull(companyColumn.getColumnName())) {
			tv_top_title.setText(companyColumn.getColumnName());
		}
		lv_items.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ShowItems.this, ArticleMasterplateListView_No_PictureActivity.class);
				// arg2 is the tapped row position, used as an index into companyColumns. The list
				// has no rows until data has loaded, so companyColumns is filled by the time a row
				// can be tapped.
				intent.putExtra("CompanyColumn", companyColumns.get(arg2));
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
		// The column id is appended directly to the endpoint, so id 12 gives COMPANYCOLUMN
		// followed by 12.
		bizRequest.setApiUrl(Constants.COMPANYCOLUMN + companyColumn.getId());
		showLoadingProgress();
		AsyncHttpHelper asyncHttpHelper = new AsyncHttpHelper() {
			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
					if (CommonCheckUtils.isNull(json.toString())) {
						// A missing JSONARRAY key or a malformed array throws, and the catch below
						// reports it as a load error.
						String content = json.getString("JSONARRAY");
						companyColumns = JSONArray.parseArray(content, CompanyColumn.class);
						// Caches the raw array text under the column name, so a later failed
						// request can still show this list.
						WriteOrReadFile.writeFile(companyColumn.getColumnName(), content);
						initData();
					} else {
						Toast.makeText(getApplicationContext(), "网络数据加载异常...",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络数据加载异常...",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
				// Falls back to the text cached by the last success, and writes the same text back
				// unchanged.
				String content = WriteOrReadFile.readFile(companyColumn.getColumnName());
				if (CommonCheckUtils.isNull(content)) {
					companyColumns = JSONArray.parseArray(content, CompanyColumn.class);
					WriteOrReadFile.writeFile(companyColumn.getColumnName(), content);
					initData();
				} else {
					Toast.makeText(getApplicationContext(), "获取本地缓存失败...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		asyncHttpHelper.loadHttpContent(bizRequest, true);
	}

	public void initData() {
		// A new adapter is built on each call, replacing whatever list was shown before.
		adapterTitle = new AdapterTitle(companyColumns, this);
		lv_items.setAdapter(adapterTitle);
		adapterTitle.notifyDataSetChanged();
	}
}
