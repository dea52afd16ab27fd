/*
 * Polls a server endpoint on a fixed-rate Timer and raises a status-bar notification whenever the
 * returned push record has a higher id than the one saved in the "config" preferences. The timer
 * thread fetches the record, parses it into beanPush and sends message 0 to a main-looper Handler.
 * The handler saves the new id, builds a PendingIntent that opens PushDetailActivity with the
 * record, and posts the notification. beanPush is shared between the fetching side and the
 * handler. getServerMessage feeds the same comparison and handler through AsyncHttpHelper, and
 * onDestroy stops the timer.
 */
package com.cysavan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.StreamTool;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.yimeier.w.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Serves as both the notification id and the PendingIntent request code, starting at 1000. It
	 * is bumped after each notify, so each push gets its own entry and its own PendingIntent
	 * instead of replacing the last one.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	private AsyncHttpHelper mPushHttpTask;
	private Timer timer;
	/**
	 * Poll period in milliseconds, read from the "pushtime" preference with a default of 10000.
	 */
	private long pushtime;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Handler handler;
	BeanPush beanPush;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Bound to the main looper, so the notification work runs on the main thread while
		// fetching stays on the Timer thread.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Message 0 means a newer push was found. Its id is saved first, so later polls
				// that return the same id do not notify again.
				case 0:
					// 更新 sp
					sp.edit()
							.putLong("pushId", beanPush.getPushId())
							.commit();
					messageIntent = new Intent(NotificationService.this,
							PushDetailActivity.class);
					messageIntent.putExtra("BeanPush", beanPush);
					// Because the request code changes for every push, FLAG_UPDATE_CURRENT never
					// overwrites the extras of an earlier notification's intent.
					messagePendingIntent = PendingIntent.getActivity(
							NotificationService.this, messageNotificationID, messageIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					messageNotification.setLatestEventInfo(
							NotificationService.this,
							beanPush.getPushName(),
							beanPush.getInfo(),
							messagePendingIntent);
					messageNotificatioManager.notify(messageNotificationID,
							messageNotification);
					messageNotificationID = messageNotificationID + 1;
					break;
				}
				super.handleMessage(msg);
			}
		};
			// sp 保存推送的id
			sp = getSharedPreferences("config", MODE_PRIVATE);
			editor = sp.edit();
			// 初始化
			messageNotification = new Notification();
			messageNotification.icon = R.drawable.ic_launcher;
			messageNotification.tickerText = "新消息";
			messageNotification.defaults = Notification.DEFAULT_SOUND;
			// With both flags set, tapping the notification dismisses it.
			messageNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// 耗时操作
			timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					Log.i("TESTPUSH", "RUN PUSH");
					try {
						URL url = new URL(Constants.SERVER_URL + Constants.PUSH);
						// 根据url创建连接对象
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// 设置请求的方法，注意一定要大写
						conn.setRequestMethod("GET");
						// 设置请求的时间
						conn.setConnectTimeout(5000);
						// Non-200 responses are ignored, and the next tick simply tries again.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// 获取服务端返回的数据 输入流
							InputStream is = conn.getInputStream();
							byte[] b = StreamTool.read(is);
							String result = new String(b, "utf8");
							if (result != null && !"".equals(result)) {
								// 解析里面推送的数据
								beanPush = JSONObject.parseObject(result,
										BeanPush.class);
								// 判断sp中的pushid是否小于当前最新的pushid
								Long pushID = sp.getLong("pushId", 0);
								Log.i("TESTPUSH",pushID + "-----pushID------"+ beanPush.getPushId());
								// The default of 0 lets the first positive id through. For
								// example, a stored 5 with a server 7 notifies, while a server 5
								// does nothing.
								if (pushID < beanPush.getPushId()) {
									android.os.Message msg = new android.os.Message();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			// 定义规定启动任务后多久才执行一次请求任务
			pushtime = sp.getLong("pushtime", 1000 * 10);
			Date firstTime = new Date(System.currentTimeMillis());
			// The first run starts immediately. At fixed rate a delayed run is followed by
			// catch-up runs, so with the default ticks land every 10 s.
			timer.scheduleAtFixedRate(task, firstTime, pushtime);
		
	}

	/**
	 * Does a one-shot fetch through AsyncHttpHelper. On success it calls handler.handleMessage
	 * directly, so message 0 is handled on the callback's thread rather than queued on the main
	 * looper.
	 */
	public void getServerMessage() {
		try {
			BizRequest mBizRequest = new BizRequest();
			mBizRequest.setApiUrl(Constants.PUSH);
			mPushHttpTask = new AsyncHttpHelper() {
				@Override
				protected void onHttpSucceed(int requestCode, org.json.JSONObject data) {
					beanPush = JSONObject.parseObject(data.toString(),
							BeanPush.class);
					// 判断sp中的pushid是否小于当前最新的pushid
					Long pushID = sp.getLong("pushId", 0);
					Log.i("TESTPUSH", pushID+"-----pushID------"+beanPush.getPushId());
					if (pushID < beanPush.getPushId()) {
						android.os.Message msg = new android.os.Message();
						msg.what = 0;
						handler.handleMessage(msg);
					}
				};

				@Override
				protected void onHttpFailed(int requestCode, HttpErrorBean error) {
					System.out.println("-----------------error");
				};
			};
			mPushHttpTask.loadHttpContent(mBizRequest, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its background thread, so polling ends with the service.
		timer.cancel();
	}

}
