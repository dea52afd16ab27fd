/*
 * Converts authorization data between JSON and AuthorizationQA, reusing AuthorizationParser for
 * the shared fields and adding the "otoken" field on top. Parsing and serialising read and write
 * the same keys, so a round trip keeps both the token and the otoken.
 */
package im.momo.mochatqa.interfaces.parsers.json;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.parsers.json.mochat.AuthorizationParser;
import im.momo.mochat.interfaces.types.mochat.Authorization;
import im.momo.mochatqa.interfaces.types.AuthorizationQA;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationQAParser extends AbstractParser<AuthorizationQA> {

    @Override
    public AuthorizationQA parse(JSONObject object) throws JSONException {
        // The base parse is used here only for its token; optString below yields an empty string
        // when "otoken" is absent.
        Authorization authorization = new AuthorizationParser().parse(object);
        return (AuthorizationQA) new AuthorizationQA()
                .setOToken(object.optString("otoken")).setToken(authorization.getToken());
    }

    @Override public JSONObject toJSONObject(AuthorizationQA entity) throws JSONException {
        // The base parser writes the shared fields first, and then "otoken" is added to that same
        // object.
        JSONObject object = new AuthorizationParser().toJSONObject(entity);
        object.put("otoken", entity.getOToken());
        return object;
    }

}
