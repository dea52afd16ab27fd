/*
 * Tests PushProxy at two levels. The first test signs in two users, connects a proxy for each to
 * the configured push host, and checks delivery, refusal and unsubscribe. The other socket tests
 * play the server on a local ServerSocket and read and write raw frames. A connection starts with
 * an 8-byte smsp0001 preamble. Each frame is a 2-byte command, a 2-byte header length, the header,
 * a 4-byte body length and the body. Recorder collects callbacks; waitFor and call poll while
 * idling the main looper so work posted to it can run.
 */
package im.momo.service.pushable;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import im.momo.mochat.R;
import im.momo.mochat.interfaces.parsers.json.mochat.BodyParser;
import im.momo.mochat.interfaces.sync.APIConfigure;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochatqa.interfaces.sync.MoChatQA;
import im.momo.mochatqa.interfaces.sync.MoChatQAFactory;
import im.momo.mochatqa.interfaces.types.params.User4Sign;
import im.momo.service.pushable.proxy.PushProxy;
import im.momo.service.pushable.proxy.parsers.json.SMSPHeaderParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPMessageSubmitACKParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPSubscribeACKParser;
import im.momo.service.pushable.proxy.types.SMSPCmdType;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandIns;

/** PushProxy against the push server stand-in, and against a raw socket for the frame layer. */
@RunWith(RobolectricTestRunner.class)
public class PushProxyTest {

	/** what a client app's callback was handed */
	static class Recorder implements IMomoCallback {
		/**
		 * Thread-safe collections, since callbacks may arrive off the test thread that reads them.
		 */
		final List<String> headers = new CopyOnWriteArrayList<String>();
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		/**
		 * Submit results are keyed by the up_seq the sender put in its header; for example, 7 maps
		 * to 200.
		 */
		final Map<Integer, Integer> results = new ConcurrentHashMap<Integer, Integer>();

		@Override
		public void onMessage(String header, byte[] body) {
			headers.add(header);
			// Bodies are decoded as UTF-8 so they compare equal to the strings sent.
			bodies.add(new String(body, UTF_8));
		}

		@Override
		public void onMessageSendResponse(SMSPHeader header, SMSPMessageSubmitACK ack) {
			results.put(header.getUpSeq(), ack.getResult());
		}
	}

	@Test
	public void messageSubmittedByOneReachesTheOther() throws Exception {
		StandIns.start();
		Context context = RuntimeEnvironment.getApplication();
		String appkey = context.getString(R.string.chat_app_key);
		MoChatQA qa = MoChatQAFactory.getSingleton(new APIConfigure().setApiBaseUrl(context.getString(R.string.chat_api_base_url)));
		// Two sign-ins on the one QA client give two users. getUserInfo right after each one reads
		// the user of the sign-in just made.
		String tokenA = signIn(qa, context);
		User userA = call(qa::getUserInfo);
		String tokenB = signIn(qa, context);
		User userB = call(qa::getUserInfo);

		Recorder a = new Recorder(), b = new Recorder();
		PushProxy proxyA = connect(context, appkey, tokenA, a);
		PushProxy proxyB = connect(context, appkey, tokenB, b);
		// Subscription is confirmed only through PushProxy's log. A Subscribe Response line with a
		// sub_id must appear for each token.
		waitFor(() -> logged("PushProxy", "Subscribe Response", tokenA, "sub_id")
				&& logged("PushProxy", "Subscribe Response", tokenB, "sub_id"));

		Group<User> receivers = new Group<User>();
		receivers.add(userA);
		String body = new BodyParser().toJSONObject(new Message().setId(UUID.randomUUID().toString())
				.setTimestamp(System.currentTimeMillis() / 1000).setContent(new MessageContent.Text().setText("你好"))
				.setSender(userB).setReceivers(receivers)).toString();
		// B submits with up_seq 7, a text message from B addressed to A as the body.
		proxyB.sendMessage(appkey, tokenB, "{\"up_seq\": 7}", "[\"proxy\"]", body.getBytes(UTF_8));

		// Waits for both A's delivery and B's ack for up_seq 7. B itself must receive no copy.
		waitFor(() -> a.bodies.size() == 1 && b.results.containsKey(7));
		assertEquals(body, a.bodies.get(0));
		SMSPHeader header = new SMSPHeaderParser().parse(new JSONObject(a.headers.get(0)));
		assertNotNull(header.getSubID());
		assertTrue(header.getDownSeq() > 0);
		assertEquals(200, (int) b.results.get(7));
		assertTrue(b.bodies.isEmpty());

		// a sender the chat API does not know is refused
		proxyB.sendMessage(appkey, "no-such-token", "{\"up_seq\": 8}", "[\"proxy\"]", body.getBytes(UTF_8));
		waitFor(() -> b.results.containsKey(8));
		// An unknown token is refused with result 401 under up_seq 8.
		assertEquals(401, (int) b.results.get(8));

		// once unsubscribed, A is delivered nothing more
		proxyA.unsubscribe(new JSONArray().put(new JSONObject().put("appkey", appkey).put("token", tokenA)));
		// The unsubscribe confirmation is matched by the sub_id that A's delivery carried.
		waitFor(() -> logged("PushProxy", "Unsubscribe Response", header.getSubID()));
		proxyB.sendMessage(appkey, tokenB, "{\"up_seq\": 9}", "[\"" + userA.getId() + "\"]", body.getBytes(UTF_8));
		waitFor(() -> b.results.containsKey(9));
		// The extra 300 ms gives any late delivery to A time to land before its count is checked
		// to still be 1.
		Thread.sleep(300);
		assertEquals(200, (int) b.results.get(9));
		assertEquals(1, a.bodies.size());
	}

