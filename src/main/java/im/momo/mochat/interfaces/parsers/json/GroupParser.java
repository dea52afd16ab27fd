/*
 * Turns a JSON array into a Group, and a Group into a JSON array, one element at a time, through
 * the item parser it is given. The single-object forms always throw, since a group is only read
 * and written as an array.
 */
package im.momo.mochat.interfaces.parsers.json;

import im.momo.mochat.interfaces.types.BaseType;
import im.momo.mochat.interfaces.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser<T extends BaseType> extends AbstractParser<Group<T>> {
    private final Parser<T> parser;

    public GroupParser(Parser<T> parser) {
        this.parser = parser;
    }

    @Override
    public Group<T> parse(JSONObject object) throws JSONException {
        throw new JSONException("a group is an array");
    }

    @Override
    public Group<T> parse(JSONArray objects) throws JSONException {
        Group<T> group = new Group<T>();
        // A null array gives an empty group; an element that is not an object makes getJSONObject
        // throw, which stops the whole parse.
        for (int i = 0; objects != null && i < objects.length(); i++) {
            group.add(parser.parse(objects.getJSONObject(i)));
        }
        return group;
    }

    @Override
    public JSONObject toJSONObject(Group<T> entity) throws JSONException {
        throw new JSONException("a group is an array");
    }

    @Override
    public JSONArray toJSONArray(Group<T> entity) throws JSONException {
        JSONArray array = new JSONArray();
        for (T item : entity) {
            // Items keep their group order in the array.
            array.put(parser.toJSONObject(item));
        }
        return array;
    }
}
