/*
 * Generic parser for acknowledgements that carry only an integer result, creating the concrete
 * subclass reflectively from the Class given at construction.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBasicACK;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPBasicACKParser<TBase extends SMSPBasicACK> extends AbstractParser<TBase> {
	private static final String kResult = "result";

	private Class<TBase> clazz;

	public SMSPBasicACKParser(Class<TBase> clazz) {
		this.clazz = clazz;
	}

	@Override
	public TBase parse(JSONObject json) throws JSONException {
		TBase ack = null;
		try {
			// This needs an accessible no-argument constructor; if instantiation fails, the stack
			// trace is printed and null is returned.
			ack = clazz.newInstance();
			if (json.has(kResult))
				ack.setResult(json.getInt(kResult));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		return ack;
	}

	@Override
	public JSONObject toJSONObject(TBase t) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(kResult, t.getResult());
		return json;
	}

}
