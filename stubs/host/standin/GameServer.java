/*
 * Stand-in for the game's servers (not part of this project), on 127.0.0.1, all in memory:
 * the order server under /config/ (access tokens, new orders, a bill's orders not yet
 * handed out) and the dump upload under /upload.php.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
	private final HttpServer server;
	private final AtomicInteger counter = new AtomicInteger();
	/** token to uid */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** order id to the order, until it is handed out */
	private final Map<String, String> openOrders = new ConcurrentHashMap<String, String>();
	/** the bytes of each uploaded file */
	public final List<byte[]> uploads = new CopyOnWriteArrayList<byte[]>();

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/config/", this::config);
		server.createContext("/upload.php", this::upload);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void config(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/config/".length());
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String answer;
		try {
			if ("token".equals(action)) {
				String token = "tk" + counter.incrementAndGet();
				tokens.put(token, query.get("uid"));
				answer = new JSONObject().put("access_token", token).toString();
			} else if ("order".equals(action)) {
				String uid = tokens.get(query.get("token"));
				if (uid == null || !uid.equals(query.get("uid"))) {
					answer = new JSONObject().put("error_code", "1001").put("error_msg", "token expired").toString();
				} else {
					String orderId = "F" + counter.incrementAndGet();
					openOrders.put(orderId, new JSONObject(new HashMap<String, Object>(query)).put("f_orderid", orderId)
							.toString());
					answer = new JSONObject().put("error_code", "").put("f_orderid", orderId).toString();
				}
			} else if ("orders".equals(action)) {
				String order = openOrders.remove(query.get("bill"));
				answer = order == null ? "[]" : "[" + order + "]";
			} else {
				reply(exchange, 404, "");
				return;
			}
		} catch (Exception e) {
			reply(exchange, 500, e.toString());
			return;
		}
		reply(exchange, 200, answer);
	}

	/** Keeps the multipart field "uploadedfile". */
	private void upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String delimiter = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (int at = body.indexOf(delimiter); at >= 0;) {
			int start = at + delimiter.length();
			int end = body.indexOf("\r\n" + delimiter, start);
			if (end < 0) {
				break;
			}
			String part = body.substring(start, end);
			int head = part.indexOf("\r\n\r\n");
			if (head >= 0 && part.substring(0, head).contains("name=\"uploadedfile\"")) {
				uploads.add(part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
			at = end + 2;
		}
		reply(exchange, 200, "ok");
	}

	private static void reply(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
