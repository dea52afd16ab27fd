/*
 * Routes push traffic between the server link and client callbacks. Callbacks are grouped by
 * appkey, and an accepted subscribe ACK records its subscription ID under appkey and token. Each
 * message frame built here records the appkey of its up_seq. A delivered message finds its appkey
 * through the subscription ID, and a submit ACK finds it through its up_seq; both are passed to a
 * copy of that appkey's callbacks. State changes hold this object's lock, while callbacks and the
 * listener run outside it.
 */
package im.momo.service.pushable.proxy.helpers.impl;

import android.util.Log;

import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.helpers.Callbackin;
import im.momo.service.pushable.proxy.helpers.CallbackinListener;
import im.momo.service.pushable.proxy.helpers.types.UserOfApp;
import im.momo.service.pushable.proxy.parsers.json.SMSPHeaderParser;
import im.momo.service.pushable.proxy.types.SMSPFrame;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;
import im.momo.service.pushable.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks by appkey, subscriptions by {@link UserOfApp} (appkey and token),
 * and the appkey of each message sent, by its up_seq.
 */
public class CallbackinImpl implements Callbackin {

	private static final String TAG = "CallbackinImpl";

	/**
	 * Told a subscription ID when a delivered message finds no callback for it.
	 */
	private final CallbackinListener listener;
	private final Map<String, List<IMomoCallback>> callbacks = new HashMap<String, List<IMomoCallback>>();
	/**
	 * Insertion-ordered, so getSubscribedList returns auth objects in the order they were first
	 * added. A repeated appkey and token replaces the object but keeps its place.
	 */
	private final Map<UserOfApp, JSONObject> authInfos = new LinkedHashMap<UserOfApp, JSONObject>();
	private final Map<UserOfApp, String> subscribes = new HashMap<UserOfApp, String>();
	/**
	 * Each entry lives from createMessageFrame until the matching onMessageSendResponse removes
	 * it.
	 */
	private final Map<Integer, String> sent = new HashMap<Integer, String>();
	private int upSeq = 0;

	public CallbackinImpl(CallbackinListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void addCallback(String appkey, IMomoCallback cb) {
		List<IMomoCallback> list = callbacks.get(appkey);
		if (list == null) {
			list = new ArrayList<IMomoCallback>();
			callbacks.put(appkey, list);
		}
		// Adding the same callback twice leaves one entry, so it is called once per event.
		if (!list.contains(cb))
			list.add(cb);
	}

	@Override
	public synchronized void removeCallback(String appkey, IMomoCallback cb) {
		List<IMomoCallback> list = callbacks.get(appkey);
		if (list != null)
			list.remove(cb);
	}

	@Override
	public synchronized void addSubscribe(SMSPSubscribeACK ack) {
		// A null subscription ID marks a refused subscribe: it is logged and nothing is recorded,
		// which keeps every value in subscribes non-null for callbacksOf.
		if (ack.getSubscribeID() == null) {
			Log.w(TAG, "subscribe refused: " + ack.getResult() + " " + ack.getErrorInfo());
			return;
		}
		subscribes.put(new UserOfApp().setAppkey(ack.getAppkey()).setToken(ack.getToken()), ack.getSubscribeID());
	}

	@Override
	public synchronized void addSubscribeAuthInfo(JSONArray auths) {
		for (int i = 0; i < auths.length(); i++) {
			JSONObject auth = auths.optJSONObject(i);
			if (auth != null)
				authInfos.put(new UserOfApp().setAppkey(auth.optString("appkey")).setToken(auth.optString("token")), auth);
		}
	}

	@Override
	public synchronized JSONArray getSubscribedList() {
		JSONArray list = new JSONArray();
		for (JSONObject auth : authInfos.values()) {
			list.put(auth);
		}
		return list;
	}

	@Override
	public synchronized String removeSubscribeByAppkeyAndToken(String appkey, String token) {
		UserOfApp user = new UserOfApp().setAppkey(appkey).setToken(token);
		// Both maps lose the pair. The returned ID is null when no accepted subscribe was recorded
		// for it.
		authInfos.remove(user);
		return subscribes.remove(user);
	}

	@Override
	public synchronized int generateUpPackNumber() {
		return ++upSeq;
	}

	@Override
	public synchronized SMSPFrame createMessageFrame(String appkey, String sessionToken, String header, String receivers, byte[] body) {
		try {
			// A null or empty header starts a fresh object. A caller's up_seq is kept; otherwise
			// the counter supplies one, for example 1 for the first such frame. receivers must be
			// JSON array text, and a parse error comes out as IllegalArgumentException.
			JSONObject json = StringUtil.isNotEmptyString(header) ? new JSONObject(header) : new JSONObject();
			if (!json.has("up_seq"))
				json.put("up_seq", generateUpPackNumber());
			json.put("appkey", appkey).put("token", sessionToken).put("receivers", new JSONArray(receivers));
			// Records the appkey so that onMessageSendResponse can route the ACK for this up_seq.
			sent.put(json.getInt("up_seq"), appkey);

			SMSPFrame frame = new SMSPFrame();
			frame.setHeader(json.toString().getBytes());
			frame.setHeaderLength((short) frame.getHeader().length);
			frame.setBody(body);
			frame.setBodyLength(body.length);
			return frame;
		} catch (JSONException e) {
			throw new IllegalArgumentException("header must be a JSON object and receivers a JSON array", e);
		}
	}

	@Override
	public void onMessage(String header, byte[] body) {
		String subID;
		try {
			subID = new SMSPHeaderParser().parse(new JSONObject(header)).getSubID();
		} catch (JSONException e) {
			Log.e(TAG, "bad deliver header: " + header);
			return;
		}
		// The dead-client notice fires for an unknown ID, and also for a known one whose appkey
		// has no callbacks left. A null ID notifies nobody.
		List<IMomoCallback> list = callbacksOf(subID);
		if (list.isEmpty() && subID != null) {
			listener.whenClientIsDead(subID);
		}
		for (IMomoCallback cb : list) {
			cb.onMessage(header, body);
		}
	}

	@Override
	public void onMessageSendResponse(SMSPHeader header, SMSPMessageSubmitACK ack) {
		List<IMomoCallback> list;
		synchronized (this) {
			// Removing the entry means each up_seq is answered once. An unknown one finds no
			// appkey and calls nothing.
			list = copy(sent.remove(header.getUpSeq()));
		}
		for (IMomoCallback cb : list) {
			cb.onMessageSendResponse(header, ack);
		}
	}

	private synchronized List<IMomoCallback> callbacksOf(String subID) {
		for (Map.Entry<UserOfApp, String> entry : subscribes.entrySet()) {
			if (entry.getValue().equals(subID))
				return copy(entry.getKey().getAppkey());
		}
		return copy(null);
	}

	private List<IMomoCallback> copy(String appkey) {
		List<IMomoCallback> list = appkey == null ? null : callbacks.get(appkey);
		return list == null ? new ArrayList<IMomoCallback>() : new ArrayList<IMomoCallback>(list);
	}
}
