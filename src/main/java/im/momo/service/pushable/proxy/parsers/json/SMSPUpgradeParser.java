/*
 * Converts upgrade information to and from JSON: a version string, file size, publish date as a
 * long, download location, remark, and a force flag sent as 1 or 0.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPUpgrade;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPUpgradeParser extends AbstractParser<SMSPUpgrade> {
	/**
	 * Short names for the JSON keys, shared by parse and toJSONObject so both directions use the
	 * same names.
	 */
	private static final String kCV = "current_version";
	private static final String kFS = "file_size";
	private static final String kDU = "download_url";
	private static final String kPD = "publish_date";
	private static final String kRM = "remark";
	private static final String kFU = "force_update";

	@Override
	public SMSPUpgrade parse(JSONObject json) throws JSONException {
		SMSPUpgrade upgrade = new SMSPUpgrade();
		if (json.has(kCV))
			upgrade.setCurrentVersion(json.getString(kCV));
		if (json.has(kFS))
			upgrade.setFileSize(json.getInt(kFS));
		if (json.has(kPD))
			upgrade.setPublishDate(json.getLong(kPD));
		if (json.has(kDU))
			upgrade.setDownloadUrl(json.getString(kDU));
		if (json.has(kRM))
			upgrade.setRemark(json.getString(kRM));
		// Only 1 means a forced update.
		if (json.has(kFU))
			upgrade.setForceUpdate(json.getInt(kFU) == 1);

		return upgrade;
	}

	@Override
	public JSONObject toJSONObject(SMSPUpgrade t) throws JSONException {
		JSONObject json = new JSONObject();
		if (t.getCurrentVersion() != null)
			json.put(kCV, t.getCurrentVersion());
		// Size, publish date and force flag are always written, even when zero, while null strings
		// are skipped.
		json.put(kFS, t.getFileSize());
		if (t.getDownloadUrl() != null)
			json.put(kDU, t.getDownloadUrl());
		json.put(kPD, t.getPublishDate());
		if (t.getRemark() != null)
			json.put(kRM, t.getRemark());
		json.put(kFU, t.isForceUpdate() ? 1 : 0);

		return json;
	}

}
