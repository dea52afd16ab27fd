/*
 * Contract for converting a protocol type to and from JSON, either as one object or as an array.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends SMSPType> {
	public T parse(JSONObject json) throws JSONException;
	
	public JSONObject toJSONObject(T t) throws JSONException;
	
	public T parse(JSONArray json) throws JSONException;
	
	public JSONArray toJSONArray(T t) throws JSONException;
}
