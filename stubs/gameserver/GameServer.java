// Stand-in for the game's backend server that the SDK talks to (login, tracking, config, payment, uploads).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP server on loopback that answers the SDK's requests from the request and the data a run
 * gives it, and records every request.
 */
public class GameServer {
	private static final List<String> PATHS = Arrays.asList("/tracking/install", "/tracking/server", "/tracking/role",
			"/user/login", "/fb/friends", "/report", "/online", "/config", "/pay/order", "/cdn/upload", "/upload/image");
	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Request> recorded = new CopyOnWriteArrayList<Request>();
	private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
	private final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, Integer> userIds = new HashMap<String, Integer>();
	private final AtomicInteger nextOrderId = new AtomicInteger(1);
	private final SecureRandom random = new SecureRandom();
	private volatile JSONArray friends = new JSONArray();
	private volatile int interval = 30;

	/** A request as the server received it; header names are lower case. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;
		public final Map<String, String> headers;
		public final String fileName;
		public final byte[] file;

		Request(String path, Map<String, String> params, Map<String, String> headers, String fileName, byte[] file) {
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
			this.headers = Collections.unmodifiableMap(headers);
			this.fileName = fileName;
			this.file = file;
		}
	}

	private GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (JSONException e) {
				throw new IOException(e);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(executor);
	}

	public static GameServer start(int port) throws IOException {
		GameServer gameServer = new GameServer(port);
		gameServer.server.start();
		return gameServer;
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	public void setStatus(String path, int status) {
		statuses.put(path, status);
	}

	public void setConfig(String key, String value) {
		config.put(key, value);
	}

	public void setFriends(JSONArray friends) {
		this.friends = friends;
	}

	public void setInterval(int seconds) {
		interval = seconds;
	}

	public List<Request> requests(String path) {
		List<Request> result = new ArrayList<Request>();
		for (Request request : recorded) {
			if (request.path.equals(path)) {
				result.add(request);
			}
		}
		return result;
	}

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		Request request = read(exchange);
		recorded.add(request);
		String path = request.path;
		int status = statuses.containsKey(path) ? statuses.get(path) : 1;
		JSONObject answer = new JSONObject();
		if (!PATHS.contains(path)) {
			answer.put("status", 0);
		} else if (path.equals("/upload/image")) {
			answer.put("ret", status).put("msg", (request.file == null ? 0 : request.file.length) + " bytes");
		} else if (status != 1) {
			answer.put("status", status);
			if (path.equals("/user/login")) {
				answer.put("msg", "login refused");
			}
		} else {
			answer.put("status", 1);
			if (path.equals("/user/login")) {
				int userid = userIdFor(String.valueOf(request.params.get("device")));
				byte[] token = new byte[16];
				random.nextBytes(token);
				answer.put("data", new JSONObject().put("userid", userid)
						.put("token", String.format("%032x", new BigInteger(1, token))).put("account", "guest" + userid));
			} else if (path.equals("/fb/friends")) {
				answer.put("data", friends);
			} else if (path.equals("/online")) {
				answer.put("interval", interval);
			} else if (path.equals("/config")) {
				synchronized (config) {
					answer.put("data", new JSONObject(config));
				}
			} else if (path.equals("/pay/order")) {
				answer.put("orderId", String.valueOf(nextOrderId.getAndIncrement()));
			} else if (path.equals("/cdn/upload")) {
				answer.put("data", "http://" + request.headers.get("host") + "/cdn/" + request.fileName);
			}
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(PATHS.contains(path) ? 200 : 404, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized int userIdFor(String device) {
		if (!userIds.containsKey(device)) {
			userIds.put(device, 10001 + userIds.size());
		}
		return userIds.get(device);
	}

	/** Reads path, headers and body; multipart text parts go into params, the file part into fileName/file. */
	private static Request read(HttpExchange exchange) throws IOException {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
			if (!entry.getValue().isEmpty()) {
				headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
			}
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
		String fileName = null;
		byte[] file = null;
		Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
		if (type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
			// ISO-8859-1 maps each byte to one char, so string positions are byte positions.
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			String delimiter = "--" + boundary.group(1);
			int pos = raw.indexOf(delimiter);
			while (pos >= 0 && !raw.startsWith("--", pos + delimiter.length())) {
				int headersEnd = raw.indexOf("\r\n\r\n", pos);
				int end = headersEnd < 0 ? -1 : raw.indexOf("\r\n" + delimiter, headersEnd + 4);
				if (end < 0) {
					break;
				}
				String partHeaders = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headersEnd + 4, end);
				Matcher name = NAME.matcher(partHeaders);
				Matcher partFileName = FILE_NAME.matcher(partHeaders);
				if (partFileName.find()) {
					fileName = partFileName.group(1);
					file = data;
				} else if (name.find()) {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
				pos = end + 2;
			}
		} else if (type.isEmpty() || type.toLowerCase().contains("x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		return new Request(exchange.getRequestURI().getPath(), params, headers, fileName, file);
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		for (String pair : form == null ? new String[0] : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq != 0 && !pair.isEmpty()) {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
