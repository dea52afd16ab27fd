/*
 * Converts a subscription acknowledgement to and from JSON: result, app key, token, subscription
 * id, error text, and a nested business group. The group is delegated to a group parser wrapping
 * the business parser.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBusiness;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPSubscribeACKParser extends AbstractParser<SMSPSubscribeACK> {

	@Override
	public SMSPSubscribeACK parse(JSONObject json) throws JSONException {
		SMSPSubscribeACK ack = new SMSPSubscribeACK();
		if (json.has("result"))
			ack.setResult(json.getInt("result"));
		if (json.has("appkey"))
			ack.setAppkey(json.getString("appkey"));
		if (json.has("token"))
			ack.setToken(json.getString("token"));
		if (json.has("sub_id"))
			ack.setSubscribeID(json.getString("sub_id"));
		if (json.has("error_info"))
			ack.setErrorInfo((json.getString("error_info")));
		// A fresh group parser built around a business parser is created on each call and given
		// the business_group array.
		if (json.has("business_group")) {
			ack.setBusinessGroup(new GroupParser<SMSPBusiness>(
					new SMSPBusinessParser()).parse(json
					.getJSONArray("business_group")));
		}

		return ack;
	}

	@Override
	public JSONObject toJSONObject(SMSPSubscribeACK t) throws JSONException {
		JSONObject json = new JSONObject();
		// Only a positive result is written, so a result of 0 or below is left out and is not set
		// when the JSON is parsed back.
		if (t.getResult() > 0)
			json.put("result", t.getResult());
		if (t.getAppkey() != null)
			json.put("appkey", t.getAppkey());
		if (t.getToken() != null)
			json.put("token", t.getToken());
		if (t.getSubscribeID() != null)
			json.put("sub_id", t.getSubscribeID());
		if (t.getErrorInfo() != null)
			json.put("error_info", t.getErrorInfo());
		if (t.getBusinessGroup() != null)
			json.put("business_group", new GroupParser<SMSPBusiness>(
					new SMSPBusinessParser()).toJSONArray(t.getBusinessGroup()));

		return json;
	}

}
