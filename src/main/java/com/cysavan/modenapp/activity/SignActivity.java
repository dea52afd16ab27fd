/*
 * Lets the user check in at their current position. initLocalDatas starts a location client that
 * asks for a fix every 5000 ms. The inner listener stores each fix in bdLocation and has the
 * handler show its address. Tapping the image sends that fix, the company id, the remark and the
 * device IMEI to the sign endpoint, then shows a toast chosen by the reply's success_code. While
 * the activity is paused, isLocationClientStop makes the listener ignore fixes, and onDestroy
 * stops the client.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.PhoneInfo;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.yimeier.w.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv;
	private TextView address;
	private TextView remark;

	/**
	 * Message code the listener uses to ask the handler to show the latest fix's address.
	 */
	final int REFESHLOCATION = 1;
	LocationClient mLocClient;
	LocationData locData = null;
	/**
	 * Latest accepted fix; it stays null until the first one arrives, and onClick refuses to sign
	 * until then.
	 */
	BDLocation bdLocation = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set in onPause and onDestroy, cleared in onResume; the client keeps running, but fixes that
	 * arrive while this is true are dropped.
	 */
	boolean isLocationClientStop = false;

	private String remarkStr = "";

	/**
	 * Reads bdLocation, so it must only get REFESHLOCATION after the listener has stored a fix.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFESHLOCATION:
				address.setText(bdLocation.getAddrStr());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		iv = (ImageView) findViewById(R.id.iv);
		address = (TextView) findViewById(R.id.address);
		remark = (TextView) findViewById(R.id.remark);
	}

	@Override
	protected void initViews() {
		iv.setOnClickListener(this);
	}

	@Override
	protected void initLocalDatas() {
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms; address type "all" is what makes getAddrStr usable by the
		// handler and by the sign request.
		option.setScanSpan(5000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void initWebDatas() {
	}

	@Override
	protected void onPause() {
		isLocationClientStop = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isLocationClientStop = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Null check covers a destroy that happens before initLocalDatas created the client.
		if (mLocClient != null)
			mLocClient.stop();
		isLocationClientStop = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv:
			// Without a fix there are no coordinates to send, so the user only gets a toast.
			if (bdLocation == null) {
				Toast.makeText(this, "没有获取到地理位置,请稍后再试...", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			BizRequest bizRequest = new BizRequest();
			bizRequest.setApiUrl(Constants.SIGN);
			bizRequest.addRequest("companyId", Constants.COMPANYID);
			bizRequest.addRequest("longitude",
					String.valueOf(bdLocation.getLongitude()));
			bizRequest.addRequest("latitude",
					String.valueOf(bdLocation.getLatitude()));
			bizRequest.addRequest("address", bdLocation.getAddrStr());
			bizRequest.addRequest("remark", remarkStr);
			bizRequest.addRequest("device_no", PhoneInfo.getIMEI(this));

			// Both HTTP callbacks dismiss this progress indicator, on success as well as on
			// failure.
			showLoadingProgress();

			AsyncHttpHelper ah = new AsyncHttpHelper() {
				@Override
				protected void onHttpSucceed(int type, JSONObject json) {
					dismissLoadingProgress();
					try {
						int success_code = json.getInt("success_code");
						String success_message = json
								.getString("success_message");
						// 200 means signed in; 100 is a failure whose message is inspected; any
						// other code only dismisses the progress indicator.
						switch (success_code) {
						case 200:
							Toast.makeText(SignActivity.this,
									"签到成功...",
									Toast.LENGTH_SHORT).show();
							break;
						case 100:
							// Matched by substring, so the server's exact wording decides whether
							// the user is sent to registration.
							if(success_message.contains("您当前使用的手机没有进行注册!")){
								Intent intent=new Intent(SignActivity.this, RegisterActivity.class);
								startActivity(intent);
								// Finishing keeps Back from returning to the sign screen after
								// registration opens.
								finish();
								Toast.makeText(SignActivity.this,
										success_message,
										Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(SignActivity.this,
										"签到失败,请检查后再试...",
										Toast.LENGTH_SHORT).show();
							}
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						Toast.makeText(SignActivity.this, "签到失败,请检查后再试...",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}

				@Override
				protected void onHttpFailed(int type, HttpErrorBean error) {
					dismissLoadingProgress();
					Toast.makeText(SignActivity.this, "签到失败,请检查后再试...",
							Toast.LENGTH_SHORT).show();
				}
			};
			ah.loadHttpContent(bizRequest);
			break;
		default:
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one that arrives while paused, leaves the previous bdLocation in
			// place.
			if (location == null || isLocationClientStop) {
				return;
			}
			bdLocation = location;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			Message m = new Message();
			m.what = REFESHLOCATION;
			// handleMessage is invoked directly, so the address update runs on whichever thread
			// delivers the fix rather than being queued on the handler.
			handler.handleMessage(m);
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
