/*
 * Maps a named business and its list of key strings to and from JSON, under the names name and
 * key.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSPBusinessParser extends AbstractParser<SMSPBusiness> {
	@Override
	public SMSPBusiness parse(JSONObject json) throws JSONException {
		SMSPBusiness business = new SMSPBusiness();
		if (json.has("name"))
			business.setName(json.getString("name"));
		if (json.has("key")) {
			JSONArray keys = json.getJSONArray("key");
			// Copies the JSON array element by element; an empty array gives an empty key array,
			// not null.
			String[] key = new String[keys.length()];
			for (int i = 0; i < keys.length(); ++i) {
				key[i] = keys.getString(i);
			}
			business.setKey(key);
		}

		return business;
	}

	@Override
	public JSONObject toJSONObject(SMSPBusiness t) throws JSONException {
		JSONObject json = new JSONObject();
		// Null fields are omitted, so parsing the output leaves them unset.
		if (t.getName() != null)
			json.put("name", t.getName());
		if (t.getKey() != null) {
			JSONArray key = new JSONArray();
			for (int i = 0; i < t.getKey().length; ++i) {
				key.put(t.getKey()[i]);
			}
			json.put("key", key);
		}
		return json;
	}

}
