/*
 * Robolectric tests of the register, check-in, appointment and feedback forms, against servers
 * that StandIns.start launches once for the class. Each test fills the form's fields, clicks its
 * submit view and checks the toast, the started screen or the stored flag. Server-facing tests
 * first set a new device id, so registration state does not carry over between tests. Check-in
 * reads its position through LocationClient, whose POSITION system property a test may set and
 * @After clears.
 */
package com.cysavan.modenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.cysavan.modenapp.activity.FeedBackActivity;
import com.cysavan.modenapp.activity.OrderActivity;
import com.cysavan.modenapp.activity.RegisterActivity;
import com.cysavan.modenapp.activity.SignActivity;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Register, check-in, aid order and feedback, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@After
	public void restorePosition() {
		System.clearProperty(LocationClient.POSITION);
	}

	/**
	 * Fails after 200 rounds of idling the main looper and sleeping 50 ms, about 10 s.
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 200);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits for this exact text, because an earlier toast may still be the latest one.
	 */
	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String nextStarted(Activity a) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String newDevice() {
		// The nanoTime suffix gives each call a device id the server has not seen, so registration
		// starts fresh.
		String device = "86" + System.nanoTime();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(device);
		return device;
	}

	/**
	 * Fills name, mobile and company code, then submits; the caller checks what follows.
	 */
	private static RegisterActivity register(String companyCode) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et1, "张三");
		type(a, R.id.et2, "13800138000");
		type(a, R.id.et3, companyCode);
		a.findViewById(R.id.tv_commit).performClick();
		return a;
	}

	private SignActivity signClicked() {
		SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
		// Runs the work that setup posted to the main thread before the click.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.iv).performClick();
		return a;
	}

	@Test
	public void registerStoresTheFlagAndOpensSign() {
		newDevice();
		// A new device with the right code registers, stores ISREGISTER in config and goes on to
		// sign.
		assertEquals(SignActivity.class.getName(), nextStarted(register("samplecorp")));
		assertEquals("注册成功.进入签到界面...", ShadowToast.getTextOfLatestToast());
		assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("ISREGISTER", false));
	}

	@Test
	public void mobileNumbersWithNewerPrefixesAreTaken() {
		// Each of these numbers, with prefixes 147, 170, 181, 183 and 184, must pass isMobile.
		for (String mobile : new String[] {"14712345678", "17012345678", "18112345678", "18312345678", "18412345678"}) {
			assertTrue(mobile, new CommonCheckUtils(app).isMobile(mobile));
		}
	}

	@Test
	public void registerWithAWrongCompanyCodeIsRefusedBeforeSending() {
		newDevice();
		RegisterActivity a = register("othercorp");
		// A wrong code is refused by a toast alone; no progress dialog and no started screen show
		// that nothing was sent.
		assertEquals("企业编码错误,请检查后再试...", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void registerOfARegisteredDeviceGoesOnToSign() {
		newDevice();
		nextStarted(register("samplecorp"));
		// Registering the same device a second time goes on to sign with the already-registered
		// toast.
		assertEquals(SignActivity.class.getName(), nextStarted(register("samplecorp")));
		assertEquals("已经注册过,进入签到界面...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signSendsThePositionOfTheDevice() {
		newDevice();
		nextStarted(register("samplecorp"));
		SignActivity a = signClicked();
		// The address shown comes from the device's position, and the success toast follows the
		// server's reply.
		assertEquals("北京市东城区东长安街1号", text(a, R.id.address));
		waitForToast("签到成功...");
	}

	@Test
	public void signOfAnUnregisteredDeviceOpensRegister() {
		newDevice();
		assertEquals(RegisterActivity.class.getName(), nextStarted(signClicked()));
		assertEquals("您当前使用的手机没有进行注册!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signWithoutAPositionSendsNothing() {
		// An empty POSITION means no position: the address stays empty, a toast shows, and no
		// progress dialog opens.
		System.setProperty(LocationClient.POSITION, "");
		SignActivity a = signClicked();
		assertEquals("", text(a, R.id.address));
		assertEquals("没有获取到地理位置,请稍后再试...", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void orderShowsTheCustomToastAndResetClears() {
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		type(a, R.id.et1, "李四");
		type(a, R.id.et2, "13900139000");
		type(a, R.id.et3, "北京市朝阳区建国路1号");
		type(a, R.id.et4, "lisi@example.com");
		type(a, R.id.et5, "咳嗽");
		((RadioGroup) a.findViewById(R.id.rg)).check(R.id.rg_woman);
		a.findViewById(R.id.tv_commit).performClick();
		// The success message is a toast with a custom view, so its text is read from tv_toast
		// rather than with getTextOfLatestToast.
		waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
		assertEquals("您的申请已经收到，稍后我们会有专人与您联系！",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
		a.findViewById(R.id.tv_reset).performClick();
		// The mobile field et2 is not part of this check.
		assertEquals("", text(a, R.id.et1) + text(a, R.id.et3) + text(a, R.id.et4) + text(a, R.id.et5));
		assertTrue(((RadioButton) a.findViewById(R.id.rg_man)).isChecked());
	}

	@Test
	public void orderWithABadEmailIsRefused() {
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		type(a, R.id.et1, "李四");
		type(a, R.id.et2, "13900139000");
		type(a, R.id.et3, "北京市朝阳区建国路1号");
		type(a, R.id.et4, "lisi");
		// The email check fails before sending, so no progress dialog appears.
		a.findViewById(R.id.tv_commit).performClick();
		assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aDecimalInANumberFieldIsRefused() {
		EditText et = new EditText(app);
		et.setText("1.5");
		// isNumberDecimal rejects 1.5 with the number-format toast, not with the minimum message
		// passed in.
		assertFalse(new CommonCheckUtils(app).isNumberDecimal(et, 1, "不能小于1"));
		assertEquals("数值格式不正确...", ShadowToast.getTextOfLatestToast());
	}

	private FeedBackActivity feedback(String name, String contact, String content) {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(a, R.id.et2, name);
		type(a, R.id.et3, contact);
		type(a, R.id.et4, content);
		a.findViewById(R.id.tv1).performClick();
		return a;
	}

	@Test
	public void feedbackIsSentAndTheFieldsCleared() {
		FeedBackActivity a = feedback("王五", "13700137000", "请问周末门诊时间?");
		waitForToast("留言成功,我们会尽快与您联系");
		// After the success toast, all three fields are empty.
		assertEquals("", text(a, R.id.et2) + text(a, R.id.et3) + text(a, R.id.et4));
	}

	@Test
	public void feedbackWithoutNameIsRefused() {
		// Each empty required field is refused with its own toast, which is read right after the
		// click.
		feedback("", "13700137000", "你好");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackWithoutContactIsRefused() {
		feedback("王五", "", "你好");
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackWithoutContentIsRefused() {
		feedback("王五", "13700137000", "");
		assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());
	}
}