	@Test
	public void framesSplitOrPackedAreReassembledAckedAndTheLineKeptUp() throws Exception {
		// Listens on loopback with a backlog of 5. accept gives up after 10 s instead of hanging
		// the test.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		Recorder recorder = new Recorder();
		PushProxy proxy = new PushProxy();
		proxy.registerCallback(recorder, "app");
		// heartbeat 1 in the auth is the one-second interval that the timing check at the end
		// relies on.
		proxy.openSocket("127.0.0.1", server.getLocalPort(), new JSONObject().put("token", "t1").put("heartbeat", 1));
		Socket socket = server.accept();
		DataInputStream in = opened(socket);
		// On connect the proxy sends CON_INIT with the auth as its body, then an empty
		// subscription list before any subscribe call.
		assertEquals(1, new JSONObject(next(in, SMSPCmdType.SMSP_SYS_CON_INIT)[1]).getInt("heartbeat"));
		assertEquals("[]", next(in, SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE)[1]);
		String subscription = "[{\"appkey\":\"app\",\"token\":\"t1\"}]";
		proxy.subscribe(subscription);
		assertEquals(subscription, next(in, SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE)[1]);

		OutputStream out = socket.getOutputStream();
		// packed: the subscription's ack and a deliver in one write
		out.write(concat(frame(SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE_ACK, null, "{\"result\":200,\"appkey\":\"app\",\"token\":\"t1\",\"sub_id\":\"s1\"}"),
				frame(SMSPCmdType.SMSP_C2C_MSG_DELIVER, "{\"down_seq\":5,\"sub_id\":\"s1\"}", "one")));
		// packed: a deliver that wants no ack and an upgrade notice
		out.write(concat(frame(SMSPCmdType.SMSP_C2C_MSG_DELIVER, "{\"down_seq\":6,\"sub_id\":\"s1\",\"noack\":1}", "two"),
				frame(SMSPCmdType.SMSP_S2C_SYS_UPGRADE, null, "{\"current_version\":\"2.0\",\"download_url\":\"http://127.0.0.1/app.apk\"}")));
		out.flush();
		// split: across the frame head, the header and the body
		byte[] three = frame(SMSPCmdType.SMSP_C2C_MSG_DELIVER, "{\"down_seq\":7,\"sub_id\":\"s1\"}", "three, split");
		// The cuts 0, 3, 12, length-4 and length give four writes. The first 3 bytes end inside
		// the header length, and bytes 3 to 11 stop inside the header. The third write covers the
		// rest of the header, the body length and most of the body, and the last 4 bytes finish
		// it. The writes are 100 ms apart so they arrive as separate reads.
		int[] cuts = {0, 3, 12, three.length - 4, three.length};
		for (int i = 1; i < cuts.length; i++) {
			Thread.sleep(100);
			out.write(three, cuts[i - 1], cuts[i] - cuts[i - 1]);
			out.flush();
		}
		waitFor(() -> recorder.bodies.size() == 3);
		// Delivery follows send order. The noack frame and the upgrade notice between the others
		// do not stall the stream.
		assertEquals(Arrays.asList("one", "two", "three, split"), recorder.bodies);
		// Acks come for down_seq 5 and 7 only. next() fails on any non-heartbeat frame before the
		// wanted one, so an ack for 6 would fail here.
		assertEquals(5, new JSONObject(next(in, SMSPCmdType.SMSP_C2C_MSG_DELIVER_ACK)[0]).getInt("down_seq"));
		assertEquals(7, new JSONObject(next(in, SMSPCmdType.SMSP_C2C_MSG_DELIVER_ACK)[0]).getInt("down_seq"));
		// The upgrade notice is seen only through UpgraderImpl's log, with its version and URL.
		waitFor(() -> logged("UpgraderImpl", "2.0", "http://127.0.0.1/app.apk"));

		// the server drops the line: the proxy reconnects and renews its subscription
		socket.close();
		// accept blocks until the proxy reconnects, so it runs on a worker while the looper is
		// idled.
		socket = call(server::accept);
		in = opened(socket);
		next(in, SMSPCmdType.SMSP_SYS_CON_INIT);
		// The renewed subscription repeats the one given earlier, not the empty list sent at the
		// first connect.
		assertEquals(subscription, next(in, SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE)[1]);
		socket.getOutputStream().write(concat(frame(SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE_ACK, null, "{\"result\":200,\"appkey\":\"app\",\"token\":\"t1\",\"sub_id\":\"s2\"}"),
				frame(SMSPCmdType.SMSP_C2C_MSG_DELIVER, "{\"down_seq\":8,\"sub_id\":\"s2\"}", "four")));
		assertEquals(8, new JSONObject(next(in, SMSPCmdType.SMSP_C2C_MSG_DELIVER_ACK)[0]).getInt("down_seq"));

		// The unsubscribe frame names s2, the sub_id from the latest ack, not s1.
		proxy.unsubcribe(subscription);
		assertEquals("{\"sub_ids\":[\"s2\"]}", next(in, SMSPCmdType.SMSP_SYS_APP_UNSUBSCRIBE)[1]);
		// idle for the auth's heartbeat second: a heartbeat goes out
		shadowOf(Looper.getMainLooper()).idle();
		// After one drain of the looper, the next heartbeat must take at least 900 ms to arrive.
		// That is just under the one-second interval, leaving room for timing slack.
		long idleSince = System.currentTimeMillis();
		next(in, SMSPCmdType.SMSP_SYS_CON_HEARTBEAT);
		assertTrue(System.currentTimeMillis() - idleSince >= 900);
		socket.close();
		server.close();
	}

