package im.momo.service.pushable;

import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;

/**
 * The callback a client app registers on the push proxy for its appkey
 * (PushProxy.registerCallback). It is called on the proxy's reading thread.
 */
public interface IMomoCallback {

	/**
	 * A message delivered to one of the app's subscriptions.
	 * 
	 * @param header the DELIVER header JSON (down_seq, sub_id, ...)
	 * @param body the message body as it was submitted
	 */
	public void onMessage(String header, byte[] body);

	/**
	 * The push server's answer to a message sent with PushProxy.sendMessage.
	 * 
	 * @param header its header; getUpSeq() is the up_seq of the sent message
	 *            (the one given in sendMessage's header, or a generated one)
	 * @param ack getResult() is 200 when the message was accepted
	 */
	public void onMessageSendResponse(SMSPHeader header, SMSPMessageSubmitACK ack);
}
