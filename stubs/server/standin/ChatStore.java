package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the chat back end's store (MoChat users, sessions and messages), shared by the chat API
 * stand-in (ChatApiServer) and the push server stand-in (PushServer). Users are JSON as the app's UserParser
 * writes them ({id, oid, avatar, name}); messages as its json MessageParser writes them
 * ({id, timestamp, content, sender, receiver, opt}).
 */
public final class ChatStore {

	/** the service account (R.string.chat_robot_id / chat_robot_name) */
	public static final long ROBOT_ID = 1;
	public static final String ROBOT_NAME = "在线医生";

	private static final Map<Long, JSONObject> users = new HashMap<Long, JSONObject>();
	private static final Map<String, Long> devices = new HashMap<String, Long>();
	private static final Map<String, Long> tokens = new HashMap<String, Long>();
	private static final List<JSONObject> messages = new ArrayList<JSONObject>();
	private static long lastMessageId;

	static {
		addUser(ROBOT_NAME);
	}

	private ChatStore() {
	}

	private static long addUser(String name) {
		long id = users.size() + 1;
		JSONObject user = new JSONObject();
		user.put("id", id);
		user.put("oid", "");
		user.put("avatar", "");
		user.put("name", name == null ? "用户" + id : name);
		users.put(id, user);
		return id;
	}

	/** the user id signed in under this token or otoken, or null */
	public static synchronized Long userOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** the user JSON {id, name, ...} as UserParser writes it, or null */
	public static synchronized JSONObject user(long id) {
		JSONObject user = users.get(id);
		return user == null ? null : (JSONObject) user.clone();
	}

	/** the user of this device token: a new user for a device token not seen before */
	public static synchronized long userOfDevice(String deviceToken) {
		Long id = devices.get(deviceToken);
		if (id == null) {
			id = addUser(null);
			devices.put(deviceToken, id);
		}
		return id;
	}

	/** opens a session for the user: {token, otoken}, both new */
	public static synchronized JSONObject signIn(long userId) {
		JSONObject auth = new JSONObject();
		auth.put("token", UUID.randomUUID().toString());
		auth.put("otoken", UUID.randomUUID().toString());
		tokens.put(auth.getString("token"), userId);
		tokens.put(auth.getString("otoken"), userId);
		return auth;
	}

	/** stores a message; gives it an id and timestamp (seconds) if it has none; returns it */
	public static synchronized JSONObject addMessage(JSONObject msg) {
		String id = msg.getString("id");
		if (id == null || id.length() == 0) {
			msg.put("id", String.valueOf(++lastMessageId));
		}
		if (msg.getLongValue("timestamp") <= 0) {
			msg.put("timestamp", System.currentTimeMillis() / 1000);
		}
		messages.add(msg);
		return msg;
	}

	/** the user's messages (sender or among the receivers), newest first, since < timestamp < until (0: open), at most limit */
	public static synchronized JSONArray messagesOf(long userId, long since, long until, int limit) {
		JSONArray page = new JSONArray();
		for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
			JSONObject msg = messages.get(i);
			long time = msg.getLongValue("timestamp");
			if ((since > 0 && time <= since) || (until > 0 && time >= until) || !concerns(msg, userId)) {
				continue;
			}
			page.add(msg);
		}
		return page;
	}

	private static boolean concerns(JSONObject msg, long userId) {
		JSONObject sender = msg.getJSONObject("sender");
		if (sender != null && sender.getLongValue("id") == userId) {
			return true;
		}
		JSONArray receivers = msg.getJSONArray("receiver");
		for (int i = 0; receivers != null && i < receivers.size(); i++) {
			if (receivers.getJSONObject(i).getLongValue("id") == userId) {
				return true;
			}
		}
		return false;
	}
}
