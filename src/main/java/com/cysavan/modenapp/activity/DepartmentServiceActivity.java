/*
 * Lists the departments of the company that a column belongs to. The column arrives as a
 * serialized "CompanyColumn" extra. Its name becomes the header and the cache key, and its company
 * id selects which departments to request. initWebDatas parses the response's "JSONARRAY" text
 * into BeanDepartment objects, saves that text under the column name and binds the list. When the
 * request fails, the saved text is parsed instead, or a toast is shown if none exists. Tapping a
 * department opens DepartmentDetailListActivity with that department.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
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
import com.cysavan.modenapp.adapter.AdapterDepartmentListView;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.BeanDepartment;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentServiceActivity extends BaseActivity implements OnClickListener {
    private TextView tv_top_titel;
    private ImageView iv_top_back;
    private ListView lv;
    private CompanyColumn companyColumn;
    private List<BeanDepartment> beanDepartments;
    private AdapterDepartmentListView adapterDepartmentListView;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_departmentservice);
		// Read before super.onCreate so the column is set before BaseActivity's setup runs.
		companyColumn=(CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		lv =  (ListView) findViewById(R.id.lv);

		ImageView imageView_call=(ImageView) findViewById(R.id.iv_top_call);
		imageView_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
          // A null column only triggers a toast; the title is set only when the column name passes
          // the CommonCheckUtils.isNull check.
          if(companyColumn==null){
        	  Toast.makeText(this,"没有该栏目信息...",Toast.LENGTH_SHORT).show();
          }else if(CommonCheckUtils.isNull(companyColumn.getColumnName())){
        	  tv_top_titel.setText(companyColumn.getColumnName());
          }
		
	}
	@Override
	protected void initLocalDatas() {
		
	}
	@Override
	protected void initWebDatas() {
		BizRequest bizRequest=new BizRequest();
		// Keyed by company id rather than the column's own id, so every column of one company
		// requests the same department list.
		bizRequest.setApiUrl(Constants.DEPARTMENT+companyColumn.getCompanyId());
		showLoadingProgress("加载标题");
		new AsyncHttpHelper(){
			@Override
			protected void onHttpSucceed(int type, JSONObject json) {
				dismissLoadingProgress();
				try {
				if(CommonCheckUtils.isNull(json.toString())){
					// getString throws JSONException when "JSONARRAY" is missing, and the catch
					// block then shows the error toast.
					String info=json.getString("JSONARRAY");
					if(CommonCheckUtils.isNull(info)){
						beanDepartments=JSONArray.parseArray(info,BeanDepartment.class);
						// Cached under the column name, the same key onHttpFailed reads.
						WriteOrReadFile.writeFile(companyColumn.getColumnName(), info);
						initDatas();
						}else{
						Toast.makeText(DepartmentServiceActivity.this,"获取数据异常,请稍后再试...",Toast.LENGTH_SHORT).show();
					}	
				}
			} catch (JSONException e) {
				Toast.makeText(DepartmentServiceActivity.this,"获取数据异常,请稍后再试...",Toast.LENGTH_SHORT).show();
				 e.printStackTrace();
			}
		}
			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
		// Offline path: parse the last saved text for this column; nothing is rewritten here.
		String info=	WriteOrReadFile.readFile(companyColumn.getColumnName());
		if(CommonCheckUtils.isNull(info)){
			beanDepartments=JSONArray.parseArray(info, BeanDepartment.class);
			initDatas();
		}else{
			Toast.makeText(DepartmentServiceActivity.this,"获取本地缓存失败...",Toast.LENGTH_SHORT).show();
		}
	}
		}.loadHttpContent(bizRequest, true);
	}

	protected void initDatas() {
		// Rebuilt on each call; the adapter and the click handler share beanDepartments, so a row
		// position maps straight to its department.
		adapterDepartmentListView=new AdapterDepartmentListView(beanDepartments,this);
		lv.setAdapter(adapterDepartmentListView);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(DepartmentServiceActivity.this,DepartmentDetailListActivity.class);
			   // Passed under "BeanDepartment", the key DepartmentDetailListActivity reads in its
			   // onCreate.
			   intent.putExtra("BeanDepartment", beanDepartments.get(position));
			   startActivity(intent);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detailfault_connect:
			break;
		default:
			break;
		}
	}

 }
