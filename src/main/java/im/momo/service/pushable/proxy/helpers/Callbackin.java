package im.momo.service.pushable.proxy.helpers;

import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.types.SMSPFrame;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;

import org.json.JSONArray;

/**
 * Keeps the clients' callbacks (by appkey) and their subscriptions, and hands
 * them what the push server sends.
 */
public interface Callbackin {

	public void addCallback(String appkey, IMomoCallback cb);

	public void removeCallback(String appkey, IMomoCallback cb);

	/** keeps the sub id that the server gave a subscription */
	public void addSubscribe(SMSPSubscribeACK ack);

	/** keeps the subscriptions [{"appkey", "token"}] asked for, to renew them on reconnect */
	public void addSubscribeAuthInfo(JSONArray auths);

	/** the subscriptions asked for, [{"appkey", "token"}] */
	public JSONArray getSubscribedList();

	/** forgets the subscription; returns its sub id, or null if it had none */
	public String removeSubscribeByAppkeyAndToken(String appkey, String token);

	public int generateUpPackNumber();

	/** the MSG_SUBMIT frame of a message: header JSON with up_seq, appkey, token, receivers; the body as it is */
	public SMSPFrame createMessageFrame(String appkey, String sessionToken, String header, String receivers, byte[] body);

	/** a DELIVER: hands it to the callbacks of the appkey its sub_id was given for */
	public void onMessage(String header, byte[] body);

	/** a SUBMIT_ACK: hands it to the callbacks of the appkey the message was sent for */
	public void onMessageSendResponse(SMSPHeader header, SMSPMessageSubmitACK ack);
}
