package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the SMSP push server (TCP) that the chat's PushProxy talks to. A connection starts with
 * "smsp0001", then frames: cmd short, header length short, header JSON, body length int, body (network byte
 * order). CON_INIT takes the auth; SUBSCRIBE [{"appkey", "token"}] answers one SUBSCRIBE_ACK per subscription
 * (its sub_id, or an error for a token the chat API (ChatStore) does not know); UNSUBSCRIBE {"sub_ids"} drops
 * them; MSG_SUBMIT (header: up_seq, appkey, token, receivers) answers SUBMIT_ACK {"result"} with the up_seq,
 * stores the message ({"msg": {...}}) for the chat API's /user/message and DELIVERs the body (header:
 * down_seq, sub_id) to every subscription of each receiver under that appkey; a receiver "proxy" means the
 * receivers named in the message. A heartbeat is answered with one; DELIVER_ACK is consumed.
 */
public class PushServer {

	static final short CON_INIT = 0x0001, HEARTBEAT = 0x0011, SUBSCRIBE = 0x0401, SUBSCRIBE_ACK = 0x0402,
			UNSUBSCRIBE = 0x0411, UNSUBSCRIBE_ACK = 0x0412, SUBMIT = 0x3001, SUBMIT_ACK = 0x3002, DELIVER = 0x30F1;
	static final int OK = 200, BAD_REQUEST = 400, NO_AUTH = 401;
	static final String PROTOCOL_HEAD = "smsp0001";

	private static boolean started;
	/** sub id -> subscription, of every open connection */
	private static final Map<String, Subscription> subscriptions = new LinkedHashMap<String, Subscription>();
	private static int lastSubId, lastDownSeq;

	public static synchronized void start(int port) {
		if (started) {
			return;
		}
		started = true;
		try {
			final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			Thread accepting = new Thread("push-server") {
				@Override
				public void run() {
					while (true) {
						try {
							new Connection(server.accept()).start();
						} catch (IOException e) {
							return;
						}
					}
				}
			};
			accepting.setDaemon(true);
			accepting.start();
		} catch (BindException e) {
			// already served in this machine
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : StandIns.PUSH_PORT);
		Thread.currentThread().join();
	}

	static class Subscription {
		final String id;
		final Connection connection;
		final String appkey, token;
		final long userId;

		Subscription(String id, Connection connection, String appkey, String token, long userId) {
			this.id = id;
			this.connection = connection;
			this.appkey = appkey;
			this.token = token;
			this.userId = userId;
		}
	}

	static class Connection extends Thread {
		private final Socket socket;
		private DataOutputStream out;
		/** a heartbeat went out and its answer is still due */
		private boolean awaitingBeat;

		Connection(Socket socket) {
			super("push-connection");
			setDaemon(true);
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				byte[] head = new byte[PROTOCOL_HEAD.length()];
				in.readFully(head);
				if (!PROTOCOL_HEAD.equals(new String(head, StandardCharsets.US_ASCII))) {
					return;
				}
				while (true) {
					short cmd = in.readShort();
					byte[] header = new byte[in.readUnsignedShort()];
					in.readFully(header);
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					onFrame(cmd, header.length > 0 ? JSON.parseObject(new String(header, StandardCharsets.UTF_8)) : new JSONObject(), body);
				}
			} catch (IOException e) {
				// closed
			} finally {
				synchronized (PushServer.class) {
					subscriptions.values().removeIf(s -> s.connection == this);
				}
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}

		private void onFrame(short cmd, JSONObject header, byte[] body) throws IOException {
			String text = new String(body, StandardCharsets.UTF_8);
			if (cmd == HEARTBEAT) {
				boolean answer;
				synchronized (this) {
					answer = !awaitingBeat;
					awaitingBeat = false;
				}
				if (answer) {
					send(HEARTBEAT, null, new byte[0]);
				}
			} else if (cmd == SUBSCRIBE) {
				JSONArray auths = JSON.parseArray(text);
				for (int i = 0; auths != null && i < auths.size(); i++) {
					send(SUBSCRIBE_ACK, null, bytes(subscribe(auths.getJSONObject(i))));
				}
			} else if (cmd == UNSUBSCRIBE) {
				JSONArray ids = JSON.parseObject(text).getJSONArray("sub_ids");
				JSONArray removed = new JSONArray();
				synchronized (PushServer.class) {
					for (int i = 0; ids != null && i < ids.size(); i++) {
						Subscription s = subscriptions.get(ids.getString(i));
						if (s != null && s.connection == this) {
							subscriptions.remove(ids.getString(i));
							removed.add(ids.getString(i));
						}
					}
				}
				JSONObject ack = new JSONObject();
				ack.put("result", OK);
				ack.put("sub_ids", removed);
				send(UNSUBSCRIBE_ACK, null, bytes(ack));
			} else if (cmd == SUBMIT) {
				submit(header, body, text);
			}
			// CON_INIT (the auth), DELIVER_ACK and others need no answer
		}

