/*
 * Home screen that loads the company record and its top-level columns from the MAINCOLUMN request,
 * lists the column names, and opens the screen that each column's template number selects. A
 * successful response is cached locally and read back when the request fails. The parsed company
 * goes into a static field that other screens read. Template 18 signs into the chat service on a
 * worker thread, then opens a conversation on the UI thread.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.PhoneInfo;
import com.cysavan.modenapp.activity.utils.WriteOrReadFile;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.Company;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;
import com.cysavan.push.NotificationService;

import im.momo.mochat.ChatBaseActivity;
import im.momo.mochat.ChatConversationActivity;
import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.sync.APIConfigure;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochatqa.interfaces.sync.MoChatQA;
import im.momo.mochatqa.interfaces.sync.MoChatQAFactory;
import im.momo.mochatqa.interfaces.sync.MoChatQASessionFactory;
import im.momo.mochatqa.interfaces.types.params.User4Sign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 首页: 公司信息和顶级栏目, 按栏目的模板打开栏目
 */
public class MainActivity extends BaseActivity implements OnItemClickListener {

	private static final String CACHE_NAME = "MainActivity";
	/** 模板 1..17 对应的界面 (12 已注册时为 SignActivity, 18 为在线咨询) */
	private static final Class<?>[] TEMPLATES = { null, TabHostActivity.class, TabHost_ListViewActivity.class,
			FatherIDListViewActivity.class, FatherIDListView_1Activity.class,
			ListView_ListView_ArticleMasterplateServiceActivity.class,
			ArticleMasterplateListView_No_PictureActivity.class, ArticleMasterplateListView_WebClientActivity.class,
			MoreActivity.class, ShowItems.class, DepartmentServiceActivity.class, TuanduiActivity.class,
			RegisterActivity.class, OrderActivity.class, FeedBackActivity.class, Shangwutong.class,
			ImageQRCodeActivity.class, MapActivity.class };

	/**
	 * Filled by initDatas and read by other screens such as MapActivity; it is null until a load
	 * or cache read has been parsed.
	 */
	public static Company company;
	private List<CompanyColumn> companyColumns;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, and the layout is set
		// before BaseActivity.onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void initViews() {
		lv.setOnItemClickListener(this);
		startService(new Intent(this, NotificationService.class));
	}

	@Override
	protected void initLocalDatas() {
	}

	@Override
	protected void initWebDatas() {
		BizRequest bizRequest = new BizRequest();
		bizRequest.setApiUrl(Constants.MAINCOLUMN);
		// Both callbacks dismiss this indicator, so it shows only while the request is pending.
		showLoadingProgress();
		new AsyncHttpHelper() {

			@Override
			protected void onHttpSucceed(int type, org.json.JSONObject json) {
				dismissLoadingProgress();
				// The cache is written before parsing, so a later failed request can rebuild the
				// list from this copy.
				WriteOrReadFile.writeFile(CACHE_NAME, json.toString());
				initDatas(json.toString());
			}

			@Override
			protected void onHttpFailed(int type, HttpErrorBean error) {
				dismissLoadingProgress();
				// On failure the list is built from the last cached JSON when
				// CommonCheckUtils.isNull accepts it; otherwise a toast reports that the cache
				// could not be read.
				String content = WriteOrReadFile.readFile(CACHE_NAME);
				if (CommonCheckUtils.isNull(content)) {
					initDatas(content);
				} else {
					Toast.makeText(MainActivity.this, "获取本地缓存失败...", Toast.LENGTH_SHORT).show();
				}
			}
		}.loadHttpContent(bizRequest, true);
	}

	private void initDatas(String content) {
		JSONObject jsonObject = JSONObject.parseObject(content);
		company = jsonObject.getObject("company", Company.class);
		// Names are added in the same order as companyColumns, so a list position is also the
		// index of its column in onItemClick.
		companyColumns = JSONArray.parseArray(jsonObject.getString("JSONARRAY"), CompanyColumn.class);
		List<String> names = new ArrayList<String>();
		for (CompanyColumn companyColumn : companyColumns) {
			names.add(companyColumn.getColumnName());
		}
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CompanyColumn companyColumn = companyColumns.get(position);
		int template = companyColumn.getTemplate();
		if (template == 18) {
			startChat();
			return;
		}
		// Templates index TEMPLATES directly: 1 to 17 map to a screen, 0 holds null, and values
		// above 17 lie past the end of the array; 18 never reaches this line.
		Class<?> screen = TEMPLATES[template];
		// Example: template 12 opens RegisterActivity, but opens SignActivity when sp.getBoolean
		// gives true for ISREGISTER (default false).
		if (template == 12 && sp.getBoolean("ISREGISTER", false)) {
			screen = SignActivity.class;
		}
		Intent intent = new Intent(this, screen);
		intent.putExtra("CompanyColumn", companyColumn);
		// Only template 2 also gets a Type extra, with the value 0.
		if (template == 2) {
			intent.putExtra("Type", 0);
		}
		startActivity(intent);
	}

	/**
	 * 在线咨询: 在后台线程中用设备号登录, 保存会话, 然后打开会话列表
	 */
	private void startChat() {
		// These values are read on the UI thread and captured as finals for the worker; the device
		// id serves as both the token and the device ID.
		final String deviceId = PhoneInfo.getIMEI(this);
		final APIConfigure configure = new APIConfigure().setApiBaseUrl(getString(R.string.chat_api_base_url));
		final User4Sign user4Sign = new User4Sign().setAppKey(getString(R.string.chat_app_key))
				.setAppSecret(getString(R.string.chat_app_secret)).setToken(deviceId).setDeviceID(deviceId);
		// Sign-in and saving the session run off the main thread, and their outcome returns
		// through runOnUiThread for the UI work.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MoChatQA moChatQA = MoChatQAFactory.getSingleton(configure);
					moChatQA.sign(user4Sign);
					moChatQA.getUserInfo();
					// The session is saved before openChat, so the conversation screen only starts
					// after sign-in has completed.
					MoChatQASessionFactory.getSingleton().save(MainActivity.this);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							openChat();
						}
					});
				} catch (final RemoteAPIException e) {
					// Only RemoteAPIException is caught, and its message is shown as a toast.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void openChat() {
		try {
			User robot = new User().setId(Long.parseLong(getString(R.string.chat_robot_id)))
					.setName(getString(R.string.chat_robot_name));
			Intent intent = new Intent(this, ChatConversationActivity.class);
			// The robot user is built from string resources and passed as a JSON string produced
			// by UserParser.
			intent.putExtra(ChatBaseActivity.EXTRA_ROBOT, new UserParser().toJSONObject(robot).toString());
			intent.putExtra(ChatConversationActivity.EXTRA_NEED_SIGN_OUT, true);
			startActivity(intent);
		} catch (JSONException e) {
			// If the robot cannot be turned into JSON, the trace is printed and no chat screen
			// opens.
			e.printStackTrace();
		}
	}
}
