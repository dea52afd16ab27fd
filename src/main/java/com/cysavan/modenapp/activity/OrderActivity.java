/*
 * Collects a rescue-registration form, posts it to the order endpoint and reports the server's
 * reply with a toast. The activity overrides the findViews, initViews, initLocalDatas and
 * initWebDatas hooks of BaseActivity, and the last two are empty here. A radio-group listener
 * keeps the sex field in step with the checked button. onClick either clears the form, or
 * validates four fields and sends a BizRequest whose AsyncHttpHelper callbacks turn the reply into
 * a message. The loading dialog opened before the request is closed in both callbacks.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.adapter.AdapterSpinner;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.yimeier.w.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_top_back;
	private ImageView iv_top_call;
	private TextView tv_top_titel;
	private EditText et1, et2, et3, et4, et5, et6, et7;
	private TextView tv_commit, tv_reset;
	private CommonCheckUtils commonCheckUtils;
	private AdapterSpinner adapterSpinner;
	/**
	 * Fixed value sent as the truckmodel field; nothing in this class changes it.
	 */
	private String orderType = "救助报名";
	/**
	 * Mirrors the checked radio button; it starts at 男, the same value a reset restores.
	 */
	private String sex = "男";
	private RadioGroup radioGroup;
	private RadioButton rb_man, rb_woman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is added. The layout and commonCheckUtils are in place before
		// super.onCreate runs, so any base-class code reached from there can use them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		commonCheckUtils = new CommonCheckUtils(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		et1 = (EditText) this.findViewById(R.id.et1);
		et2 = (EditText) this.findViewById(R.id.et2);
		et3 = (EditText) this.findViewById(R.id.et3);
		et4 = (EditText) this.findViewById(R.id.et4);
		et5 = (EditText) this.findViewById(R.id.et5);
		et6 = (EditText) this.findViewById(R.id.et6);
		et7 = (EditText) this.findViewById(R.id.et7);
		tv_commit = (TextView) this.findViewById(R.id.tv_commit);
		tv_reset = (TextView) this.findViewById(R.id.tv_reset);
		iv_top_back = (ImageView) this.findViewById(R.id.iv_top_back);
		iv_top_call = (ImageView) this.findViewById(R.id.iv_top_call);
		tv_top_titel = (TextView) this.findViewById(R.id.tv_top_titel);
		rb_man = (RadioButton) this.findViewById(R.id.rg_man);
		rb_woman = (RadioButton) this.findViewById(R.id.rg_woman);
		radioGroup = (RadioGroup) this.findViewById(R.id.rg);
	}

	@Override
	protected void initViews() {
		tv_top_titel.setText("救助报名");
		iv_top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_top_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the company number filled in; it does not
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ MainActivity.company.getPhone()));
				startActivity(intent);
			}
		});
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rg_man:
					sex = "男";
					break;
				case R.id.rg_woman:
					sex = "女";
					break;
				default:
					break;
				}
			}
		});
		// Both buttons go to this activity's onClick, which tells them apart by view id.
		tv_commit.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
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
		case R.id.tv_reset:
			et1.setText("");
			et2.setText("");
			et3.setText("");
			et4.setText("");
			et5.setText("");
			et6.setText("");
			et7.setText("");
			// Checking rb_man fires the group listener when the selection changes, which puts sex
			// back to 男.
			rb_man.setChecked(true);
			rb_woman.setChecked(false);
			break;
		case R.id.tv_commit:
			// Each result is stored before they are combined, so all four checks run even when an
			// earlier one fails. et5, et6 and et7 are never checked and may be empty.
			boolean flag_name = commonCheckUtils.isUser(et1);
			boolean flag_phone = commonCheckUtils.isMobile(et2);
			boolean flag_address = commonCheckUtils.isNull(et3, "您的地址不能为空");
			boolean flag_email = commonCheckUtils.isEmail(et4);
			// 如果所有检查条件为true
			if (flag_address && flag_email && flag_name && flag_phone) {
				BizRequest bizRequest = new BizRequest();
				bizRequest.setApiUrl(Constants.ORDER);
				bizRequest.addRequest("companyId", Constants.COMPANYID);
				bizRequest.addRequest("name", CommonCheckUtils.getEditTextValue(et1));
				bizRequest.addRequest("phone", CommonCheckUtils.getEditTextValue(et2));
				bizRequest.addRequest("sex", sex);
				bizRequest.addRequest("truckmodel", orderType);
				bizRequest.addRequest("email", CommonCheckUtils.getEditTextValue(et4));
				bizRequest.addRequest("address", CommonCheckUtils.getEditTextValue(et3));
				// Packs the three free-text fields into one remark. For age 30, symptoms cough and
				// treatment none, it reads 年龄:30;\t\t主要症状:cough;\t治疗过程:none, with the \t sequences
				// as real tab characters.
				bizRequest.addRequest("remark", "年龄:" + CommonCheckUtils.getEditTextValue(et6) + "" + ";\t\t主要症状:"
						+ CommonCheckUtils.getEditTextValue(et5) + "" + ";\t治疗过程:" + CommonCheckUtils.getEditTextValue(et7));
				bizRequest.addRequest("state", String.valueOf(1));
				bizRequest.addRequest("typeId", "1");
				// Shown here and closed in both callbacks, so every finished request clears it.
				showLoadingProgress();
				AsyncHttpHelper asyncHttpHelper = new AsyncHttpHelper() {
					@Override
					protected void onHttpSucceed(int type, JSONObject json) {
						dismissLoadingProgress();
						// 解析反馈信息
						try {
							int success_code = json.getInt("success_code");
							// 100 means the server refused the order and 200 means it was
							// accepted. Any other code closes the dialog without a message.
							switch (success_code) {
							case 100:
								Toast.makeText(OrderActivity.this, "预约失败,请检查后再试...",
										Toast.LENGTH_SHORT).show();
								break;
							case 200:
								// Success uses a custom, vertically centred toast inflated from
								// view_toast instead of a plain text toast.
								LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								View view = inflater.inflate(R.layout.view_toast, null);
								TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
								tv_toast.setText("您的申请已经收到，稍后我们会有专人与您联系！");
								Toast toast = new Toast(getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(view);
								toast.show();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							Toast.makeText(OrderActivity.this, "预约失败,请检查后再试...",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					protected void onHttpFailed(int type, HttpErrorBean error) {
						dismissLoadingProgress();
						Toast.makeText(OrderActivity.this, "预约失败,请检查后再试...", Toast.LENGTH_SHORT)
								.show();
					}
				};
				asyncHttpHelper.loadHttpContent(bizRequest);
			}
			break;
		}
	}
}
