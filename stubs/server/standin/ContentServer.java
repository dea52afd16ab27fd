package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the clinic's content server (the company's web back end, outside this project): answers the
 * app's content API under Constants.SERVER_URL from its data file stubs/server/content.json (the company, its
 * column tree, articles, product images, departments, employees, the latest push notice, the app version),
 * checks what register/sign/order/feedback are sent (registered devices are kept in memory) and serves the
 * files of stubs/server/files/. Every endpoint takes GET query parameters and urlencoded POST forms.
 */
public class ContentServer {

	private static final String DATA = "stubs/server/content.json";
	private static final String FILES = "stubs/server/files";

	private static JSONObject data;
	private static String base;
	private static final Set<String> registered = ConcurrentHashMap.newKeySet();

	/** Starts the server once per JVM; a later call does nothing (a BindException: it runs already). */
	public static synchronized void start(int port) {
		if (data != null) {
			return;
		}
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA)), UTF_8));
			base = "http://127.0.0.1:" + port + "/";
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", ContentServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "content-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (BindException e) {
			// already running
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			int slash = path.indexOf('/');
			String name = slash < 0 ? path : path.substring(0, slash);
			String arg = slash < 0 ? "" : path.substring(slash + 1);
			if (name.equals("files")) {
				Path file = Paths.get(FILES, arg);
				if (arg.matches("[\\w.-]+") && Files.isRegularFile(file)) {
					send(ex, 200, arg.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
							Files.readAllBytes(file));
				} else {
					send(ex, 404, "text/plain", "no such file".getBytes(UTF_8));
				}
				return;
			}
			Object answer = answer(name, arg, params(ex));
			if (answer == null) {
				send(ex, 404, "text/plain", "no such page".getBytes(UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static Object answer(String name, String arg, Map<String, String> p) {
		JSONObject company = data.getJSONObject("company");
		String error;
		switch (name) {
		case "update":
			JSONObject version = data.getJSONObject("version");
			return object("companyId", version.get("companyId"), "url", base + "files/" + version.getString("file"),
					"vesion", version.getString("vesion"));
		case "main":
			JSONObject main = object("JSONARRAY", rows("columns", "companyId", arg, "parentId", "0"));
			if (company.getString("id").equals(arg)) {
				main.put("company", company);
			}
			return main;
		case "column":
			return object("JSONARRAY", rows("columns", "parentId", arg));
		case "articles":
			JSONArray articles = rows("articles", "columnId", arg);
			for (int i = 0; i < articles.size(); i++) {
				JSONObject article = (JSONObject) articles.getJSONObject(i).clone();
				String logo = article.getString("logo");
				if (logo != null && !logo.isEmpty()) {
					article.put("logo", base + "files/" + logo);
				}
				articles.set(i, article);
			}
			return object("JSONARRAY", articles);
		case "images":
			String names = data.getJSONObject("images").getString(arg);
			StringBuilder img = new StringBuilder();
			for (String file : names == null ? new String[0] : names.split(";")) {
				if (!file.isEmpty()) {
					img.append(img.length() == 0 ? "" : ";").append(base).append("files/").append(file);
				}
			}
			return object("img", img.toString());
		case "departments":
			return object("JSONARRAY", rows("departments", "companyId", arg));
		case "employees":
			return object("JSONARRAY", rows("employees", "departmentId", arg));
		case "push":
			return data.getJSONObject("push");
		case "register":
			error = check(p, "companyId", "name", "phone", "deviceNo");
			if (error == null && !registered.add(p.get("deviceNo"))) {
				error = "您当前使用的手机已注册";
			}
			return result(error, "注册成功");
		case "sign":
			error = check(p, "companyId", "device_no", "longitude", "latitude");
			if (error == null && !registered.contains(p.get("device_no"))) {
				error = "您当前使用的手机没有进行注册!";
			}
			return result(error, "签到成功");
		case "order":
			return result(check(p, "companyId", "name", "phone", "email", "address"), "预约成功");
		case "feedback":
			return result(check(p, "companyId", "name", "phone", "info"), "留言成功,我们会尽快与您联系");
		default:
			return null;
		}
	}

	/** The reason to refuse a form: a required field missing or blank, or a company other than the data's. */
	private static String check(Map<String, String> p, String... required) {
		for (String field : required) {
			String value = p.get(field);
			if (value == null || value.trim().isEmpty() || value.equals("null")) {
				return "缺少必填项:" + field;
			}
		}
		if (!data.getJSONObject("company").getString("id").equals(p.get("companyId"))) {
			return "企业编码错误";
		}
		return null;
	}

	private static JSONObject result(String error, String success) {
		return object("success_code", error == null ? 200 : 100, "success_message", error == null ? success : error);
	}

	/** The rows of a data list whose fields have the given values (key, value, key, value, ...). */
	private static JSONArray rows(String list, String... match) {
		JSONArray rows = new JSONArray();
		for (Object o : data.getJSONArray(list)) {
			JSONObject row = (JSONObject) o;
			boolean all = true;
			for (int i = 0; i < match.length; i += 2) {
				all &= match[i + 1].equals(row.getString(match[i]));
			}
			if (all) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static JSONObject object(Object... keyValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	/** Query parameters and the posted form (urlencoded). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
