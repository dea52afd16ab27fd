/*
 * Converts a user to and from a flat JSON object with four fields, using the same keys in both
 * directions so that output parses back to equal fields.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends AbstractParser<User> {
    @Override
    public User parse(JSONObject jsonObject) throws JSONException {
        // Missing keys become 0 for "id" and empty strings for the text fields, so partial user
        // objects still parse.
        return new User().setId(jsonObject.optLong("id"))
                .setOid(jsonObject.optString("oid"))
                .setAvatar(jsonObject.optString("avatar"))
                .setName(jsonObject.optString("name"));
    }

    @Override
    public JSONObject toJSONObject(User entity) throws JSONException {
        JSONObject object = new JSONObject();

        return object.put("id", entity.getId())
                .put("oid", entity.getOid())
                .put("avatar", entity.getAvatar())
                .put("name", entity.getName());
    }
}
