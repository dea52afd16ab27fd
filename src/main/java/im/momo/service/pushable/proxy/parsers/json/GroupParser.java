/*
 * Adapts an object parser to JSON arrays. Parsing sends each element through the wrapped parser in
 * order, and writing collects each item's JSON object. The object-form methods throw because a
 * group exists only as an array.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.Group;
import im.momo.service.pushable.proxy.types.SMSPType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes a JSON array of the items of its parser.
 */
public class GroupParser<T extends SMSPType> extends AbstractParser<Group<T>> {

	private final Parser<T> parser;

	public GroupParser(Parser<T> parser) {
		this.parser = parser;
	}

	@Override
	public Group<T> parse(JSONArray json) throws JSONException {
		Group<T> group = new Group<T>();
		// A null array yields an empty group. An element that is not an object makes getJSONObject
		// throw JSONException.
		for (int i = 0; json != null && i < json.length(); i++) {
			group.add(parser.parse(json.getJSONObject(i)));
		}
		return group;
	}

	@Override
	public JSONArray toJSONArray(Group<T> group) throws JSONException {
		JSONArray json = new JSONArray();
		for (T t : group) {
			json.put(parser.toJSONObject(t));
		}
		return json;
	}

	@Override
	public Group<T> parse(JSONObject json) throws JSONException {
		throw new UnsupportedOperationException("a group is a JSON array");
	}

	@Override
	public JSONObject toJSONObject(Group<T> t) throws JSONException {
		throw new UnsupportedOperationException("a group is a JSON array");
	}
}
