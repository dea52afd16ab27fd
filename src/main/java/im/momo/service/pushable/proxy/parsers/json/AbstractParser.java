package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A parser of one JSON object; arrays are read by {@link GroupParser}.
 */
public abstract class AbstractParser<T extends SMSPType> implements Parser<T> {

	@Override
	public T parse(JSONArray json) throws JSONException {
		throw new UnsupportedOperationException("an object parser reads no array, use GroupParser");
	}

	@Override
	public JSONArray toJSONArray(T t) throws JSONException {
		throw new UnsupportedOperationException("an object parser writes no array, use GroupParser");
	}
}
