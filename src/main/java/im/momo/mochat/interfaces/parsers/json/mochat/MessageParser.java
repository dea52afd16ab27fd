/*
 * Converts a full message to and from JSON. Nested content, sender and receivers are handed to
 * their own parsers, and "opt" is kept as a raw JSON object. toJSONObject writes the same six keys
 * that parse reads.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends AbstractParser<Message> {
    @Override
    public Message parse(JSONObject jsonObject) throws JSONException {
        Message message = new Message();

        return message
                .setId(jsonObject.optString("id"))
                .setTimestamp(jsonObject.optLong("timestamp"))
                .setContent(new MessageContentParser().parse(jsonObject.optJSONObject("content")))
                .setSender(new UserParser().parse(jsonObject.optJSONObject("sender")))
                .setReceivers(new GroupParser<User>(new UserParser()).parse(jsonObject.optJSONArray("receiver")))
                .setOption(jsonObject.optJSONObject("opt"));
    }

    @Override
    public JSONObject toJSONObject(Message entity) throws JSONException {
        JSONObject object = new JSONObject();

        return object
                .put("id", entity.getId())
                .put("timestamp", entity.getTimestamp())
                .put("content", new MessageContentParser().toJSONObject(entity.getContent()))
                .put("sender", new UserParser().toJSONObject(entity.getSender()))
                .put("receiver", new GroupParser<User>(new UserParser()).toJSONArray(entity.getReceivers()))
                .put("opt", entity.getOption());
    }
}