	@Test
	public void openedAgainTheLineGoesToTheNewServerWithItsAuthAndTakesLargeMessages() throws Exception {
		ServerSocket first = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		ServerSocket second = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		first.setSoTimeout(10000);
		second.setSoTimeout(10000);
		PushProxy proxy = new PushProxy();
		// This auth carries no heartbeat value.
		proxy.openSocket("127.0.0.1", first.getLocalPort(), new JSONObject().put("token", "t1"));
		DataInputStream in = opened(first.accept());
		next(in, SMSPCmdType.SMSP_SYS_CON_INIT);
		next(in, SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE); // all sent on the first line
		// Opening again moves the line to the second server, whose CON_INIT carries the new token
		// t2.
		proxy.openSocket("127.0.0.1", second.getLocalPort(), new JSONObject().put("token", "t2"));
		Socket socket = second.accept();
		in = opened(socket);
		assertEquals("t2", new JSONObject(next(in, SMSPCmdType.SMSP_SYS_CON_INIT)[1]).getString("token"));
		next(in, SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE);

		// 70 × 1024 = 71680 bytes, more than the 65535 a 2-byte length can hold. The body
		// therefore has to travel under the 4-byte body length.
		char[] large = new char[70 * 1024];
		Arrays.fill(large, 'a');
		// With a null header, the body must come back whole as the SUBMIT frame's body.
		proxy.sendMessage("app", "t2", null, "[\"proxy\"]", new String(large).getBytes(UTF_8));
		assertEquals(new String(large), next(in, SMSPCmdType.SMSP_C2C_MSG_SUBMIT)[1]);
		socket.close();
		first.close();
		second.close();
	}

