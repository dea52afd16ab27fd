package com.cysavan.modenapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cysavan.modenapp.activity.MainActivity;
import com.cysavan.modenapp.activity.SplashActivity;
import com.cysavan.modenapp.yimeier.w.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * The README's start command (not part of the test suite): boots the launcher, SplashActivity, with the
 * stand-in servers running, answers its dialog as a user who keeps this version, and prints where the app
 * lands and what the home screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		StandIns.start();
		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog dialog;
		// Idles until the splash shows its dialog, which may come only after background work posts
		// back.
		while ((dialog = ShadowAlertDialog.getLatestAlertDialog()) == null) {
			idle();
		}
		System.out.println("SplashActivity asks: " + shadowOf(dialog).getMessage() + " -> 取消");
		// The negative button is the 取消 printed above: the user keeps this version.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
			idle();
		}
		System.out.println("The app lands on: " + next.getComponent().getClassName());
		// Robolectric only records started activities, so the recorded intent is built into one
		// here.
		Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView lv = (ListView) home.findViewById(R.id.lv);
		// The home list gets its adapter only once the content arrives.
		while (lv.getAdapter() == null) {
			idle();
		}
		ListAdapter columns = lv.getAdapter();
		System.out.println("The home screen lists (" + MainActivity.company.getName() + ", tel " + MainActivity.company.getPhone() + "):");
		for (int i = 0; i < columns.getCount(); i++) {
			System.out.println("  " + columns.getItem(i));
		}
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The pause gives worker threads time to post their results before the next idle.
		Thread.sleep(50);
	}
}
