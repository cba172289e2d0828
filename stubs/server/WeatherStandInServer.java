// Stand-in for the weather library's servers, which can't be reached here; it runs on this machine
// (localhost). /weather/... stands in for the weather server (WeatherApiClient; set the system
// property "weather.server.url" to url("")) and /place/... for the place-search and
// reverse-geocoding server (PlaceApiClient; "place.server.url" = url("place/")). Replies are
// computed from the request's place, the current date and hour, and the data file
// stubs/server/weather-places.json: two places or two days give different weather.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WeatherStandInServer {
	private final HttpServer server;
	private final JsonArray places;
	private final Map<String, Integer> hits = new HashMap<>();

	private WeatherStandInServer(int port) throws Exception {
		places = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/weather-places.json")),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("places");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on the given port, 0 for a free one. */
	public static WeatherStandInServer start(int port) throws Exception {
		return new WeatherStandInServer(port);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	/** How many requests reached the endpoint (e.g. "weather/forecast"). */
	public synchronized int hits(String endpoint) {
		return hits.getOrDefault(endpoint, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring(1);
		synchronized (this) {
			hits.merge(endpoint, 1, Integer::sum);
		}
		if (endpoint.startsWith("weather/report/")) {
			// the report's detail page
			send(exchange, "text/html", "<html><body><h1>Weather report " + endpoint.substring(15) + "</h1></body></html>");
			return;
		}
		JsonObject reply;
		try {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String body = readBody(exchange.getRequestBody());
			JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
			switch (endpoint) {
				case "place/search": reply = placeSearch(query.get("query")); break;
				case "place/address": reply = address(query.get("point")); break;
				case "weather/place/text": reply = placeText(request); break;
				case "weather/forecast": reply = forecast(request, false); break;
				case "weather/forecast/detail": reply = forecast(request, true); break;
				case "weather/fineDust/station": reply = stations(request); break;
				case "weather/fineDust/station/country": reply = stations(null); break;
				case "weather/airflow/get": reply = airflow(); break;
				case "weather/map": reply = nationwide(); break;
				case "weather/forecast/indices/all": reply = indices(request); break;
				case "weather/clothing": reply = clothing(request); break;
				case "weather/local/past": reply = past(request); break;
				default: reply = result("9404");
			}
		} catch (Exception e) {
			reply = result("9400");
		}
		send(exchange, "application/json", reply.toString());
	}

	private static void send(HttpExchange exchange, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** vworld-style place search: Korean places whose address holds the query. */
	private JsonObject placeSearch(String text) {
		JsonArray items = new JsonArray();
		for (int i = 0; i < places.size(); i++) {
			JsonObject p = places.get(i).getAsJsonObject();
			if (text != null && "KR".equals(str(p, "country")) && str(p, "fullName").contains(text)) {
				JsonObject point = new JsonObject();
				point.addProperty("x", p.get("lng").getAsDouble());
				point.addProperty("y", p.get("lat").getAsDouble());
				JsonObject address = new JsonObject();
				address.addProperty("parcel", str(p, "fullName") + " " + (i + 1) + "-" + (i + 3));
				JsonObject item = new JsonObject();
				item.addProperty("id", str(p, "id"));
				item.add("point", point);
				item.add("address", address);
				items.add(item);
			}
		}
		JsonObject response = new JsonObject();
		response.addProperty("status", items.size() > 0 ? "OK" : "NOT_FOUND");
		if (items.size() > 0) {
			JsonObject result = new JsonObject();
			result.add("items", items);
			response.add("result", result);
		}
		JsonObject reply = new JsonObject();
		reply.add("response", response);
		return reply;
	}

	/** vworld-style reverse geocoding of "lng,lat": the nearest Korean place's two first levels. */
	private JsonObject address(String point) {
		String[] xy = point.split(",");
		JsonObject p = nearest(Double.parseDouble(xy[1]), Double.parseDouble(xy[0]), true);
		String[] words = str(p, "fullName").split(" ");
		JsonObject structure = new JsonObject();
		structure.addProperty("level1", words[0]);
		structure.addProperty("level2", words.length > 1 ? words[1] : "");
		JsonObject item = new JsonObject();
		item.add("structure", structure);
		JsonArray result = new JsonArray();
		result.add(item);
		JsonObject response = new JsonObject();
		response.addProperty("status", "OK");
		response.add("result", result);
		JsonObject reply = new JsonObject();
		reply.add("response", response);
		return reply;
	}

	/** The weather server's place search: places whose names hold the keyword, KR only if asked. */
	private JsonObject placeText(JsonObject request) {
		String keyword = str(request, "keyword").toLowerCase();
		boolean krOnly = "KR".equals(str(request, "limitByCountry"));
		JsonArray found = new JsonArray();
		for (int i = 0; i < places.size(); i++) {
			JsonObject p = places.get(i).getAsJsonObject();
			boolean match = str(p, "fullName").toLowerCase().contains(keyword) || str(p, "en").toLowerCase().contains(keyword);
			if (!keyword.isEmpty() && match && (!krOnly || "KR".equals(str(p, "country")))) {
				JsonObject place = new JsonObject();
				place.addProperty("placeId", str(p, "id"));
				place.addProperty("fullName", str(p, "fullName"));
				place.addProperty("shortName", str(p, "shortName"));
				place.addProperty("latitude", p.get("lat").getAsDouble());
				place.addProperty("longitude", p.get("lng").getAsDouble());
				found.add(place);
			}
		}
		JsonObject data = new JsonObject();
		data.add("places", found);
		JsonObject reply = result("0000");
		reply.add("data", data);
		return reply;
	}

	/**
	 * The weather at lat/lng now: the nearest place's climate (yearly mean and swing, colder by
	 * 0.6 degrees per degree north of it), the day of the year and the local hour.
	 */
	private JsonObject forecast(JsonObject request, boolean detail) {
		double lat = request.get("lat").getAsDouble(), lng = request.get("lng").getAsDouble();
		JsonObject p = nearest(lat, lng, false);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone(zoneOf(lng)));
		int day = now.get(Calendar.DAY_OF_YEAR), hour = now.get(Calendar.HOUR_OF_DAY);
		double dayMean = dayMean(p, lat, day);
		double cur = round1(dayMean + 4 * Math.sin(2 * Math.PI * (hour - 9) / 24.0));
		double yesterday = dayMean(p, lat, day - 1) + 4 * Math.sin(2 * Math.PI * (hour - 9) / 24.0);
		// a wet place (the data file's "wet") has rain, sleet or snow every day
		int code = p.has("wet") ? 6 + Math.floorMod((str(p, "id") + day).hashCode(), 3)
				: 1 + Math.floorMod((str(p, "id") + day).hashCode(), 8);
		double wind = round1(1 + Math.floorMod((str(p, "id") + day + hour).hashCode(), 60) / 10.0);
		int pm10 = p.get("dust").getAsInt() + Math.floorMod(day * 7 + hour, 25);
		int pm25 = pm10 / 2;

		JsonObject reply = result("0000");
		reply.addProperty("curTemp", cur);
		reply.addProperty("minTemp", round1(dayMean - 4));
		reply.addProperty("maxTemp", round1(dayMean + 4));
		reply.addProperty("temperatureChange", round1(cur - yesterday));
		reply.addProperty("sensibleTemperature", round1(cur - wind * 0.7));
		reply.addProperty("curWindSpeed", wind);
		reply.addProperty("curPrecipitation", code >= 6 ? round1((code - 5) * 1.5) : 0);
		reply.addProperty("pressure", 1000 + Math.floorMod(day * 3 + hour, 30));
		reply.addProperty("dewPoint", round1(cur - 6));
		reply.addProperty("visibility", code >= 6 ? 4.0 : 10.0);
		reply.addProperty("weatherStateCode", code);
		reply.addProperty("pm10Value", pm10);
		reply.addProperty("pm10Grade", grade(pm10, 30, 80, 150));
		reply.addProperty("pm25Value", pm25);
		reply.addProperty("pm25Grade", grade(pm25, 15, 35, 75));
		reply.addProperty("curHumidity", 40 + Math.floorMod(day + hour * 3, 50));
		reply.addProperty("lunAge", Math.floorMod(day, 30));
		reply.addProperty("vec", Math.floorMod(day * 37 + hour * 11, 360));
		reply.addProperty("sunrise", String.format("%02d%02d", 6 + Math.floorMod(day, 2), Math.floorMod(day, 60)));
		reply.addProperty("sunset", String.format("%02d%02d", 18 + Math.floorMod(day, 2), Math.floorMod(day * 3, 60)));
		reply.addProperty("whiteNight", "NONE");
		JsonObject rain = new JsonObject();
		rain.addProperty("today", code >= 6 ? 70 : 10);
		reply.add("chanceOfRain", rain);
		JsonObject uvToday = new JsonObject();
		// the app reads grades 1-5 (low 0-2, moderate 3-5, high 6-7, very high 8-10, extreme 11+)
		// UV from the sun's height at the local hour: its declination on this day of the year, the
		// hour angle from noon and the latitude; 0 while the sun is down, highest at noon
		double decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + day) / 365.0)), phi = Math.toRadians(lat);
		double sunHeight = Math.sin(phi) * Math.sin(decl) + Math.cos(phi) * Math.cos(decl) * Math.cos(Math.toRadians(15 * (hour - 12)));
		int uvValue = (int) Math.round(12.5 * Math.pow(Math.max(0, sunHeight), 2.42));
		int uv = uvValue > 10 ? 5 : 1 + grade(uvValue, 2, 5, 7);
		uvToday.addProperty("gradeInt", uv);
		uvToday.addProperty("grade", new String[]{"Low", "Moderate", "High", "Very high", "Extreme"}[uv - 1]);
		JsonObject uvIndex = new JsonObject();
		uvIndex.add("today", uvToday);
		reply.add("uvIndex", uvIndex);
		if (code >= 6) {
			// rain, sleet and snow (codes 6-8) come with a weather report
			JsonObject report = new JsonObject();
			report.addProperty("notificationId", day * 10 + code);
			report.addProperty("buttonColor", "#3D8BFF");
			report.addProperty("title", code == 8 ? "Snow advisory" : "Rain advisory");
			report.addProperty("contents", str(p, "en") + ": " + (code == 8 ? "snow" : "rain") + " expected today.");
			report.addProperty("detailUrl", url("weather/report/" + (day * 10 + code)));
			reply.add("weatherNotification", report);
		}
		if (detail) {
			JsonArray hourly = new JsonArray();
			for (int h = 0; h < 36; h++) {
				JsonObject item = new JsonObject();
				double wave = 4 * Math.sin(2 * Math.PI * (hour + h - 9) / 24.0);
				item.addProperty("day", (hour + h) / 24);
				item.addProperty("hour", (hour + h) % 24);
				item.addProperty("temperature", round1(dayMean + wave));
				item.addProperty("yesterdayTemperature", round1(dayMean(p, lat, day - 1) + wave));
				item.addProperty("weatherStateCode", code);
				item.addProperty("rainProbability", code >= 6 ? 70 : 10);
				item.addProperty("precipitation", code >= 6 ? round1((code - 5) * 1.5) : 0);
				item.addProperty("windSpeed", round1(1 + Math.floorMod((str(p, "id") + day + (hour + h)).hashCode(), 60) / 10.0));
				item.addProperty("windDirection", Math.floorMod(day * 37 + (hour + h) * 11, 360));
				item.addProperty("humidity", 40 + Math.floorMod(day + (hour + h) * 3, 50));
				hourly.add(item);
			}
			reply.add("shortTermForecasts", hourly);
			reply.add("indices", indices(request).getAsJsonArray("indices"));
			reply.addProperty("humidityChange", Math.floorMod(day, 11) - 5);
			reply.addProperty("windSpeedChange", round1(Math.floorMod(day, 7) / 10.0));
			JsonArray week = new JsonArray();
			for (int d = 0; d < 7; d++) {
				// a week from today, each day's sky from its own weather code
				int dayCode = p.has("wet") ? 6 + Math.floorMod((str(p, "id") + (day + d)).hashCode(), 3)
						: 1 + Math.floorMod((str(p, "id") + (day + d)).hashCode(), 8);
				Calendar at = (Calendar) now.clone();
				at.add(Calendar.DAY_OF_MONTH, d);
				JsonObject item = new JsonObject();
				item.addProperty("fcstDate", String.format("%04d%02d%02d", at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH)));
				item.addProperty("weatherIconAm", dayCode);
				item.addProperty("weatherIconPm", dayCode);
				item.addProperty("precipitationProbabilityAm", dayCode >= 6 ? 70 : 10);
				item.addProperty("precipitationProbabilityPm", dayCode >= 6 ? 70 : 10);
				item.addProperty("minTemperatureF", round1(dayMean(p, lat, day + d) - 4));
				item.addProperty("maxTemperatureF", round1(dayMean(p, lat, day + d) + 4));
				week.add(item);
			}
			JsonObject midTerm = new JsonObject();
			midTerm.addProperty("baseTime", String.format("%04d%02d%02d0600", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
			midTerm.add("forecasts", week);
			reply.add("midTermForecasts", midTerm);
			JsonArray scope = request.getAsJsonArray("scope");
			if (scope != null && scope.toString().contains("NOTIFICATION")) {
				reply.add("notification", notification(p, cur, code));
			}
			if (scope != null && scope.toString().contains("CLOTHING")) {
				JsonObject clothing = new JsonObject();
				clothing.addProperty("text", wear(cur, clothing));
				clothing.addProperty("representationIcon", clothing.getAsJsonArray("icons").get(0).getAsString());
				reply.add("clothing", clothing);
			}
		}
		return reply;
	}

	/** The notification text with its placeholders, as the weather notification worker fills them. */
	private JsonObject notification(JsonObject p, double cur, int code) {
		JsonObject value = new JsonObject();
		value.addProperty("celsius", cur);
		value.addProperty("fahrenheit", (int) Math.round(cur * 9 / 5 + 32));
		JsonArray substitutions = new JsonArray();
		substitutions.add(substitution("#{temperature}", "TEMPERATURE", String.valueOf(cur), value));
		substitutions.add(substitution("#{location}", "LOCATION", "", value));
		substitutions.add(substitution("#{weather}", "WEATHER_STATUS", String.valueOf(code), value));
		JsonObject notification = new JsonObject();
		notification.addProperty("title", "#{location}");
		notification.addProperty("body", "#{temperature}° #{weather}");
		// rain and snow (codes 6-8) are the specific-weather notices, the rest the everyday one
		notification.addProperty("isDefaultType", code < 6);
		notification.addProperty("summaryType", code < 6 ? 0 : 1);
		notification.addProperty("weatherStatusIcon", code);
		notification.add("substitutions", substitutions);
		return notification;
	}

	private static JsonObject substitution(String key, String type, String stringValue, JsonObject value) {
		JsonObject substitution = new JsonObject();
		substitution.addProperty("key", key);
		substitution.addProperty("type", type);
		substitution.addProperty("stringValue", stringValue);
		substitution.add("value", value);
		return substitution;
	}

	/** Fine-dust stations (one per Korean place) within radius km of lat/lng, or all of them. */
	private JsonObject stations(JsonObject request) {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
		int day = now.get(Calendar.DAY_OF_YEAR), hour = now.get(Calendar.HOUR_OF_DAY);
		JsonArray list = new JsonArray();
		for (int i = 0; i < places.size(); i++) {
			JsonObject p = places.get(i).getAsJsonObject();
			if (!"KR".equals(str(p, "country"))) continue;
			double distance = request == null ? 0 : km(request.get("lat").getAsDouble(), request.get("lng").getAsDouble(),
					p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
			if (request != null && distance > request.get("radius").getAsDouble()) continue;
			int pm10 = p.get("dust").getAsInt() + Math.floorMod(day * 7 + hour, 25);
			JsonObject s = new JsonObject();
			s.addProperty("stationName", str(p, "shortName"));
			s.addProperty("pm10Value", pm10);
			s.addProperty("pm25Value", pm10 / 2);
			s.addProperty("pm10Grade", grade(pm10, 30, 80, 150));
			s.addProperty("pm25Grade", grade(pm10 / 2, 15, 35, 75));
			s.addProperty("distance", round1(distance));
			s.addProperty("lat", p.get("lat").getAsDouble());
			s.addProperty("lng", p.get("lng").getAsDouble());
			s.addProperty("temperature", round1(dayMean(p, p.get("lat").getAsDouble(), day)));
			s.addProperty("sky", 1 + Math.floorMod((str(p, "id") + day).hashCode(), 4));
			s.addProperty("pty", 0);
			list.add(s);
		}
		JsonObject reply = result("0000");
		reply.add("stations", list);
		return reply;
	}

	/** Wind over Korea: one vector per Korean place, turning with the day. */
	private JsonObject airflow() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		JsonArray vectors = new JsonArray();
		for (int i = 0; i < places.size(); i++) {
			JsonObject p = places.get(i).getAsJsonObject();
			if (!"KR".equals(str(p, "country"))) continue;
			JsonObject v = new JsonObject();
			v.addProperty("lat", p.get("lat").getAsDouble());
			v.addProperty("lng", p.get("lng").getAsDouble());
			v.addProperty("direction", Math.floorMod(day * 37 + i * 20, 360));
			v.addProperty("speed", round1(1 + Math.floorMod(day + i, 8)));
			vectors.add(v);
		}
		JsonObject reply = result("0000");
		reply.add("data", vectors);
		return reply;
	}

	/** Today's temperature and sky of each Korean place (its city as the map names it), now / day / night. */
	private JsonObject nationwide() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		JsonArray locations = new JsonArray();
		for (int i = 0; i < places.size(); i++) {
			JsonObject p = places.get(i).getAsJsonObject();
			if (!"KR".equals(str(p, "country"))) continue;
			double mean = dayMean(p, p.get("lat").getAsDouble(), day);
			int icon = 1 + Math.floorMod((str(p, "id") + day).hashCode(), 8);
			String[] words = str(p, "fullName").split(" ");
			String city = (words[0].endsWith("도") && words.length > 1 ? words[1] : words[0]).substring(0, 2);
			JsonObject location = new JsonObject();
			location.addProperty("locationId", city);
			location.addProperty("locationName", city);
			location.addProperty("lat", p.get("lat").getAsDouble());
			location.addProperty("lng", p.get("lng").getAsDouble());
			location.add("present", nationwideSky(icon, mean));
			location.add("day", nationwideSky(icon, mean + 4));
			location.add("night", nationwideSky(icon, mean - 4));
			location.addProperty("isMain", "seoul".equals(str(p, "id")));
			locations.add(location);
		}
		JsonObject data = new JsonObject();
		data.add("locations", locations);
		JsonObject reply = result("0000");
		reply.add("data", data);
		return reply;
	}

	private static JsonObject nationwideSky(int icon, double temperature) {
		JsonObject sky = new JsonObject();
		sky.addProperty("sky", icon <= 4 ? icon : 4);
		sky.addProperty("pty", icon <= 5 ? 0 : icon - 5);
		sky.addProperty("weatherIcon", icon);
		sky.addProperty("temperature", round1(temperature));
		return sky;
	}

	/** The life indices at lat/lng today: a grade 1-4 and a value for each index of the data file. */
	private JsonObject indices(JsonObject request) {
		double lat = request.get("lat").getAsDouble(), lng = request.get("lng").getAsDouble();
		JsonObject p = nearest(lat, lng, false);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		String[] ids = {"weatherlib_life_heart", "weatherlib_life_bike", "weatherlib_life_dog", "weatherlib_life_cold",
				"weatherlib_life_fishing", "weatherlib_life_running", "weatherlib_life_hiking", "weatherlib_life_golf",
				"weatherlib_life_car", "weatherlib_life_beach"};
		JsonArray list = new JsonArray();
		for (int i = 0; i < ids.length; i++) {
			int value = Math.floorMod((str(p, "id") + ids[i] + day).hashCode(), 100);
			JsonObject index = new JsonObject();
			index.addProperty("id", ids[i]);
			index.addProperty("title", ids[i].substring(ids[i].lastIndexOf('_') + 1));
			index.addProperty("value", value);
			index.addProperty("gradeId", 1 + value / 25);
			index.addProperty("goodIndex", 100 - value);
			index.addProperty("layoutType", 1);
			index.addProperty("ascending", true);
			list.add(index);
		}
		JsonObject reply = result("0000");
		reply.add("indices", list);
		return reply;
	}

	/** What to wear at lat/lng for the next hours (every 3 hours), from the temperature then. */
	private JsonObject clothing(JsonObject request) {
		double lat = request.get("lat").getAsDouble(), lng = request.get("lng").getAsDouble();
		JsonObject p = nearest(lat, lng, false);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone(zoneOf(lng)));
		int day = now.get(Calendar.DAY_OF_YEAR), hour = now.get(Calendar.HOUR_OF_DAY);
		double mean = dayMean(p, lat, day);
		JsonArray list = new JsonArray();
		for (int h = 0; h < 24; h += 3) {
			double t = round1(mean + 4 * Math.sin(2 * Math.PI * (hour + h - 9) / 24.0));
			Calendar at = (Calendar) now.clone();
			at.add(Calendar.HOUR_OF_DAY, h);
			JsonObject c = new JsonObject();
			String text = wear(t, c);
			c.addProperty("fcstDate", String.format("%04d%02d%02d", at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH)));
			c.addProperty("fcstTime", String.format("%02d00", at.get(Calendar.HOUR_OF_DAY)));
			c.addProperty("isCurrent", h == 0);
			c.addProperty("temperature", t);
			c.addProperty("minTemperature", round1(mean - 4));
			c.addProperty("maxTemperature", round1(mean + 4));
			c.addProperty("sensibleTemperature", round1(t - 1.5));
			c.addProperty("temperatureChange", round1(mean - dayMean(p, lat, day - 1)));
			c.addProperty("text", text);
			c.addProperty("weatherIcon", 1 + Math.floorMod((str(p, "id") + day).hashCode(), 8));
			list.add(c);
		}
		JsonObject data = new JsonObject();
		data.add("clothing", list);
		JsonObject reply = result("0000");
		reply.add("data", data);
		return reply;
	}

	/** Adds to c the icons of what to wear at temperature t, and gives its text. */
	private static String wear(double t, JsonObject c) {
		JsonArray icons = new JsonArray();
		c.add("icons", icons);
		if (t >= 23) { icons.add("weatherlib_clothes_shortsleevedtshirt"); icons.add("weatherlib_clothes_shortpants"); return "T-shirt and shorts"; }
		if (t >= 12) { icons.add("weatherlib_clothes_cardigan"); icons.add("weatherlib_clothes_longpants"); return "A cardigan and long pants"; }
		icons.add("weatherlib_clothes_coat"); icons.add("weatherlib_clothes_knit"); icons.add("weatherlib_clothes_muffler"); return "A coat, a knit and a muffler";
	}

	/** The asked month's daily weather at lat/lng (up to today), with the years and months on hand. */
	private JsonObject past(JsonObject request) {
		double lat = request.get("lat").getAsDouble(), lng = request.get("lng").getAsDouble();
		JsonObject p = nearest(lat, lng, false);
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone(zoneOf(lng)));
		int year = request.get("year").getAsInt(), month = request.get("month").getAsInt();
		JsonArray years = new JsonArray();
		for (int y = today.get(Calendar.YEAR) - 2; y <= today.get(Calendar.YEAR); y++) years.add(y);
		JsonArray months = new JsonArray();
		int lastMonth = year == today.get(Calendar.YEAR) ? today.get(Calendar.MONTH) + 1 : 12;
		for (int m = 1; m <= lastMonth; m++) months.add(m);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zoneOf(lng)));
		c.clear();
		c.set(year, month - 1, 1);
		JsonArray days = new JsonArray();
		while (c.get(Calendar.MONTH) == month - 1 && !c.after(today)) {
			int day = c.get(Calendar.DAY_OF_YEAR);
			double mean = dayMean(p, lat, day);
			JsonObject weather = new JsonObject();
			int code = 1 + Math.floorMod((str(p, "id") + day).hashCode(), 8);
			weather.addProperty("maxTemperature", round1(mean + 4));
			weather.addProperty("minTemperature", round1(mean - 4));
			weather.addProperty("weatherIcon", code);
			weather.addProperty("precipitation", code >= 6 ? round1((code - 5) * 1.5) : 0);
			JsonObject d = new JsonObject();
			d.addProperty("date", c.get(Calendar.DAY_OF_MONTH));
			d.addProperty("dayOfWeek", c.get(Calendar.DAY_OF_WEEK));
			d.addProperty("month", month);
			d.addProperty("thisMonth", true);
			d.add("pastWeather", weather);
			days.add(d);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		JsonObject data = new JsonObject();
		data.addProperty("selectedYear", year);
		data.addProperty("selectedMonth", month);
		data.add("pastYearList", years);
		data.add("pastMonthList", months);
		data.add("pastWeatherCalList", days);
		JsonObject reply = result("0000");
		reply.add("data", data);
		return reply;
	}

	private double dayMean(JsonObject p, double lat, int day) {
		double season = -Math.cos(2 * Math.PI * (day - 15) / 365.0);
		if (p.get("lat").getAsDouble() < 0) season = -season;
		return p.get("meanTemp").getAsDouble() + p.get("swing").getAsDouble() * season
				- 0.6 * (lat - p.get("lat").getAsDouble());
	}

	private JsonObject nearest(double lat, double lng, boolean krOnly) {
		JsonObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (int i = 0; i < places.size(); i++) {
			JsonObject p = places.get(i).getAsJsonObject();
			if (krOnly && !"KR".equals(str(p, "country"))) continue;
			double d = km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
			if (d < bestKm) {
				bestKm = d;
				best = p;
			}
		}
		return best;
	}

	private static String zoneOf(double lng) {
		int hours = (int) Math.round(lng / 15.0);
		return hours == 0 ? "GMT" : hours > 0 ? "GMT+" + hours : "GMT" + hours;
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static int grade(int value, int good, int normal, int bad) {
		return value <= good ? 0 : value <= normal ? 1 : value <= bad ? 2 : 3;
	}

	private static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	private static JsonObject result(String code) {
		JsonObject reply = new JsonObject();
		reply.addProperty("resultCode", code);
		reply.addProperty("resultMsg", "0000".equals(code) ? "OK" : "error");
		return reply;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}
}
