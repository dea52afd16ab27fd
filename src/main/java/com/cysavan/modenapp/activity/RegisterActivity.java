/*
 * Registers this device with the server from a name, phone and company code, then hands off to
 * SignActivity. onClick runs the three field checks, then rejects any company code other than the
 * literal samplecorp before a request is built. The request sends the name, the phone and the IMEI
 * from PhoneInfo. A reply that the phone is already registered is treated like success: both paths
 * open SignActivity and finish this screen, though only code 200 writes the ISREGISTER flag.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.PhoneInfo;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.yimeier.w.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	private TextView tv_commit;
	private EditText et1, et2, et3;
	private CommonCheckUtils commonCheckUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		commonCheckUtils = new CommonCheckUtils(this);
		// The layout and commonCheckUtils are ready before super.onCreate, so any base-class code
		// reached from there can use them.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		et1 = (EditText) this.findViewById(R.id.et1);
		et2 = (EditText) this.findViewById(R.id.et2);
		et3 = (EditText) this.findViewById(R.id.et3);
		tv_commit = (TextView) this.findViewById(R.id.tv_commit);
	}

	@Override
	protected void initViews() {
		tv_commit.setOnClickListener(this);
	}

	@Override
	protected void initLocalDatas() {
	}

	@Override
	protected void initWebDatas() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			boolean flag_name = commonCheckUtils.isUser(et1);
			boolean flag_phone = commonCheckUtils.isMobile(et2);
			boolean flag_number = commonCheckUtils.isNull(et3, "您的企业编码不能为空");

			// The company-code comparison runs whatever the three checks returned, so a wrong code
			// shows its own toast even when other fields are also invalid.
			String number_Companyid = CommonCheckUtils.getEditTextValue(et3);
			if(!"samplecorp".equals(number_Companyid)){
				Toast.makeText(RegisterActivity.this, "企业编码错误,请检查后再试...",
						Toast.LENGTH_SHORT).show();
				// Leaves the switch, so no request is sent.
				break;
			}
			if (flag_number && flag_name && flag_phone) {
				BizRequest bizRequest = new BizRequest();
				bizRequest.setApiUrl(Constants.REGISTER);
				bizRequest.addRequest("companyId", Constants.COMPANYID);
				bizRequest.addRequest("name", CommonCheckUtils.getEditTextValue(et1));
				// The IMEI from PhoneInfo goes out as deviceNo alongside the typed fields.
				bizRequest.addRequest("deviceNo", PhoneInfo.getIMEI(this));
				bizRequest.addRequest("phone", CommonCheckUtils.getEditTextValue(et2));
				showLoadingProgress();
				AsyncHttpHelper asyncHttpHelper = new AsyncHttpHelper() {
					@Override
					protected void onHttpSucceed(int type, JSONObject json) {
						dismissLoadingProgress();
						// 解析反馈信息
						try {
							int success_code = json.getInt("success_code");
							// Read before the switch, so a reply without success_message fails
							// into the catch even when the code is 200.
							String success_message = json.getString("success_message");
							switch (success_code) {
							case 100:
								// Code 100 is split by message text: the already-registered
								// message is still usable and opens signing, while any other 100
								// is a real failure.
								if (success_message.contains("您当前使用的手机已注册")) {
									Toast.makeText(RegisterActivity.this, "已经注册过,进入签到界面...",
											Toast.LENGTH_SHORT).show();
									Intent intent_sign = new Intent(RegisterActivity.this,
											SignActivity.class);
									startActivity(intent_sign);
									finish();
								} else {
									Toast.makeText(RegisterActivity.this, "注册失败,请检查后再试...",
											Toast.LENGTH_SHORT).show();
								}
								break;
							case 200:
								// Records the registration through et_sp and commits it before
								// SignActivity is started.
								et_sp.putBoolean("ISREGISTER", true).commit();
								Toast.makeText(RegisterActivity.this, "注册成功.进入签到界面...",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(RegisterActivity.this, SignActivity.class);
								startActivity(intent);
								// finish removes this screen, so pressing Back from signing does
								// not return to the form.
								finish();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							Toast.makeText(RegisterActivity.this, "注册失败,请检查后再试...",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					protected void onHttpFailed(int type, HttpErrorBean error) {
						dismissLoadingProgress();
						Toast.makeText(RegisterActivity.this, "注册失败,请检查后再试...",
								Toast.LENGTH_SHORT).show();
					}
				};
				asyncHttpHelper.loadHttpContent(bizRequest);
			}
			break;
		}
	}
}
