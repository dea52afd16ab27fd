/*
 * Returns the telephony device id, or ANDROID_ID when that id is null or reading it throws
 * SecurityException, for example without the phone-state permission.
 */
package com.cysavan.modenapp.activity.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	/**
	 * 设备号: IMEI, 取不到时用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
