/*
 * Collects a name, a contact and a message on a form and posts them to the feedback endpoint, with
 * title-bar icons that close the screen or open the dialer with the company phone. Tapping tv1
 * checks the three fields on the UI thread and stores them in fields. It then starts an AsyncTask
 * whose background step sends them as a UTF-8 form and reads the reply through echo, and whose
 * UI-thread step parses the JSON reply. Only the latest submit task is kept in task, and one still
 * running is cancelled before a new one starts.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.yimeier.w.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在线留言
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * et2 holds the name, et3 the contact and et4 the message, as read in onClick.
	 */
	private EditText et2, et3, et4;
	private TextView tv1, tv_top_titel;
	private ImageView iv_top_back, iv_top_call;
	/**
	 * Latest submit task, kept so a second tap can cancel one that is still running.
	 */
	private AsyncTask<Void, Void, String> task;
	/**
	 * Trimmed field values captured on the UI thread before the task starts, then read by
	 * doInBackground on the worker thread.
	 */
	private String name, connect, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		et2 = (EditText) this.findViewById(R.id.et2);
		et3 = (EditText) this.findViewById(R.id.et3);
		et4 = (EditText) this.findViewById(R.id.et4);
		tv1 = (TextView) this.findViewById(R.id.tv1);
		tv_top_titel = (TextView) this.findViewById(R.id.tv_top_titel);
		iv_top_back = (ImageView) this.findViewById(R.id.iv_top_back);
		iv_top_call = (ImageView) this.findViewById(R.id.iv_top_call);
	}

	@Override
	protected void initViews() {
		iv_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});

		iv_top_call.setVisibility(View.VISIBLE);
		iv_top_call.setOnClickListener(this);
		tv1.setOnClickListener(this);
		// don't forget call事件
		ImageView imageView_call = (ImageView) findViewById(R.id.iv_top_call);
		// This is the same view as iv_top_call, so this listener replaces the activity set just
		// above, and taps on the icon run here instead of in onClick.
		imageView_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + MainActivity.company.getPhone()));
				FeedBackActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void initLocalDatas() {
		tv_top_titel.setText("留言咨询");

	}

	@Override
	protected void initWebDatas() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_call:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ MainActivity.company.getPhone()));
			startActivity(intent);
			break;
		case R.id.tv1:
			name = et2.getText().toString().trim();
			connect = et3.getText().toString().trim();
			content = et4.getText().toString().trim();
			// Fields are checked in the order name, contact, message, and only the first empty one
			// is reported; because of trim, input made only of whitespace counts as empty.
			if (null == name || "".equals(name)) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if (null == connect || "".equals(connect)) {
				Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
			} else if (null == content || "".equals(content)) {
				Toast.makeText(this, "留言内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// A task cancelled this way gets onCancelled instead of onPostExecute, so its late
				// reply never touches the form.
				if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
				}

				task = new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						// Runs on the UI thread before doInBackground, so the loading dialog is up
						// for the whole request; onPostExecute dismisses it.
						showLoadingProgress();
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(String result) {
						dismissLoadingProgress();
						// A reply counts only if it is non-empty and contains the text
						// success_message; its message is then toasted, and for success_code 200
						// the form is cleared, so {"success_code":200,...} empties all three
						// fields while any other code keeps them for editing. A null reply, from a
						// swallowed exception or a response without an entity, shows the failure
						// toast.
						if (null != result && !"".equals(result)
								&& result.contains("success_message")) {
							JSONObject jsonObject = JSONObject
									.parseObject(result);
							Integer code = jsonObject
									.getInteger("success_code");
							String success_message = jsonObject
									.getString("success_message");
							Toast.makeText(FeedBackActivity.this,
									success_message, Toast.LENGTH_SHORT).show();
							if (code == 200) {
								et2.setText("");
								et3.setText("");
								et4.setText("");
							}
						} else {
							Toast.makeText(FeedBackActivity.this, "发送失败",
									Toast.LENGTH_SHORT).show();
						}
						super.onPostExecute(result);
					}

					@Override
					protected String doInBackground(Void... params) {
						String resp = null;
						try {
							HttpClient client = new DefaultHttpClient();
							HttpPost post = new HttpPost(Constants.FEEDBACK);

							// Sent as companyId, phone (the contact field), info (the message) and
							// name, URL-encoded as UTF-8.
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("companyId",
									Constants.COMPANYID + ""));
							param.add(new BasicNameValuePair("phone", connect));
							param.add(new BasicNameValuePair("info", content));
							param.add(new BasicNameValuePair("name", name));
							HttpEntity entity = new UrlEncodedFormEntity(param,
									"UTF-8");
							post.setEntity(entity);
							// execute blocks this worker thread until the server answers.
							HttpResponse response = client.execute(post);
							resp = echo(response);
							System.out.println("resp" + resp);

						} catch (Exception e) {
							// Any network or encoding error ends here, leaving resp null so
							// onPostExecute reports failure.
							e.printStackTrace();
						}
						return resp;
					}
				};
				task.execute();
			}
			break;
		}
	}

	/**
	 * Reads the whole response body as one UTF-8 string, or returns null when the response carries
	 * no entity.
	 */
	public static String echo(HttpResponse response)
			throws IllegalStateException, IOException {
		HttpEntity resEntity = response.getEntity();
		String resp = null;
		if (resEntity != null) {
			System.out.println("Response content length: "
					+ resEntity.getContentLength());
			resp = IOUtils.toString(resEntity.getContent(), "UTF-8");
		}
		return resp;
	}

}
