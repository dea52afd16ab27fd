/*
 * Converts plain text message content to and from a JSON object that has a single "text" key.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentTextParser extends AbstractParser<MessageContent.Text> {
    @Override
    public MessageContent.Text parse(JSONObject jsonObject) throws JSONException {
        MessageContent.Text text = new MessageContent.Text();

        return text
                .setText(jsonObject.optString("text"));
    }

    @Override
    public JSONObject toJSONObject(MessageContent.Text entity) throws JSONException {
        JSONObject object = new JSONObject();

        return object
                .put("text", entity.getText());
    }
}
