/*
 * Converts a subscription request to and from JSON. It carries an app key, a token, an inclusive
 * flag as 1 or 0, and a business group handled by a group parser over business entries.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBusiness;
import im.momo.service.pushable.proxy.types.SMSPSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPSubscribeParser extends AbstractParser<SMSPSubscribe> {
	@Override
	public SMSPSubscribe parse(JSONObject json) throws JSONException {
		SMSPSubscribe subscribe = new SMSPSubscribe();
		if (json.has("appkey"))
			subscribe.setAppkey(json.getString("appkey"));
		if (json.has("token"))
			subscribe.setToken(json.getString("token"));
		// Any integer other than 1 reads as false.
		if (json.has("inclusive"))
			subscribe.setInclusive(json.getInt("inclusive") == 1);
		if (json.has("business_group")) {
			subscribe.setBusinessGroup(new GroupParser<SMSPBusiness>(
					new SMSPBusinessParser()).parse(json
					.getJSONArray("business_group")));
		}

		return subscribe;
	}

	@Override
	public JSONObject toJSONObject(SMSPSubscribe t) throws JSONException {
		JSONObject json = new JSONObject();
		if (t.getAppkey() != null)
			json.put("appkey", t.getAppkey());
		if (t.getToken() != null)
			json.put("token", t.getToken());
		// The flag is always written, while null strings and a null group are omitted.
		json.put("inclusive", t.isInclusive() ? 1 : 0);
		if (t.getBusinessGroup() != null)
			json.put("business_group", new GroupParser<SMSPBusiness>(
					new SMSPBusinessParser()).toJSONArray(t.getBusinessGroup()));

		return json;
	}
}
