package com.cysavan.modenapp;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue, not app code: LocalActivityManager (the ActivityGroup tabs) asks this hidden class,
 * which Robolectric's package manager does not answer. No intent of this app is an SDK sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answering false sends every intent down the normal activity path, as the ActivityGroup
		// tabs need.
		return false;
	}
}
