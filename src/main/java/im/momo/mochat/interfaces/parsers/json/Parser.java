/*
 * Two-way conversion between an entity and either a JSON object or a JSON array, so that single
 * items and lists share one contract.
 */
package im.momo.mochat.interfaces.parsers.json;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends BaseType> {
    T parse(JSONObject object) throws JSONException;
    T parse(JSONArray objects) throws JSONException;
    JSONObject toJSONObject(T entity) throws JSONException;
    JSONArray toJSONArray(T entity) throws JSONException;
}
