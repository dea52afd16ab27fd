/*
 * Robolectric tests of the start screen, home screen, offline cache and push notifications,
 * against servers that StandIns.start launches once for the class. Each test builds a real
 * activity or service. It then polls with waitFor until the background work shows up as a dialog,
 * a started intent, a toast, a notification or a list adapter. Tests that point
 * Constants.SERVER_URL at an unreachable address rely on the @After method to put the URL back.
 */
package com.cysavan.modenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavan.modenapp.activity.MainActivity;
import com.cysavan.modenapp.activity.SplashActivity;
import com.cysavan.modenapp.activity.TabHost_ListViewActivity;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;
import com.cysavan.push.NotificationService;
import com.cysavan.push.PushDetailActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Start, home, offline cache and push notices, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when each test instance is made, so restoreServer can undo a test's change to the
	 * static URL.
	 */
	private final String serverUrl = Constants.SERVER_URL;

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@After
	public void restoreServer() {
		Constants.SERVER_URL = serverUrl;
	}

	/**
	 * Polls up to 200 times, about 10 s, and runs posted main-thread work between sleeps so
	 * results posted back from background threads are handled; past that it fails with "timed
	 * out".
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 200);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private Intent nextStarted() {
		// The one-slot array lets the lambda hand out the intent it found. Each
		// getNextStartedActivity call consumes an intent, so the intent must be kept the moment it
		// appears.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private AlertDialog splashDialog() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private ListView home() {
		ListView lv = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lv);
		// The wait ends when the list gets an adapter or a toast reports a failure, so the no-data
		// case does not time out.
		waitFor(() -> lv.getAdapter() != null || ShadowToast.getLatestToast() != null);
		return lv;
	}

	@Test
	public void splashUpgradeDownloadsTheApkAndOpensTheInstaller() {
		AlertDialog dialog = splashDialog();
		assertEquals("发现新版本,是否升级?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the installer intent points at must have the full length of the apk in the
		// server's files folder, which shows the download completed.
		assertEquals(new File("stubs/server/files/app.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void splashUpgradeFailedDownloadSaysSoAndGoesHome() {
		AlertDialog dialog = splashDialog();
		// a folder where the apk is to be written makes the download fail
		new File(MyApplication.getFileDir(), "app.apk/blocked").mkdirs();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A failed download still leads to the home screen, with the network-failure toast.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("网络异常,升级失败~~~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void splashUpgradeRefusedGoesHome() {
		splashDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void splashWithoutNetworkOffersSettingsOrGoesHome() {
		// With no active network, the splash dialog offers the network settings, and its negative
		// button goes home.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AlertDialog dialog = splashDialog();
		assertEquals("进入网络设置", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void homeShowsTopColumnsAndOpensThemByTemplate() {
		ListView lv = home();
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("01012345678", MainActivity.company.getPhone());
		assertEquals(18, lv.getAdapter().getCount());
		assertEquals("美容项目", lv.getAdapter().getItem(1));
		lv.performItemClick(null, 1, 1);
		Intent column = nextStarted();
		assertEquals(TabHost_ListViewActivity.class.getName(), column.getComponent().getClassName());
		assertEquals(102, ((CompanyColumn) column.getSerializableExtra("CompanyColumn")).getId().intValue());
		assertEquals(0, column.getIntExtra("Type", -1));
	}

	@Test
	public void homeShowsTheCacheWhenTheServerFails() {
		// The first load fills the local cache. The second load runs with the server unreachable
		// and must show the same 18 rows from that cache.
		home();
		Constants.SERVER_URL = "http://127.0.0.1:1/";
		ListView lv = home();
		assertEquals(18, lv.getAdapter().getCount());
	}

	@Test
	public void homeWithoutServerOrCacheSaysSo() {
		// No earlier load in this test left a cache, so both the server and the cache fail: no
		// adapter is set and the cache-failure toast shows.
		Constants.SERVER_URL = "http://127.0.0.1:1/";
		assertNull(home().getAdapter());
		assertEquals("获取本地缓存失败...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPushNoticeKeepsItsOwnDetail() {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		waitFor(() -> shadowOf(nm).size() == 1);
		PendingIntent first = shadowOf(nm).getAllNotifications().get(0).contentIntent;
		// Resetting the stored pushId to 0 makes the next fetch treat the notice as new, so a
		// second notification is posted.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("pushId", 0).commit();
		service.get().getServerMessage();
		waitFor(() -> shadowOf(nm).size() == 2);
		service.destroy();
		// Each notification must carry its own PendingIntent, not one shared with the first.
		assertNotSame(first, shadowOf(nm).getAllNotifications().get(1).contentIntent);
	}

	@Test
	public void pushNoticeIsShownOnceAndOpensItsDetail() {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		waitFor(() -> shadowOf(nm).size() == 1);
		service.destroy();
		// The service stores the id of the notice it showed, 3 here, under pushId in the config
		// preferences.
		assertEquals(3, app.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("pushId", 0));
		Intent detail = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();

		// The second run starts with pushId already stored. The wait for two pushID log lines
		// under TESTPUSH marks its fetch as done, and no new notification may appear.
		nm.cancelAll();
		service = Robolectric.buildService(NotificationService.class).create();
		waitFor(() -> ShadowLog.getLogsForTag("TESTPUSH").stream().filter(l -> l.msg.contains("pushID")).count() == 2);
		service.destroy();
		assertEquals(0, shadowOf(nm).size());

		// The intent saved from the first notification opens the detail with its title and
		// content, and the call icon dials the company phone.
		PushDetailActivity activity = Robolectric.buildActivity(PushDetailActivity.class, detail).setup().get();
		assertEquals("春季义诊通知", ((TextView) activity.findViewById(R.id.tv_top_titel)).getText().toString());
		assertEquals("本周六上午在门诊大厅举行免费义诊,欢迎预约。01012345678",
				((TextView) activity.findViewById(R.beanpush.content_textview)).getText().toString());
		activity.findViewById(R.id.iv2).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01012345678", dial.getDataString());
	}
}
