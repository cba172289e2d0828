/*
 * Sends keyword image searches to a server as JSON POST requests through a shared Volley queue and
 * hands the parsed results back through a callback. One instance, created with the application
 * context, fills each request body with an app key loaded from ConfigManager and cached in a
 * static field. FineAppImageRequest carries the prebuilt body and reports raw text or a Volley
 * error to a FineAppClientListener. search turns that report into an ImageObject list for the
 * OnSearchListener.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;
import com.lantatix.util.VolleyHelper;
import com.google.gson.Gson;
import com.themesdk.feature.network.data.FineAppImageSearchResult;
import com.themesdk.feature.network.data.FineAppImageSearchResult.ImageObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FineAppImageSearchClient {
	
	public interface OnSearchListener {
		/**
		 * 이미지 검색 결과 반환
		 * @param list 이미지 정보 List
		 * @param e 에러 발생 시에만 에러 정보 반환됨, 정상 처리 시 null
		 */
		public void onSearchDone(List<ImageObject> list, Throwable e);
	}
	
	/**
	 * FineAppRequest 에 대한 Response
	 */
	public interface FineAppClientListener {
		/**
		 * @param response - result
		 * @param error -error
		 */
		public void onFineAppClientResponse(String response, VolleyError error);
	}
	
	/**
	 * FineApp Network Request
	 */
	public static class FineAppImageRequest extends StringRequest {
		private static final String TAG = "FineAppImageRequest";
		public final byte[] requestBody;
		public final String requestBodyString;

		public FineAppImageRequest(String url, JSONObject parameters, final FineAppClientListener listener) throws Exception {
			super(Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					LogUtil.e(TAG, "RES :" + response);
					if(listener!=null){
						listener.onFineAppClientResponse(response, null);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(TAG, "ERROR :" + error.getMessage());
					if(listener!=null){
						listener.onFineAppClientResponse(null, error);
					}
				}
			});
			// 5-second timeout with zero retries, so one slow response ends in an error callback.
			setRetryPolicy(new DefaultRetryPolicy((int)5*1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestBodyString = parameters.toString();
			// The body is encoded once as UTF-8 here; getBody returns the same bytes each time
			// Volley asks for them.
			requestBody = parameters.toString().getBytes("UTF-8");
		}

		/**
		 * override the getBody method.
		 */
		@Override
		public byte[] getBody() {
			LogUtil.e(TAG, "SEND URL :" + getUrl());
			LogUtil.e(TAG, "SEND DATA :" + requestBodyString);
			return requestBody;
		}

		/**
		 * override the getBodyContentType method.
		 */
		@Override
		public String getBodyContentType() {
			return "application/json";
		}
	}
	
	/**
	 * The base address comes from the imagesearch.server.url system property, with a built-in
	 * default when it is unset.
	 */
	private static final String SERVER = System.getProperty("imagesearch.server.url", "https://api.imagesearch.example");
	private static final String SEARCH_SERVER = SERVER+"/sdk/relatedImage";
	/**
	 * The same list instance is handed out for every empty or failed result.
	 */
	private static final ArrayList<ImageObject> EMPTY_RESULT = new ArrayList<ImageObject>();
	/**
	 * Stays null until ConfigManager returns a key; a null key is fetched again on the next
	 * constructor call or request.
	 */
	private static String appKey = null;
	private static final int DEF_IMAGE_COUNT = 2; // 한번 검색시 가져오고자 하는 기본 이미지의 숫자
	private static FineAppImageSearchClient singleton = null; // 싱글톤
	private Context mContext = null;
	
	private FineAppImageSearchClient(Context ctx){
		mContext = ctx;
		if(appKey==null){
			appKey = ConfigManager.getInstance(mContext).getAppKey();
		}
	}
	
	/**
	 * 기본 사용될 JSONObject를 생성반환 
	 * @param ctx
	 * @return
	 * @throws Exception 
	 */
	private static JSONObject createDefaultRequest(Context ctx) throws Exception{
		if(appKey==null){
			appKey = ConfigManager.getInstance(ctx).getAppKey();
		}
		JSONObject root = new JSONObject();
		root.put("appKey", appKey);
		return root;
	}

	public static FineAppImageSearchClient getInstance(Context ctx){
		synchronized (FineAppImageSearchClient.class) {
			if(singleton==null){
				// Keeps the application context so the singleton does not hold an Activity; the
				// first caller's context serves all later calls.
				singleton = new FineAppImageSearchClient(ctx.getApplicationContext());
			}
			return singleton;
		}
	}
	
	/**
	 * 검색을 요청한다.
	 * @param keyword
	 * @param count
	 * @param listener
	 */
	public void search(final String keyword, int count, final OnSearchListener listener){
		//요청생성
		FineAppImageRequest req = null;
		try {
			JSONObject root = createDefaultRequest(mContext);
			root.put("keyword", keyword);
			root.put("count", count);
			req = new FineAppImageRequest(SEARCH_SERVER, root, new FineAppClientListener() {
				@Override
				public void onFineAppClientResponse(String response, VolleyError error) {
					// Starts as the shared empty list. On a network error it is passed along with
					// the error. If Gson throws, it stays empty with a null error. If the parsed
					// result or its images is null, the fresh empty list is passed, also with a
					// null error.
					ArrayList<ImageObject> list = FineAppImageSearchClient.getEmptyResult();
					if(response!=null){///// 성공
						try{
							FineAppImageSearchResult result = new Gson().fromJson(response, FineAppImageSearchResult.class);
							list = new ArrayList<FineAppImageSearchResult.ImageObject>();
							for(ImageObject obj : result.images){
								list.add(obj);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(listener!=null){
						listener.onSearchDone(list, error);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Building the request failed, so the listener is told at once on the calling thread and
		// nothing is queued.
		if(req==null){
			if(listener!=null){
				listener.onSearchDone(EMPTY_RESULT, new Exception("Request is null"));
			}
			return;
		}
		//요청실행
		VolleyHelper.getInstace(mContext).addRequest(req);
	}
	
	/**
	 * 기본 개수(DEF_IMAGE_COUNT)만큼 이미지를 요청
	 * @param keyword
	 * @param listener
	 */
	public void searchForWordCard(String keyword, OnSearchListener listener){
		search(keyword, DEF_IMAGE_COUNT, listener);
	}
	
	public static ArrayList getEmptyResult(){
		return EMPTY_RESULT;
	}
}
