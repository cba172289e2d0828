// Stand-in for the contents-hub (news hub) server and the finewords recommended-app ad server,
// which can't be reached here; it runs on this machine (localhost). Set the system property
// "chub.server.url" to url("hub/") (RetrofitClient's base URL). Replies are computed from the
// request (app key, language, page, category) and the data file stubs/server/hub-news.json; every
// image address gets the plain placeholder stubs/server/placeholder.png.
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
import java.nio.file.Paths;

public class HubServer {
	private final HttpServer server;
	private final JSONObject data;

	private HubServer(int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/hub-news.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/hub/", this::handle);
		server.start();
	}

	/** Starts on the given port, 0 for a free one. */
	public static HubServer start(int port) throws Exception {
		return new HubServer(port);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring("/hub/".length());
		String type = "application/json; charset=utf-8";
		String reply;
		if (endpoint.startsWith("images/")) {
			send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/server/placeholder.png")));
			return;
		}
		try {
			if (endpoint.startsWith("articles/")) {
				JSONObject article = article(Integer.parseInt(endpoint.substring("articles/".length())));
				type = "text/html; charset=utf-8";
				reply = "<html><body><h1>" + article.getString("title") + "</h1><p>" + article.getString("author") + "</p></body></html>";
			} else {
				JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
				if (endpoint.equals("ads/getRecommendAd")) {
					reply = recommendAds(request).toString();
				} else if (!contains(data.getJSONArray("appKeys"), request.optString("appKey"))) {
					reply = "{\"resultCode\":401,\"resultMsg\":\"unknown appKey\"}";
				} else if (endpoint.equals("contentsHub/config/getConfig")) {
					reply = config().toString();
				} else if (endpoint.equals("contentsHub/news/getCategoryList")) {
					reply = new JSONObject().put("resultCode", 200).put("categories", categories(request)).toString();
				} else if (endpoint.equals("contentsHub/news/getCategoryNews")) {
					reply = categoryNews(request).toString();
				} else if (endpoint.equals("contentsHub/news/getLineNews")) {
					reply = lineNews(request).toString();
				} else if (endpoint.equals("contentsHub/news/getWeatherNews")) {
					reply = lines(articles(lang(request), "weather", 10), 3600).toString();
				} else {
					reply = "{\"resultCode\":404}";
				}
			}
		} catch (Exception e) {
			reply = "{\"resultCode\":400,\"resultMsg\":\"" + e.getClass().getSimpleName() + "\"}";
		}
		send(exchange, type, reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Update term, and the finewords ad server (this one) for the recommended-app slots. */
	private JSONObject config() throws Exception {
		JSONObject finewords = new JSONObject().put("adPlatformId", "finewords").put("platformPriority", 1)
				.put("platformKey", data.getJSONArray("adKeys").getString(0)).put("adRequestUrl", url("hub/ads/getRecommendAd"));
		return new JSONObject().put("resultCode", 200).put("resultMsg", "resultOk").put("configUpdateTerm", 86400)
				.put("hubIcons", new JSONArray())
				.put("adConfigurations", new JSONArray().put(new JSONObject().put("adTypeId", "app").put("platforms", new JSONArray().put(finewords))));
	}

	/** The categories of the request's language (English when it has none); the app adds "home". */
	private JSONArray categories(JSONObject request) throws Exception {
		return data.getJSONObject("categories").getJSONArray(lang(request));
	}

	/**
	 * The category's articles as panels: a wide card, line cards, half-width cards, a video strip
	 * of its video articles, then an ad slot and the recommended-app slot. "home" takes every
	 * category's articles.
	 */
	private JSONObject categoryNews(JSONObject request) throws Exception {
		String category = request.getString("categoryId");
		JSONArray articles = articles(lang(request), "home".equals(category) ? null : category, 100);
		JSONArray items = new JSONArray();
		JSONArray plain = new JSONArray(), videos = new JSONArray();
		for (int i = 0; i < articles.length(); i++) {
			(articles.getJSONObject(i).optBoolean("isVideo") ? videos : plain).put(articles.get(i));
		}
		String[] types = {"NEWS_THUMBNAIL_WIDE", "NEWS_LINE", "NEWS_MIDDLE_THUMBNAIL"};
		for (int i = 0; i < plain.length(); i++) {
			String type = types[Math.min(i, 2)];
			if (i == 2 && plain.length() % 2 == 1) type = "NEWS_LINE";
			items.put(new JSONObject().put("type", type).put("contents", new JSONArray().put(plain.get(i))));
		}
		if (videos.length() > 0) items.put(new JSONObject().put("type", "NEWS_VIDEO").put("contents", videos));
		JSONArray panels = new JSONArray().put(new JSONObject().put("type", "NEWS").put("items", items))
				.put(new JSONObject().put("type", "AD").put("items", new JSONArray()
						.put(new JSONObject().put("type", "AD_BANNER"))
						.put(new JSONObject().put("type", "AD_APP"))));
		return new JSONObject().put("resultCode", 200).put("maxAgeSec", 1800).put("panels", panels);
	}

	/** The newest article of each category asked for (all categories when none). */
	private JSONObject lineNews(JSONObject request) throws Exception {
		JSONArray asked = request.optJSONArray("categoryIds");
		JSONArray contents = new JSONArray();
		JSONArray categories = data.getJSONObject("categories").getJSONArray(lang(request));
		for (int i = 0; i < categories.length(); i++) {
			String id = categories.getJSONObject(i).getString("categoryId");
			if (asked == null || asked.length() == 0 || contains(asked, id)) {
				JSONArray latest = articles(lang(request), id, 1);
				if (latest.length() > 0) contents.put(latest.get(0));
			}
		}
		return lines(contents, 600);
	}

	private static JSONObject lines(JSONArray contents, int maxAgeSec) throws Exception {
		return new JSONObject().put("resultCode", 200).put("maxAgeSec", maxAgeSec).put("rollingCycleMillis", 4000).put("contents", contents);
	}

	/** Up to limit articles of a language and category (any category when null), as the app reads them. */
	private JSONArray articles(String lang, String category, int limit) throws Exception {
		JSONArray all = data.getJSONArray("articles");
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.length() && list.length() < limit; i++) {
			JSONObject a = all.getJSONObject(i);
			if (!a.getString("lang").equals(lang) || (category != null && !a.getString("category").equals(category))) continue;
			int id = a.getInt("id");
			list.put(new JSONObject().put("id", id).put("title", a.getString("title")).put("author", a.getString("author"))
					.put("categoryName", a.getString("category")).put("contentsPubTime", a.getString("pubTime"))
					.put("thumbnail", url("hub/images/" + id + ".png")).put("thumbnail144", url("hub/images/" + id + "_144.png"))
					.put("url", url("hub/articles/" + id)).put("urlSecondary", url("hub/articles/" + id + "?player=1"))
					.put("isVideo", a.optBoolean("video")).put("layoutType", a.optBoolean("video") ? 2 : 1).put("playTimeSec", 60 + id * 7));
		}
		return list;
	}

	private JSONObject article(int id) throws Exception {
		JSONArray all = data.getJSONArray("articles");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
		}
		throw new IllegalArgumentException("no article " + id);
	}

	/** Up to "count" recommended apps for a known ad key. */
	private JSONObject recommendAds(JSONObject request) throws Exception {
		if (!contains(data.getJSONArray("adKeys"), request.optString("appKey"))) {
			return new JSONObject().put("resultCode", 401);
		}
		JSONArray apps = data.getJSONArray("apps");
		JSONArray ads = new JSONArray();
		for (int i = 0; i < apps.length() && i < request.optInt("count", apps.length()); i++) {
			JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
			app.put("iconImage", url("hub/images/app" + i + ".png")).put("adLinkUrl", "market://details?id=" + app.getString("packageName"));
			ads.put(app);
		}
		return new JSONObject().put("resultCode", 200).put("ads", ads);
	}

	private static String lang(JSONObject request) throws Exception {
		return "ko".equals(request.optString("lcode")) ? "ko" : "en";
	}

	private static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) return true;
		}
		return false;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		String body = out.toString("UTF-8");
		return body.isEmpty() ? "{}" : body;
	}
}
