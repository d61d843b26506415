/*
 * Replacement backend (stand-in): replaces the company's backend server for runs and tests here.
 * A small HTTP server on 127.0.0.1 that answers the app's API paths under /api/ (the app's
 * ServerConstant.API_BASE_URL is "http://" + carwaitor.server + "/api/") from form-encoded or
 * multipart POST parameters, with in-memory state seeded from stubs/data/backend-seed.json
 * (see BackendApi), and serves uploaded photos, logs and the upgrade file under /files/ (base_url).
 *
 * In-process (tests): BackendServer.start(18480). Standalone (the README's start command):
 *   java -cp <classes>:stubs/data:<android-all jar> stubs.backend.BackendServer [port]
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	public static final int DEFAULT_PORT = 18480;

	/** The running server is kept here so that one JVM runs one, whichever class loader asks. */
	private static final String RUNNING_KEY = "stubs.backend.BackendServer.running";

	private final int port;
	private final HttpServer server;
	private final BackendApi api;

	private BackendServer(int port) throws IOException, JSONException {
		this.port = port;
		this.api = new BackendApi();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	/**
	 * Starts the server on 127.0.0.1:port, or returns the one already running in this JVM. A
	 * server started from another class loader (another Robolectric sandbox) is stopped and a new
	 * one, freshly seeded, takes its place.
	 */
	public static synchronized BackendServer start(int port) throws IOException {
		synchronized (System.getProperties()) {
			Object running = System.getProperties().get(RUNNING_KEY);
			if (running instanceof BackendServer) {
				return (BackendServer) running;
			}
			if (running != null) {
				try {
					running.getClass().getMethod("stop").invoke(running);
				} catch (ReflectiveOperationException e) {
					throw new IOException("cannot stop the backend of another class loader", e);
				}
			}
			try {
				BackendServer started = new BackendServer(port);
				System.getProperties().put(RUNNING_KEY, started);
				return started;
			} catch (JSONException e) {
				throw new IOException("bad seed data", e);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		BackendServer backend = start(port);
		System.out.println("backend listening on " + backend.getApiBaseUrl());
	}

	public void stop() {
		server.stop(0);
		synchronized (System.getProperties()) {
			if (System.getProperties().get(RUNNING_KEY) == this) {
				System.getProperties().remove(RUNNING_KEY);
			}
		}
	}

	// ------------------------------------------------------------------ accessors for tests

	public String getApiBaseUrl() {
		return "http://127.0.0.1:" + port + "/api/";
	}

	/** base_url of photos and files: a stored file name appended to it gives its address. */
	public String getFilesBaseUrl() {
		return "http://127.0.0.1:" + port + "/files/";
	}

	/** Back to the seed data (orders, staff, announcements), no files uploaded, no upgrade. */
	public void reset() {
		try {
			api.load();
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The order as the server holds it: the transaction fields plus "staff" (holder's username),
	 * "photosBefore"/"photosAfter", "confirmRemark", "serviceRemark", "completeRemark",
	 * "completeTime", "cancelReason", "contacted", "startNoticeTime"; null if unknown.
	 */
	public JSONObject getOrder(long tid) {
		try {
			return api.getOrder(tid);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** username, password (MD5 hex), name, telephone, avatar, imei (last login); null if unknown. */
	public JSONObject getStaff(String username) {
		try {
			return api.getStaff(username);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isAnnouncementRead(String username, long aid) {
		return api.isAnnouncementRead(username, aid);
	}

	/** username, content, otime, files (stored names), time; null before any. */
	public JSONObject getLastFeedback() {
		try {
			return api.getLastFeedback();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** id, username, car_model, photo_detail, photoArray [{area, photos}], city_code...; null before any. */
	public JSONObject getLastCarButlerOrder() {
		try {
			return api.getLastCarButlerOrder();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A stored file (upload, log, seed photo, upgrade) by the name base_url is followed by. */
	public byte[] getFile(String name) {
		return api.getFile(name);
	}

	/**
	 * Offers a newer app version through update!getCarWaiterUpdateInfo.do on the running server,
	 * with apk served at its url; a null version withdraws it.
	 */
	public static void setUpgradeInfo(String version, boolean forceUpdate, String description, byte[] apk) {
		Object running = System.getProperties().get(RUNNING_KEY);
		if (!(running instanceof BackendServer)) {
			throw new IllegalStateException("the backend is not running (BackendServer.start)");
		}
		BackendServer backend = (BackendServer) running;
		try {
			backend.api.setUpgradeInfo(version, forceUpdate, description, apk, backend.getFilesBaseUrl());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/api/")) {
				serveApi(exchange, URLDecoder.decode(path.substring("/api/".length()), "UTF-8"));
			} else if (path.startsWith("/files/")) {
				serveFile(exchange, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
			} else {
				send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void serveApi(HttpExchange exchange, String apiPath) throws IOException, JSONException {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, BackendApi.Upload> uploads = new HashMap<String, BackendApi.Upload>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = BackendApi.readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, boundary(contentType), params, uploads);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}

		String host = exchange.getRequestHeaders().getFirst("Host");
		String baseUrl = host != null ? "http://" + host + "/files/" : getFilesBaseUrl();
		JSONObject reply = new JSONObject();
		int status = 200;
		try {
			JSONObject data = api.handle(apiPath, params, uploads, baseUrl);
			reply.put("ret", BackendApi.RET_OK).put("msg", "成功");
			if (data != null) {
				reply.put("data", data);
			}
		} catch (BackendApi.ApiError e) {
			reply.put("ret", e.ret).put("msg", e.getMessage());
			if (e.ret == BackendApi.RET_UNKNOWN_API) {
				status = 404;
			}
		}
		send(exchange, status, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		byte[] content = api.getFile(name);
		if (content == null) {
			send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(exchange, 200, type, content);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	/** Text parts go to params, parts with a filename to uploads, both under the part's name. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, BackendApi.Upload> uploads) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, headerEnd, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, next - 2);
			String name = headerParam(headers, "name");
			String filename = headerParam(headers, "filename");
			if (name != null) {
				if (filename != null) {
					uploads.put(name, new BackendApi.Upload(filename, content));
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					String value = part.substring(key.length() + 1);
					return value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
