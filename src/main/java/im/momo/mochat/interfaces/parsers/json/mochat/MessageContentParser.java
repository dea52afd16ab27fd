/*
 * Chooses a message content type from the keys that are present, and writes each type back under
 * the same key. The key "text" is checked before "users", so an object carrying both keys parses
 * as Text. For example, {"text":"hi","users":[...]} is written back as {"text":"hi"}. Objects with
 * neither key are kept raw in MessageContent.Unknown.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentParser extends AbstractParser<MessageContent> {
    @Override
    public MessageContent parse(JSONObject jsonObject) throws JSONException {
        MessageContent content;
        if (jsonObject.has("text")) {
            content = new MessageContentTextParser().parse(jsonObject);
        } else if (jsonObject.has("users")) {
            // The user list is decoded item by item with UserParser through GroupParser.
            content = new MessageContent.Users().setUsers(
                    new GroupParser<User>(new UserParser()).parse(jsonObject.optJSONArray("users")));
        } else {
            content = new MessageContent.Unknown().setJson(jsonObject);
        }

        return content;
    }

    @Override
    public JSONObject toJSONObject(MessageContent entity) throws JSONException {
        JSONObject object;
        if (entity instanceof MessageContent.Text) {
            MessageContent.Text text = (MessageContent.Text)entity;
            object = new JSONObject().put("text", text.getText());
        } else if (entity instanceof MessageContent.Users) {
            MessageContent.Users users = (MessageContent.Users)entity;
            object = new JSONObject().put("users", new GroupParser<User>(new UserParser()).toJSONArray(users.getUsers()));
        } else {
            // Any subtype other than Text or Users must be Unknown, because the cast here is
            // unchecked and other subtypes would throw ClassCastException.
            MessageContent.Unknown unknown = (MessageContent.Unknown)entity;
            object = unknown.getJson();
        }

        return object;
    }
}
