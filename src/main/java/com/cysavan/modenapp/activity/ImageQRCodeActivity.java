/*
 * Shows the QR-code layout under a fixed title, with a back icon that finishes the activity and a
 * call icon that opens the dialer pre-filled with the company phone.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavan.modenapp.yimeier.w.R;

public class ImageQRCodeActivity extends BaseActivity{
	private ImageView iv_top_back;
	private TextView tv_top_titel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_imageqrcode);
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void findViews() {
		iv_top_back = (ImageView) this.findViewById(R.id.iv_top_back);
		tv_top_titel = (TextView) this.findViewById(R.id.tv_top_titel);
		//don't forget call事件
		ImageView imageView_call = (ImageView)findViewById(R.id.iv_top_call);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		imageView_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_DIAL,
	                      Uri.parse("tel:"+MainActivity.company.getPhone()));
				ImageQRCodeActivity.this .startActivity(intent);
			}
		});
		
	}

	@Override
	protected void initViews() {
		iv_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageQRCodeActivity.this.finish();
			}
		});
		tv_top_titel.setText("二维码");
	}

	@Override
	protected void initLocalDatas() {
		
	}

	@Override
	protected void initWebDatas() {
		
	}

}
