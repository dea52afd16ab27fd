/*
 * Routes each request by path and method to device sign-in (checked against a SHA-1 signature),
 * account login, the signed-in user, or posting and paging messages, and wraps every result or
 * refusal in the meta and data envelope. Unlike the hosted service, it listens only on the
 * loopback address, so only clients on this machine reach it, and a failed bind is taken to mean
 * it is already running.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the MoChat chat API (REST, JSON): sign-in of a device with the app key and a signature made
 * with the app secret, account login, the signed-in user, and the user's messages (kept in ChatStore).
 * Every answer is {"meta": {"code": 10000|error, "message"}, "data": ...}.
 */
public class ChatApiServer implements HttpHandler {

	static final String APP_KEY = "clinicapp";
	/** R.string.chat_app_secret */
	static final String APP_SECRET = "clinic-secret-2013";
	/** accounts for /account/login: pin -> {pwd, user id} */
	static final Object[][] ACCOUNTS = {{"doctor", "123456", ChatStore.ROBOT_ID}};

	static final int OK = 10000, BAD_REQUEST = 40000, BAD_SIGNATURE = 40001, BAD_ACCOUNT = 40002, NO_AUTH = 40100;

	private static boolean started;

	public static synchronized void start(int port) {
		if (started) {
			return;
		}
		started = true;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", new ChatApiServer());
			server.start();
		} catch (BindException e) {
			// already served in this machine
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		boolean post = "POST".equals(exchange.getRequestMethod());
		JSONObject answer = new JSONObject(true);
		JSONObject meta = new JSONObject(true);
		answer.put("meta", meta);
		int status = 200;
		try {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JSONObject body = post ? JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					: new JSONObject();
			String auth = exchange.getRequestHeaders().getFirst("X-AUTH");
			Object data;
			if (post && path.equals("/user/sign")) {
				data = sign(body);
			} else if (post && path.equals("/account/login")) {
				data = login(body);
			} else if (!post && path.equals("/communicator/self")) {
				data = ChatStore.user(signedIn(auth));
			} else if (path.equals("/user/message")) {
				long user = signedIn(auth);
				if (post) {
					body.put("sender", ChatStore.user(user));
					data = ChatStore.addMessage(body);
				} else {
					data = ChatStore.messagesOf(user, number(query.get("since")), number(query.get("until")),
							(int) number(query.get("limit")));
				}
			} else {
				status = 404;
				throw new Refused(BAD_REQUEST, "no such API: " + exchange.getRequestMethod() + " " + path);
			}
			meta.put("code", OK);
			meta.put("message", "OK");
			answer.put("data", data);
		} catch (Refused e) {
			meta.put("code", e.code);
			meta.put("message", e.getMessage());
		} catch (RuntimeException e) {
			meta.put("code", BAD_REQUEST);
			meta.put("message", "bad request: " + e);
		}
		byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static JSONObject sign(JSONObject body) throws Refused {
		String token = body.getString("token"), nonce = body.getString("nonce");
		if (!APP_KEY.equals(body.getString("app_id")) || token == null || token.isEmpty() || nonce == null
				|| nonce.isEmpty() || !sha1(APP_SECRET + "\t" + nonce + "\t" + token).equals(body.getString("signature"))) {
			throw new Refused(BAD_SIGNATURE, "签名验证失败");
		}
		return ChatStore.signIn(ChatStore.userOfDevice(token));
	}

	static JSONObject login(JSONObject body) throws Refused {
		for (Object[] account : ACCOUNTS) {
			if (account[0].equals(body.getString("pin")) && account[1].equals(body.getString("pwd"))) {
				return ChatStore.signIn((Long) account[2]);
			}
		}
		throw new Refused(BAD_ACCOUNT, "账号或密码错误");
	}

	static long signedIn(String auth) throws Refused {
		Long user = ChatStore.userOf(auth);
		if (user == null) {
			throw new Refused(NO_AUTH, "请先登录");
		}
		return user;
	}

	static long number(String value) {
		return value == null ? 0 : Long.parseLong(value);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
		}
		return params;
	}

	static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
