/*
 * Implements the message endpoints: each method builds a path, calls the base class request
 * helpers and converts JSON through the parsers, turning JSONException into RemoteAPIException.
 */
package im.momo.mochat.interfaces.sync;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.parsers.json.mochat.MessageParser;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoChat Interface Implements
 */
class MoChatImpl extends MoChatBaseImpl implements MoChat {

    public MoChatImpl(APIConfigure apiConfigure) {
        super(apiConfigure);
    }

    @Override
    public Group<Message> getMessages(long since, long until, int limit) throws RemoteAPIException {
        try {
            // E.g. since 0, until 0, limit 20 requests "/user/message?limit=20".
            JSONArray messagesData = getArray(pageUrl(APIURLs.URL_USER_MESSAGE, since, until, limit));
            return new GroupParser<Message>(new MessageParser()).parse(messagesData);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteAPIException(e);
        }
    }

    @Override
    public Message postMessage(Message message) throws RemoteAPIException {
        try {
            // Serializes the message as the POST body and parses the returned data into a new
            // Message instead of updating the argument.
            JSONObject messageData = post(APIURLs.URL_USER_MESSAGE,new MessageParser().toJSONObject(message));
            return new MessageParser().parse(messageData);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteAPIException(e);
        }

    }
}
