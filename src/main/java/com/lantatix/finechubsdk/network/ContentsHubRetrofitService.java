package com.lantatix.finechubsdk.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The contents-hub server's endpoints, relative to RetrofitClient's base URL, and the ad servers
 * that the hub config names by full URL.
 */
public interface ContentsHubRetrofitService {
	/**
	 * Relative paths. Retrofit needs the base URL to end in "/" to resolve them.
	 */
	@POST("contentsHub/config/getConfig")
	Call<JsonObject> getConfigRepositories(@Body JsonObject body);

	@POST("contentsHub/news/getCategoryList")
	Call<JsonObject> getCategoryList(@Body JsonObject body);

	@POST("contentsHub/news/getCategoryNews")
	Call<JsonObject> getCategoryNews(@Body JsonObject body);

	@POST("contentsHub/news/getLineNews")
	Call<JsonObject> getLineNews(@Body JsonObject body);

	@POST("contentsHub/news/getWeatherNews")
	Call<JsonObject> getWeatherNews(@Body JsonObject body);

	@POST
	Call<JsonObject> getFinewordsAds(@Url String url, @Body JsonObject body);

	@GET
	Call<JsonObject> getPubnativeAds(@Url String url);
}
