/*
 * Handles the server's upgrade notice by logging it at info level: target version, size in bytes,
 * download location, a forced marker and the remark. Nothing is downloaded here.
 */
package im.momo.service.pushable.proxy.helpers.impl;

import android.util.Log;

import im.momo.service.pushable.proxy.helpers.Upgrader;
import im.momo.service.pushable.proxy.types.SMSPUpgrade;

/**
 * Makes the push server's upgrade notice known (in the log).
 */
public class UpgraderImpl implements Upgrader {

	private static final String TAG = "UpgraderImpl";

	@Override
	public void doUpgrade(SMSPUpgrade upgrade) {
		Log.i(TAG, "upgrade to " + upgrade.getCurrentVersion() + " (" + upgrade.getFileSize() + " bytes) from "
				+ upgrade.getDownloadUrl() + (upgrade.isForceUpdate() ? ", forced" : "") + ": " + upgrade.getRemark());
	}
}
