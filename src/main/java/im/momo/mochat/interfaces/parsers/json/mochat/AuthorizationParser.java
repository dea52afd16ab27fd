/*
 * Converts an authorization between its JSON form and the entity, and carries only the "token"
 * field.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.Authorization;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationParser extends AbstractParser<Authorization> {
    @Override
    public Authorization parse(JSONObject jsonObject) throws JSONException {
        Authorization authorization = new Authorization();
        return authorization
                .setToken(jsonObject.optString("token"));
    }

    @Override
    public JSONObject toJSONObject(Authorization entity) throws JSONException {
        JSONObject object = new JSONObject();

        return object
                .put("token", entity.getToken());
    }
}
