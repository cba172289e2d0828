/*
 * Sends the four hub requests (category list, one category's news, line news, weather news)
 * through the shared Retrofit service and stores each answer in NewsDatabaseHelper. Every request
 * body starts from params. Every call goes through request, which enqueues it and runs the
 * matching Store only for an HTTP success whose body has resultCode 200. It then reports onSuccess
 * or onFailure to the listener. Stored rows carry Locale.getDefault().toString() as their locale.
 */
package hub.config;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.config.ConfigManager;

import java.util.ArrayList;
import java.util.Locale;

import app.news.ErrorLogger;
import app.news.NewsDatabaseHelper;
import listener.CHubResponseListener;
import model.CategoryItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the hub's category list, category news, line news and weather news and stores each in
 * NewsDatabaseHelper, stamped with the current locale. The listener hears onSuccess once stored,
 * onFailure otherwise.
 */
public class CategoryNewsRequester {
	public final Context context;
	/**
	 * Read inside each callback, so a listener set after enqueuing still hears that answer. Null
	 * means answers are stored without notice.
	 */
	public CHubResponseListener listener;

	public CategoryNewsRequester(Context context) {
		this.context = context;
	}

	public void setOnCHubResponseListener(CHubResponseListener listener) {
		this.listener = listener;
	}

	public void requestCategory(String pageId) {
		request(RetrofitClient.getInstance().getService().getCategoryList(params(pageId)), body -> {
			ArrayList<ContentValues> categoryList = new ArrayList<>();
			// A missing categories array or field throws; request logs it and reports onFailure.
			// Nothing is inserted, since the insert comes after the loop.
			for (JsonElement element : body.getAsJsonArray("categories")) {
				JsonObject category = element.getAsJsonObject();
				ContentValues values = new ContentValues();
				values.put("categoryId", category.get("categoryId").getAsString());
				values.put("categoryName", category.get("categoryName").getAsString());
				values.put("locale", Locale.getDefault().toString());
				categoryList.add(values);
			}
			NewsDatabaseHelper.createInstance(context).insertCategoryList(categoryList);
		});
	}

	public void requestCategoryNews(String pageId, final String categoryId) {
		JsonObject params = params(pageId);
		params.addProperty("categoryId", categoryId);
		request(RetrofitClient.getInstance().getService().getCategoryNews(params), body -> {
			ContentValues values = new ContentValues();
			values.put("categoryId", categoryId);
			// panels is kept as raw JSON text, with maxAgeSec stored beside it as the server sent
			// it.
			values.put("maxAgeSec", body.get("maxAgeSec").getAsInt());
			values.put("panels", body.getAsJsonArray("panels").toString());
			values.put("locale", Locale.getDefault().toString());
			NewsDatabaseHelper.createInstance(context).insertCategoryNewsList(values);
		});
	}

	/**
	 * Line news of the enabled categories.
	 */
	public void requestLineNews(String pageId) {
		requestLineNews(pageId, NewsDatabaseHelper.createInstance(context).getEnableCategory());
	}

	/**
	 * Line news of the enabled categories when any are set, else of the given ones.
	 */
	public void requestLineNews(String pageId, ArrayList<CategoryItem> categoryList) {
		// The stored enabled categories win over the passed list whenever at least one exists, so
		// the argument only counts when none is enabled. The one-argument overload thus passes the
		// same set twice.
		ArrayList<CategoryItem> enabled = NewsDatabaseHelper.createInstance(context).getEnableCategory();
		if (enabled != null && !enabled.isEmpty()) categoryList = enabled;
		JsonObject params = params(pageId);
		JsonArray categoryIds = new JsonArray();
		// A null list with nothing enabled sends an empty categoryIds array.
		if (categoryList != null) {
			for (CategoryItem item : categoryList) {
				categoryIds.add(item.getCategoryId());
			}
		}
		params.add("categoryIds", categoryIds);
		request(RetrofitClient.getInstance().getService().getLineNews(params),
				body -> NewsDatabaseHelper.createInstance(context).insertLineNewsList(lineValues(body)));
	}

	public void requestWeatherNews(String pageId) {
		request(RetrofitClient.getInstance().getService().getWeatherNews(params(pageId)),
				body -> NewsDatabaseHelper.createInstance(context).insertWeatherNewsList(lineValues(body)));
	}

	/**
	 * Shared by line and weather news, whose answers have the same fields. A missing field throws
	 * inside save and turns into onFailure.
	 */
	private static ContentValues lineValues(JsonObject body) {
		ContentValues values = new ContentValues();
		values.put("maxAgeSec", body.get("maxAgeSec").getAsInt());
		values.put("rollingCycleMillis", body.get("rollingCycleMillis").getAsInt());
		values.put("contents", body.getAsJsonArray("contents").toString());
		values.put("locale", Locale.getDefault().toString());
		return values;
	}

	/**
	 * lcode and ccode are the default locale's language and country, for example "ko" and "KR" for
	 * ko_KR.
	 */
	private JsonObject params(String pageId) {
		JsonObject params = new JsonObject();
		params.addProperty("appKey", ConfigManager.getInstance(context).getContentsHubAppKey());
		params.addProperty("lcode", Locale.getDefault().getLanguage());
		params.addProperty("ccode", Locale.getDefault().getCountry());
		params.addProperty("pageId", pageId);
		return params;
	}

	private interface Store {
		void save(JsonObject body);
	}

	private void request(Call<JsonObject> call, final Store store) {
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				JsonObject body = response.body();
				// stored stays false for an HTTP error, an empty body, a resultCode other than
				// 200, or a throw while parsing or inserting; each of these ends in onFailure.
				boolean stored = false;
				try {
					if (response.isSuccessful() && body != null && body.has("resultCode") && body.get("resultCode").getAsInt() == 200) {
						store.save(body);
						stored = true;
					}
				} catch (Exception e) {
					ErrorLogger.printStackTrace(e);
				}
				if (listener != null) {
					if (stored) listener.onSuccess();
					else listener.onFailure();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Network or conversion failure: nothing is stored.
				ErrorLogger.printStackTrace(t);
				if (listener != null) listener.onFailure();
			}
		});
	}
}
