/*
 * Fetches recommended ads from one of two ad servers and hands them to the listener as an
 * AppAdResponse. Each public method builds a Retrofit call and a Parser. request enqueues the
 * call, parses a successful non-null body into a list, and reports onSuccess only when that list
 * has at least one entry, else onFailure. finewords answers become AppAd objects via Gson, and
 * pubnative answers become ContentAd objects built from their assets. The two callback
 * subinterfaces add no methods.
 */
package hub.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.news.ErrorLogger;
import model.AppAd;
import model.AppAdResponse;
import model.ContentAd;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests recommended-app ads from the ad server that the hub config names: finewords (AppAd
 * entries) or pubnative (ContentAd entries). The listener gets an AppAdResponse or onFailure.
 */
public class ContentsRequester {
	public interface ContentsCallback {
		void onSuccess(Object response);

		void onFailure();
	}

	public interface FinewordsHubCallback extends ContentsCallback {
	}

	public interface PubnativeHubCallback extends ContentsCallback {
	}

	public final Context context;
	public ContentsCallback listener;

	public ContentsRequester(Context context) {
		this.context = context;
	}

	public void setOnContentsDataListener(ContentsCallback listener) {
		this.listener = listener;
	}

	/**
	 * A body without resultCode 200 parses to an empty list, which request reports as onFailure.
	 */
	public void requestHttpFinewords(String url, String key, int adCount) {
		JsonObject params = new JsonObject();
		params.addProperty("appKey", key);
		params.addProperty("count", adCount);
		request(RetrofitClient.getInstance().getService().getFinewordsAds(url, params), body -> {
			ArrayList<Object> ads = new ArrayList<>();
			if (body.has("resultCode") && body.get("resultCode").getAsInt() == 200) {
				for (JsonElement ad : body.getAsJsonArray("ads")) {
					// Gson maps each entry onto AppAd by field name.
					ads.add(new Gson().fromJson(ad, AppAd.class));
				}
			}
			return ads;
		});
	}

	/**
	 * Pubnative native ads: {"status":"ok","ads":[{"link":..,"assets":[{"type":"title","data":{"text":..}}, ..]}]}.
	 */
	public void requestHttpPubnative(String url) {
		request(RetrofitClient.getInstance().getService().getPubnativeAds(url), body -> {
			ArrayList<Object> ads = new ArrayList<>();
			// A missing status throws, which request logs and reports as failure.
			if ("ok".equals(body.get("status").getAsString())) {
				for (JsonElement element : body.getAsJsonArray("ads")) {
					JsonObject ad = element.getAsJsonObject();
					String title = null, description = null, image = null;
					// Assets of other types are skipped. A type the ad lacks leaves that ContentAd
					// field null.
					for (JsonElement assetElement : ad.getAsJsonArray("assets")) {
						JsonObject asset = assetElement.getAsJsonObject();
						JsonObject data = asset.getAsJsonObject("data");
						switch (asset.get("type").getAsString()) {
							case "title": title = data.get("text").getAsString(); break;
							case "description": description = data.get("text").getAsString(); break;
							case "icon": image = data.get("url").getAsString(); break;
						}
					}
					ads.add(new ContentAd(image, title, description, ad.get("link").getAsString()));
				}
			}
			return ads;
		});
	}

	private interface Parser {
		ArrayList<Object> parse(JsonObject body);
	}

	private void request(Call<JsonObject> call, final Parser parser) {
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				ArrayList<Object> ads = null;
				try {
					if (response.isSuccessful() && response.body() != null) {
						ads = parser.parse(response.body());
					}
				} catch (Exception e) {
					ErrorLogger.printStackTrace(e);
				}
				if (listener != null) {
					// The listener cannot tell an empty answer from a failed parse: both get
					// onFailure.
					if (ads != null && !ads.isEmpty()) listener.onSuccess(new AppAdResponse(ads));
					else listener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				ErrorLogger.printStackTrace(t);
				if (listener != null) listener.onFailure();
			}
		});
	}
}
