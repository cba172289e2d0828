// Stand-in for the image-search server FineAppImageSearchClient calls (POST <base>/sdk/relatedImage
// with {"appKey","keyword","count"}), which can't be reached here; it runs on this machine
// (localhost). Set the system property "imagesearch.server.url" to url() before the client class
// loads. The reply is computed from the request: "count" images whose URLs name the keyword; a
// request without an appKey or keyword gets no "images" field.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ImageSearchStandInServer {
	private final HttpServer server;

	private ImageSearchStandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sdk/relatedImage", this::search);
		server.start();
	}

	/** Starts on the given port, 0 for a free one. */
	public static ImageSearchStandInServer start(int port) throws IOException {
		return new ImageSearchStandInServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void search(HttpExchange exchange) throws IOException {
		JsonObject reply = new JsonObject();
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			if (request.has("appKey") && request.has("keyword")) {
				String keyword = request.get("keyword").getAsString();
				int count = request.has("count") ? request.get("count").getAsInt() : 0;
				JsonArray images = new JsonArray();
				for (int i = 0; i < count; i++) {
					JsonObject image = new JsonObject();
					image.addProperty("url", url() + "/images/" + URLEncoder.encode(keyword, "UTF-8") + "/" + (i + 1) + ".jpg");
					images.add(image);
				}
				reply.add("images", images);
			}
		} catch (Exception e) {
			reply.addProperty("error", "bad request");
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
