// Stand-in for the app's servers, which can't be reached here; it runs on this machine (localhost).
// /screen/ stands in for the SDK's config and app-info server (ConfigClient; set the system
// property "fassdk.server.url" to url("screen/")). Replies are computed from the request and the
// data file stubs/server/screen-config.json; category DB files are served from stubs/server/categoryDB/ (or a newer one put out by publishDB),
// and every /screen/images/ address (the humor and travel pictures) gets the plain placeholder
// stubs/server/placeholder.png.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StandInServer {
	private final HttpServer server;
	private final JSONObject screenData;
	/** Usage counts reported by dailyRequest, per app key. */
	private final Map<String, Integer> dailyCounts = new HashMap<>();
	/** Category DB files put out by publishDB, per category. */
	private final Map<String, Path> publishedDBs = new HashMap<>();

	private StandInServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// the data file names this server's own address as "$SERVER/"
		screenData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/screen-config.json")), StandardCharsets.UTF_8).replace("$SERVER/", url("")));
		server.createContext("/screen/", this::handleScreen);
		server.start();
	}

	/** Starts on the given port, 0 for a free one. */
	public static StandInServer start(int port) throws Exception {
		return new StandInServer(port);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	/** Puts out a new version of a category DB, the given file, as the server's operators do. */
	public void publishDB(String id, int version, Path file) throws Exception {
		screenData.getJSONObject("categoryResources").put(id, new JSONObject().put("dbVersion", version));
		publishedDBs.put(id, file);
	}

	public void stop() {
		server.stop(0);
	}

	private void handleScreen(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring("/screen/".length());
		if (endpoint.startsWith("categoryDB/")) {
			sendFile(exchange, publishedDBs.getOrDefault(endpoint.substring("categoryDB/".length()), Paths.get("stubs/server", endpoint + ".db")));
			return;
		}
		if (endpoint.startsWith("images/")) {
			sendFile(exchange, Paths.get("stubs/server/placeholder.png"));
			return;
		}
		String reply;
		try {
			JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
			JSONObject app = screenData.getJSONObject("apps").optJSONObject(request.optString("appKey"));
			if (app == null) {
				reply = "{\"resultCode\":401}";
			} else if (endpoint.equals("getConfiguration")) {
				reply = getConfiguration(app, request).toString();
			} else if (endpoint.equals("dailyRequest")) {
				reply = dailyRequest(request).toString();
			} else if (endpoint.equals("appInfo/getData")) {
				reply = getAppInfo(app, request).toString();
			} else if (endpoint.equals("getCategoryResource")) {
				reply = getCategoryResource(request).toString();
			} else {
				reply = "{\"resultCode\":404}";
			}
		} catch (Exception e) {
			reply = "{\"resultCode\":400}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The app's config, the notice in the request's language, an update notice when the request's
	 * appVersion is older than the current one, the installation setup when asked for, and the
	 * server's versions of the DBs the request names.
	 */
	private JSONObject getConfiguration(JSONObject app, JSONObject request) throws Exception {
		JSONObject configuration = new JSONObject(app.getJSONObject("configuration").toString())
				.put("currentVersion", app.getString("currentVersion"));
		JSONObject notices = screenData.getJSONObject("notices");
		JSONObject reply = new JSONObject().put("resultCode", 200)
				.put("configVersion", app.getString("configVersion"))
				.put("configuration", configuration)
				.put("notice", notices.has(request.optString("lcode")) ? notices.getJSONObject(request.optString("lcode")) : notices.getJSONObject("en"));
		if (compareVersions(request.optString("appVersion"), app.getString("currentVersion")) < 0) {
			reply.put("update", new JSONObject().put("versionCode", app.getInt("currentVersionCode"))
					.put("message", "Version " + app.getString("currentVersion") + " is out."));
		}
		if (request.optBoolean("needConfigForInstallation")) {
			reply.put("initialSetup", new JSONObject().put("contentsCategory", app.getJSONArray("contentsCategory")));
		}
		JSONObject asked = request.optJSONObject("additionalResourceVersions");
		if (asked != null) {
			JSONObject versions = new JSONObject();
			for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
				String id = it.next();
				JSONObject resource = screenData.getJSONObject("categoryResources").optJSONObject(id);
				if (resource != null) versions.put(id, resource.getInt("dbVersion"));
			}
			reply.put("additionalResourceVersions", versions);
		}
		return reply;
	}

	/** Adds the reported count ("dau" or, for paid users, "pdau") to the app key's total. */
	private JSONObject dailyRequest(JSONObject request) throws Exception {
		String key = request.has("pdau") ? "pdau" : "dau";
		int total = dailyCounts.merge(request.getString("appKey"), request.getInt(key), Integer::sum);
		return new JSONObject().put("resultCode", 200).put("total", total);
	}

	/** The app's info entries that requestData names (all of them when it names none). */
	private JSONObject getAppInfo(JSONObject app, JSONObject request) throws Exception {
		JSONObject info = app.getJSONObject("appInfo");
		JSONObject asked = request.optJSONObject("requestData");
		JSONObject data = new JSONObject().put("packageName", app.getString("packageName"));
		for (Iterator<String> it = (asked == null ? info : asked).keys(); it.hasNext(); ) {
			String key = it.next();
			if (info.has(key)) data.put(key, info.get(key));
		}
		return new JSONObject().put("resultCode", 200).put("requestTerm", app.getInt("requestTerm")).put("responseData", data);
	}

	/** The server's info of each category DB named in cateResVersions. */
	private JSONObject getCategoryResource(JSONObject request) throws Exception {
		JSONArray resources = new JSONArray();
		JSONObject asked = request.getJSONObject("cateResVersions");
		for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
			String id = it.next();
			JSONObject resource = screenData.getJSONObject("categoryResources").optJSONObject(id);
			if (resource != null) {
				resources.put(new JSONObject().put("categoryID", id).put("dbVersion", resource.getInt("dbVersion"))
						.put("dbUrl", url("screen/categoryDB/" + id)));
			}
		}
		return new JSONObject().put("resultCode", 200).put("categoryResources", resources.toString());
	}

	/** A category DB file, stubs/server/categoryDB/<id>.db, or 404 when there is none. */
	private static void sendFile(HttpExchange exchange, Path file) throws IOException {
		if (!Files.exists(file)) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, Files.size(file));
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file, out);
		}
	}

	/** Compares dotted version names number by number ("1.2.9" < "1.10.0"). */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
			if (diff != 0) return diff;
		}
		return 0;
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}
}