		private JSONObject subscribe(JSONObject auth) {
			String appkey = auth.getString("appkey"), token = auth.getString("token");
			JSONObject ack = new JSONObject();
			ack.put("appkey", appkey);
			ack.put("token", token);
			Long userId = ChatStore.userOf(token);
			if (userId == null || appkey == null) {
				ack.put("result", NO_AUTH);
				ack.put("error_info", "unknown token");
				return ack;
			}
			synchronized (PushServer.class) {
				String subId = null;
				for (Subscription s : subscriptions.values()) {
					if (s.connection == this && s.appkey.equals(appkey) && s.token.equals(token)) {
						subId = s.id;
					}
				}
				if (subId == null) {
					subId = "sub" + (++lastSubId);
					subscriptions.put(subId, new Subscription(subId, this, appkey, token, userId));
				}
				ack.put("sub_id", subId);
			}
			ack.put("result", OK);
			return ack;
		}

		private void submit(JSONObject header, byte[] body, String text) throws IOException {
			JSONObject ackHeader = new JSONObject();
			ackHeader.put("up_seq", header.getInteger("up_seq"));
			JSONObject ack = new JSONObject();
			Set<Long> receivers = new LinkedHashSet<Long>();
			if (ChatStore.userOf(header.getString("token")) == null) {
				ack.put("result", NO_AUTH);
			} else {
				try {
					JSONObject json = text.startsWith("{") ? JSON.parseObject(text) : null;
					JSONObject msg = json == null ? null : json.getJSONObject("msg");
					JSONArray named = header.getJSONArray("receivers");
					for (int i = 0; named != null && i < named.size(); i++) {
						if ("proxy".equals(named.getString(i))) {
							JSONArray inMsg = msg == null ? null : msg.getJSONArray("receiver");
							for (int j = 0; inMsg != null && j < inMsg.size(); j++) {
								receivers.add(inMsg.getJSONObject(j).getLong("id"));
							}
						} else {
							for (String id : named.getString(i).split(",")) {
								receivers.add(Long.parseLong(id.trim()));
							}
						}
					}
					if (msg != null) {
						ChatStore.addMessage(msg);
					}
					ack.put("result", OK);
				} catch (RuntimeException e) {
					receivers.clear();
					ack.put("result", BAD_REQUEST);
				}
			}
			send(SUBMIT_ACK, ackHeader, bytes(ack));
			for (Subscription s : subscriptionsOf(header.getString("appkey"), receivers)) {
				JSONObject deliverHeader = new JSONObject();
				synchronized (PushServer.class) {
					deliverHeader.put("down_seq", ++lastDownSeq);
				}
				deliverHeader.put("sub_id", s.id);
				deliverHeader.put("timestamp", System.currentTimeMillis() / 1000);
				try {
					s.connection.send(DELIVER, deliverHeader, body);
				} catch (IOException e) {
					// that connection is gone; it drops its subscriptions
				}
			}
		}

		void send(short cmd, JSONObject header, byte[] body) throws IOException {
			byte[] h = header == null ? new byte[0] : bytes(header);
			synchronized (this) {
				if (cmd == HEARTBEAT) {
					awaitingBeat = true;
				}
				out.writeShort(cmd);
				out.writeShort(h.length);
				out.write(h);
				out.writeInt(body.length);
				out.write(body);
				out.flush();
			}
		}
	}

	private static synchronized List<Subscription> subscriptionsOf(String appkey, Set<Long> users) {
		List<Subscription> list = new ArrayList<Subscription>();
		for (Subscription s : subscriptions.values()) {
			if (s.appkey.equals(appkey) && users.contains(s.userId)) {
				list.add(s);
			}
		}
		return list;
	}

	static byte[] bytes(JSONObject json) {
		return json.toJSONString().getBytes(StandardCharsets.UTF_8);
	}
}
