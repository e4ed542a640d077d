package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school platform's web server, which can't be had. The six host names the app
 * calls are one platform with one store: the server listens on port 80 of the address the hosts
 * file (stubs/hosts) gives those names, ignores the host name and answers by path. Form posts
 * "data=<json>" get {"process_state": true|false, "data": …}, computed from the request, the
 * school's data file (school.json) and what the app published, which it keeps in memory; uploads
 * are multipart posts; uploaded pictures are served back, each also under its "S"-prefixed
 * thumbnail name. The routes of each part of the platform are in the *Routes classes beside it.
 */
public class SchoolServer {

	/** What an address answers: a JSONObject (sent as JSON) or a String (sent as an HTML page). */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	private static final Map<String, Route> routes = new HashMap<>();
	private static final Map<String, List<JSONObject>> tables = new HashMap<>();
	private static final Map<String, byte[]> pictures = new HashMap<>();
	private static HttpServer server;
	private static JSONObject school;
	private static int lastId;

	/** Starts the server, or empties its store when it runs already. */
	public static synchronized void start() throws Exception {
		tables.clear();
		pictures.clear();
		lastId = 0;
		if (server != null) {
			return;
		}
		school = new JSONObject(new String(readAll(SchoolServer.class.getResourceAsStream("school.json")),
				StandardCharsets.UTF_8));
		ErshouRoutes.register();
		PageRoutes.register();
		ExamRoutes.register();
		TimetableRoutes.register();
		VoteRoutes.register();
		AlbumRoutes.register();
		CircleRoutes.register();
		ColleagueRoutes.register();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.school-portal.example"), 80), 0);
		server.createContext("/", SchoolServer::handle);
		server.start();
	}

	/** Stops the server, as when the network is down; start() starts it again. */
	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	public static void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The school's data file. */
	public static JSONObject school() {
		return school;
	}

	/** The rows the app published under a name, oldest first. */
	public static synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public static synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	public static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("process_state", true).put("data", data);
	}

	public static JSONObject fail() throws JSONException {
		return new JSONObject().put("process_state", false).put("data", "");
	}

	/** Keeps an uploaded picture and returns its file name; its thumbnail is "S" + that name. */
	public static synchronized String savePicture(byte[] bytes) {
		String name = "p" + nextId() + ".jpg";
		pictures.put(name, bytes);
		pictures.put("S" + name, bytes);
		return name;
	}

	/** Text made safe to stand in a page. */
	public static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The rows newest first (by "id") that are older than lastId ("0": from the newest), size at most. */
	public static JSONArray page(List<JSONObject> rows, String lastId, int size) {
		long last = Long.parseLong(lastId);
		List<JSONObject> sorted = new ArrayList<>(rows);
		sorted.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
		JSONArray page = new JSONArray();
		for (JSONObject row : sorted) {
			if (page.length() < size && (last == 0 || row.optLong("id") < last)) {
				page.put(row);
			}
		}
		return page;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] reply;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1));
			Route route = routes.get(path);
			if (picture != null) {
				reply = picture;
				type = "image/jpeg";
			} else if (route == null) {
				reply = "not found".getBytes(StandardCharsets.UTF_8);
				status = 404;
			} else {
				Object answer = route.answer(new Request(exchange));
				if (answer instanceof String) {
					type = "text/html; charset=utf-8";
				}
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	/** One request: its query, and either its form's "data" JSON or its multipart parts. */
	public static class Request {
		/** The "data" JSON of a form post, or an empty object. */
		public final JSONObject data;
		public final Map<String, String> query;
		/** Text parts of a multipart post, the first of each name. */
		public final Map<String, String> fields = new HashMap<>();
		/** File parts of a multipart post, in order. */
		public final List<byte[]> files = new ArrayList<>();

		Request(HttpExchange exchange) throws Exception {
			query = form(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/")) {
				data = new JSONObject();
				MultipartStream parts = new MultipartStream(new ByteArrayInputStream(body),
						contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].getBytes(StandardCharsets.UTF_8),
						4096, null);
				for (boolean next = parts.skipPreamble(); next; next = parts.readBoundary()) {
					String headers = parts.readHeaders();
					ByteArrayOutputStream part = new ByteArrayOutputStream();
					parts.readBodyData(part);
					Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
					if (headers.contains("filename=")) {
						files.add(part.toByteArray());
					} else if (name.find()) {
						fields.putIfAbsent(name.group(1), part.toString("UTF-8"));
					}
				}
			} else {
				String json = form(new String(body, StandardCharsets.UTF_8)).get("data");
				data = json == null ? new JSONObject() : new JSONObject(json);
			}
		}
	}
}
