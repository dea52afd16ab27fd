/*
 * Decodes a body envelope by its key. A "msg" object becomes a Message, and any other JSON is kept
 * whole in Body.Unknown so it can be written back unchanged.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.Body;
import im.momo.mochat.interfaces.types.mochat.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyParser extends AbstractParser<Body> {
    @Override
    public Body parse(JSONObject jsonObject) throws JSONException {
        Body body;
        if (jsonObject.has("msg")) {
            // getJSONObject throws JSONException when "msg" is present but is not an object.
            body = new MessageParser().parse(jsonObject.getJSONObject("msg"));
        } else {
            body = new Body.Unknown().setJson(jsonObject);
        }

        return body;
    }

    @Override
    public JSONObject toJSONObject(Body entity) throws JSONException {
        JSONObject object;
        if (entity instanceof Body.Unknown) {
            // Returns the stored JSON object itself rather than building a new one.
            object = ((Body.Unknown)entity).getJson();
        } else {
            object = new JSONObject();

            // A body that is neither Unknown nor Message is written as an empty object.
            if (entity instanceof Message) {
                object.put("msg", new MessageParser().toJSONObject((Message)entity));
            }
        }

        return object;
    }
}
