package com.cysavan.modenapp.activity;

import android.os.Bundle;
import android.view.Window;

import com.cysavan.modenapp.yimeier.w.R;

public class DetailEmployeeActivity extends BaseActivity{


	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailemployee);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		
	}

	
	@Override
	protected void initViews() {
		
	}
	
	
	@Override
	protected void initLocalDatas() {
		
	}

	@Override
	protected void initWebDatas() {
		
	}
	

}
