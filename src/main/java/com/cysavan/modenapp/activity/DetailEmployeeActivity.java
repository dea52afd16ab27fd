/*
 * Shows one employee's name, department, position and description, taken from the serialized
 * "BeanEmployee" extra that DepartmentDetailListActivity puts on the intent; nothing is fetched.
 */
package com.cysavan.modenapp.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cysavan.modenapp.model.BeanEmployee;
import com.cysavan.modenapp.yimeier.w.R;

public class DetailEmployeeActivity extends BaseActivity{
	private TextView text_name, text_bumen, text_zhicheng, text_miaosu;
	private BeanEmployee beanEmployee;


	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailemployee);
		// Read before super.onCreate; initViews calls its getters with no null check, so the extra
		// must be present.
		beanEmployee = (BeanEmployee) getIntent().getSerializableExtra("BeanEmployee");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		text_name = (TextView) findViewById(R.id.text_name);
		text_bumen = (TextView) findViewById(R.id.text_bumen);
		text_zhicheng = (TextView) findViewById(R.id.text_zhicheng);
		text_miaosu = (TextView) findViewById(R.id.text_miaosu);
	}

	
	@Override
	protected void initViews() {
		text_name.setText(beanEmployee.getName());
		text_bumen.setText(beanEmployee.getDepartment());
		text_zhicheng.setText(beanEmployee.getPosition());
		text_miaosu.setText(beanEmployee.getInfo());
	}
	
	
	@Override
	protected void initLocalDatas() {
		
	}

	@Override
	protected void initWebDatas() {
		
	}
	

}