	@Test
	public void headerAndAckParsersRoundTrip() throws JSONException {
		String header = "{\"compressed\":1,\"up_seq\":3,\"down_seq\":4,\"sub_id\":\"s1\",\"business_id\":\"b1\",\"noack\":1,"
				+ "\"timestamp\":1380000000,\"uid\":42,\"contentType\":\"text\"}";
		SMSPHeaderParser headerParser = new SMSPHeaderParser();
		// Each round trip must give the same string, so field names, values and key order are
		// kept.
		assertEquals(header, headerParser.toJSONObject(headerParser.parse(new JSONObject(header))).toString());
		String subscribeAck = "{\"result\":401,\"appkey\":\"app\",\"token\":\"t1\",\"sub_id\":\"s1\",\"error_info\":\"unknown token\","
				+ "\"business_group\":[{\"name\":\"chat\",\"key\":[\"k1\",\"k2\"]}]}";
		SMSPSubscribeACKParser ackParser = new SMSPSubscribeACKParser();
		assertEquals(subscribeAck, ackParser.toJSONObject(ackParser.parse(new JSONObject(subscribeAck))).toString());
		SMSPMessageSubmitACKParser submitParser = new SMSPMessageSubmitACKParser();
		// A submit ack with only a result writes back only that field.
		assertEquals("{\"result\":500}", submitParser.toJSONObject(submitParser.parse(new JSONObject("{\"result\":500}"))).toString());
	}

	/**
	 * Signs in as a fresh random device and returns only the session token.
	 */
	static String signIn(MoChatQA qa, Context context) throws Exception {
		String device = UUID.randomUUID().toString();
		return call(() -> qa.sign(new User4Sign().setAppKey(context.getString(R.string.chat_app_key))
				.setAppSecret(context.getString(R.string.chat_app_secret)).setToken(device).setDeviceID(device))).getToken();
	}

	static PushProxy connect(Context context, String appkey, String token, Recorder recorder) throws JSONException {
		PushProxy proxy = new PushProxy();
		proxy.registerCallback(recorder, appkey);
		// Host and port come from string resources, with the port parsed to an int; the auth asks
		// for heartbeat 60.
		proxy.openSocket(context.getString(R.string.chat_push_host), Integer.parseInt(context.getString(R.string.chat_push_port)),
				new JSONObject().put("appkey", appkey).put("token", token).put("heartbeat", 60));
		// Subscribe is sent right after openSocket; callers confirm it through the log.
		proxy.subscribe(new JSONArray().put(new JSONObject().put("appkey", appkey).put("token", token)));
		return proxy;
	}

	static DataInputStream opened(Socket socket) throws IOException {
		// The 10 s read timeout makes a missing frame fail the test. No-delay keeps the test's
		// small writes from being held back.
		socket.setSoTimeout(10000);
		socket.setTcpNoDelay(true);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] head = new byte[8];
		in.readFully(head);
		// Every connection opens with these 8 bytes before any frame.
		assertEquals("smsp0001", new String(head, UTF_8));
		return in;
	}

	/** the next frame of that cmd, {header, body}; heartbeats before it are passed over */
	static String[] next(DataInputStream in, SMSPCmdType want) throws IOException {
		while (true) {
			// Reads a signed 2-byte cmd, an unsigned 2-byte header length, the header, a 4-byte
			// body length and the body, all big-endian as DataInputStream reads them.
			short cmd = in.readShort();
			byte[] header = new byte[in.readUnsignedShort()];
			in.readFully(header);
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			if (cmd == want.getType()) {
				return new String[] {new String(header, UTF_8), new String(body, UTF_8)};
			}
			// Any other non-matching frame fails the test, so frames must arrive in the order
			// asked for.
			assertEquals("frame before " + want, SMSPCmdType.SMSP_SYS_CON_HEARTBEAT.getType(), cmd);
		}
	}

	static byte[] frame(SMSPCmdType cmd, String header, String body) throws IOException {
		// A null header is written with length 0.
		byte[] h = header == null ? new byte[0] : header.getBytes(UTF_8), b = body.getBytes(UTF_8);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(cmd.getType());
		out.writeShort(h.length);
		out.write(h);
		out.writeInt(b.length);
		out.write(b);
		return bytes.toByteArray();
	}

	static byte[] concat(byte[] first, byte[] second) {
		// copyOf pads with zeros to the combined length, then the second array fills the tail.
		byte[] both = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		return both;
	}

	static boolean logged(String tag, String... parts) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			boolean all = true;
			for (String part : parts) {
				// An entry matches only if its message contains every part.
				all &= item.msg.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 10 s, idling the main looper on each pass. The final assert
		// checks once more, so a success at the deadline still passes.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("waited 10 s", done.getAsBoolean());
	}

	/** runs a blocking call on a worker while this thread idles the main looper */
	static <T> T call(Callable<T> blocking) throws Exception {
		FutureTask<T> task = new FutureTask<T>(blocking);
		new Thread(task).start();
		// Uses the same 10 s limit as waitFor. get with 0 ms then returns the result or throws the
		// worker's exception wrapped in ExecutionException.
		waitFor(task::isDone);
		return task.get(0, TimeUnit.MILLISECONDS);
	}
}
