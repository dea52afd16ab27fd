/*
 * A base for JSON parsers of one entity type. Subclasses must read and write single objects, while
 * the array forms throw JSONException unless they are overridden.
 */
package im.momo.mochat.interfaces.parsers.json;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends BaseType> implements Parser<T> {
    @Override
    public abstract T parse(JSONObject object) throws JSONException;

    @Override
    public T parse(JSONArray objects) throws JSONException {
        // The message names the concrete parser class, e.g. "UserParser parses no array".
        throw new JSONException(getClass().getSimpleName() + " parses no array");
    }

    @Override
    public abstract JSONObject toJSONObject(T entity) throws JSONException;

    @Override
    public JSONArray toJSONArray(T entity) throws JSONException {
        throw new JSONException(getClass().getSimpleName() + " writes no array");
    }
}
