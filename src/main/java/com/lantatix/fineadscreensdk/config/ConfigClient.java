/*
 * Builds JSON POST bodies for the SDK's server, sends them through a shared Volley queue, and
 * turns each reply into a listener callback. Every request starts from getDefaultRequestParam,
 * which carries the app key read from ConfigManager in the constructor. If that key is empty,
 * every request fails at once without touching the network. Callbacks run asynchronously after the
 * public method returns. They write results back into ConfigManager (config version, DAU counter,
 * category resource data, update timestamps) and report through small null-safe helpers. Several
 * methods treat a timeout that has no network response as a success.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.fineadscreensdk.data.CategoryDBInfo;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.util.AppInfoLoader;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.push.FineFCMManager;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.VolleyHelper;
import com.ralvarel.english.util.ScreenPreference;
import com.google.gson.Gson;

import model.CategoryItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import app.news.UiUtils;

import org.json.JSONObject;

import database.SettingsDatabase;

public class ConfigClient {
	private Context mContext;
	private ConfigManager manager;
	private static final String TAG = "ConfigClient";

    /**
     * Base endpoint, overridable through the fassdk.server.url system property. Each request
     * appends a path such as dailyRequest or getConfiguration directly, so the value must end with
     * a slash.
     */
    private final String SERVER_URL = System.getProperty("fassdk.server.url", "https://api.vendor.example/screen/");
    
    
    /**
     * JSON keys used in the request bodies below; changing a value changes the key the server
     * receives.
     */
    private static final String FIELD_SDK_VERSION = "sdkVersion";
    private static final String FIELD_CONFIG_VERSION = "configVersion";
    private static final String FIELD_APP_VERSION = "appVersion";
    private static final String FIELD_COUNTRY_CODE = "ccode";
    private static final String FIELD_LANGUAGE_CODE = "lcode";
    private static final String FIELD_PACKAGENAME = "packageName";
	private static final String FIELD_IS_ENCODED = "isResourceEncrypted";
	private static final String FIELD_APP_KEY = "appKey";
	private static final String FIELD_UUID = "UUID";
	/**
	 * Snapshot of the app key taken once in the constructor and never reassigned, so this instance
	 * keeps using that value.
	 */
	private String appKey;
	
	public ConfigClient(Context context){
		this.mContext = context;
		this.manager = ConfigManager.getInstance(mContext);
		this.appKey = this.manager.getAppKey();
	}
	
	// 공통으로 사용 되어야 할 Json field 가져오기
	private JSONObject getDefaultRequestParam(){
		// Returns a fresh JSONObject holding only the app key, or null when the key is empty or
		// put throws. Callers treat null as "cannot request" and report failure before any network
		// call. Because each call builds a new object, fields added by one method never appear in
		// another request.
		JSONObject jsonObject = null;
		try {
			if(TextUtils.isEmpty(this.appKey)){
				return null;
			}
			
			LogUtil.e(null, "getDefaultRequestParam : " + this.appKey);

			jsonObject = new JSONObject();
			jsonObject.put(FIELD_APP_KEY, this.appKey);
		} catch (Exception e) {
			LogUtil.e(null, "getDefaultRequestParam Exception : " + e.getMessage());
			jsonObject = null;
		}
		return jsonObject;
	}
	
	// timestamp 가져오기
	private long getTriggerMsec() {
		// Picks a random moment between now and just under six hours ahead: hour 0–5, minute 0–59,
		// second 0–59. Seeding with the current time means two calls in the same millisecond
		// return the same offset.
		Random r = new Random(System.currentTimeMillis());
		
		//0~5시간 뒤
		int hour = r.nextInt(6);
		
		//0~59분 뒤 
		int min = r.nextInt(60);
		
		//0~59초 뒤
		int sec = r.nextInt(60);

        LogUtil.e("TEST", "after : " + min + "m "+sec);

		// For hour=2, min=30, sec=15 the offset is 2*3600+30*60+15 = 9015 seconds, so 9,015,000 ms
		// is added. The largest possible offset is 5*3600+59*60+59 = 21,599 seconds.
		return System.currentTimeMillis() + ((long)0 + hour*60*60 + min*60 + sec)*1000;
    }

	/**
	 * Reports the active-user count kept in ConfigManager. The count is cleared only when the
	 * server answers resultCode 200 or the request times out without a response, and the listener
	 * gets true on exactly those two outcomes. Every other outcome keeps the count and reports
	 * false.
	 */
	public void doDailyRequest(final OnRemoteConfigDataReceiveListener listener){
		try {
			LogUtil.e(null, "doDailyRequest call");
			final JSONObject jsonObject = getDefaultRequestParam();
			if(jsonObject == null){
				reportResult(false, listener);
				LogUtil.e(null, "doDailyRequest jsonObject == null");
				return;
			}
			
			boolean isPdau = ScreenPreference.getInstance(mContext).getFullVersion();

			LogUtil.e(null, "doDailyRequest getFullVersion == " + isPdau);
			// The count goes under "pdau" for full-version users and "dau" otherwise, so exactly
			// one of the two keys is present.
			String keyWord = isPdau ? "pdau" : "dau"; 
			int dau = ConfigManager.getInstance(mContext).getDAU();
			jsonObject.put(keyWord, dau);
			
			// The analytics event is written only when the count is positive, and its failure is
			// caught so it cannot stop the request.
			if(dau > 0){
				//set firebase logging
				try {
					FirebaseAnalyticsHelper.getInstance(mContext).writeLog(FirebaseAnalyticsHelper.DAU);
				} catch(Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
			
			// Locale and UUID are optional: each sits in its own try block, so a failure leaves
			// that field out instead of aborting the request.
			try {
				jsonObject.put(FIELD_LANGUAGE_CODE, CommonUtil.getLanguageCode());
				jsonObject.put(FIELD_COUNTRY_CODE, CommonUtil.getCountryCode());
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

			try {
				jsonObject.put(FIELD_UUID, FineADConfig.getInstance(mContext).getUUID());
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			
			LogUtil.e(null, "doDailyRequest SEND : " + jsonObject.toString());
			
			final String request_url = SERVER_URL+"dailyRequest";
			LogUtil.e(null, "doDailyRequest request_url : " + request_url);
			
			VolleyHelper.getInstace(mContext).addRequest(new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("doDailyRequest", "doDailyRequest RES Org : " + response);

					try {
						JSONObject jsonObject = new JSONObject(response);
						// A body that is not JSON, lacks resultCode, or carries any other code
						// falls through to the false report below.
						if(jsonObject.getInt("resultCode") == 200){
							//success
							reportResult(true, listener);
							ConfigManager.getInstance(mContext).resetDAU();
							return;
						}
							
					} catch (Exception e) {
						LogUtil.e("doDailyRequest", "Exception : " + e.getMessage());
					}
					
					reportResult(false, listener);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Only an exact TimeoutError with no networkResponse qualifies; subclasses and
					// HTTP errors take the failure branch. On timeout the count is still cleared
					// and success is reported.
					if(error.networkResponse == null && error.getClass().equals(TimeoutError.class)){
						//Response timeout exception
						ConfigManager.getInstance(mContext).resetDAU();
						reportResult(true, listener);
					} else {
						//fail case
						reportResult(false, listener);
						LogUtil.e(TAG, "doDailyRequest onErrorResponse : " + error.getMessage());
					}
				}
			}) {
				@Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the JSON text in the platform default charset. jsonObject is
                    // final so this anonymous subclass can read it after the method has returned.
                    return jsonObject.toString().getBytes();
                }
			}, false);

		} catch (Exception e) {
			LogUtil.e("doDailyRequest", "Exception : " + e.getMessage());
			reportResult(false, listener);
		}
	}
	
	/**
	 * Adds requestData only when it is non-empty and, on resultCode 200, returns requestTerm plus
	 * responseData. Only failures before the request is queued report false. Every later failure
	 * (parse error, non-200 code or network error) reports true with null data, so listeners must
	 * check the data for null rather than rely on the flag.
	 */
	public void doGetAppInfo(JSONObject requestData, final OnAppInfoDataReceiveListener listener){
		try {
			LogUtil.e("doGetAppInfo", "call");
			final JSONObject jsonObject = getDefaultRequestParam();
			if(jsonObject == null){
				reportAppInfoResult(false, null, listener);
				LogUtil.e("doGetAppInfo", "jsonObject == null");
				return;
			}

			if(requestData != null && requestData.length() > 0){
				jsonObject.put("requestData", requestData);
			}

			jsonObject.put("sdkVersion", "2.9.3");
			
			LogUtil.e("doGetAppInfo", "SEND : " + jsonObject.toString());
			
			final String request_url = SERVER_URL+"appInfo/getData";
			LogUtil.e("doGetAppInfo", "request_url : " + request_url);
			
			VolleyHelper.getInstace(mContext).addRequest(new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("doGetAppInfo", "RES Org : " + response);

					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("resultCode") == 200){
							JSONObject returnObject = new JSONObject();
							// getInt and getJSONObject throw if either field is missing. That
							// skips the success report and lands on the null-data report below.
							returnObject.put("requestTerm", jsonObject.getInt("requestTerm"));
							returnObject.put("responseData", jsonObject.getJSONObject("responseData"));

							//success
							reportAppInfoResult(true, returnObject, listener);
							return;
						}
							
					} catch (Exception e) {
						LogUtil.e("doDailyRequest", "Exception : " + e.getMessage());
					}
					
					reportAppInfoResult(true, null, listener);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					//success
					reportAppInfoResult(true, null, listener);
					
					LogUtil.e("doGetAppInfo", "onErrorResponse : " + error.getMessage());
				}
			}) {
				@Override
                public byte[] getBody() throws AuthFailureError {
                    return jsonObject.toString().getBytes();
                }
			}, false);

		} catch (Exception e) {
			LogUtil.e("doDailyRequest", "Exception : " + e.getMessage());
			reportAppInfoResult(false, null, listener);
		}
	}


	/**
	 * Requests the remote configuration and sends with it the stored config version, locale, app
	 * and OS versions, push data, the bravolor resource version and the advertising id. Each
	 * optional field is in its own try block, so a failing source drops only that field. A reply
	 * updates several ConfigManager values and may start a category database check.
	 */
	public void doGetConfigurations(final OnRemoteConfigDataReceiveListener listener){
		try {
			LogUtil.e("doGetConfigurations", "call");
			
			final JSONObject jsonObject = getDefaultRequestParam();
			if(jsonObject == null){
				if(listener != null){
					listener.onRemoteConfigDataReceived(false);
				}
				LogUtil.e("doGetConfigurations", "jsonObject == null");
				return;
			}
			// Final, so the response handler compares the reply against the version that was sent.
			final String currentConfigVersion = manager.getConfigVersion();
			if(!TextUtils.isEmpty(currentConfigVersion)){
				jsonObject.put(FIELD_CONFIG_VERSION, currentConfigVersion);
			}
			
			try {
				jsonObject.put(FIELD_LANGUAGE_CODE, CommonUtil.getLanguageCode());
				jsonObject.put(FIELD_COUNTRY_CODE, CommonUtil.getCountryCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Application version name.
				jsonObject.put(FIELD_APP_VERSION, mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

			try {
				jsonObject.put("deviceId", Build.DEVICE);
				jsonObject.put("OSVersion", Build.VERSION.RELEASE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FineFCMManager fcmManager = FineFCMManager.getInstance(mContext);
				// Push settings are refreshed from the lock-screen and full-version flags before
				// getFCMData is read. Reparsing its toString output yields a new JSONObject to
				// embed in the request.
				fcmManager.setEnableScreen(SettingsDatabase.getDatabase(mContext).isLockScreenEnabled());
				fcmManager.setPaidUser(ScreenPreference.getInstance(mContext).getFullVersion());
				JSONObject fcmData = new JSONObject(fcmManager.getFCMData().toString());
				jsonObject.put("fcm", fcmData);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			jsonObject.put(FIELD_SDK_VERSION, "2.9.3");
			
			try {
				ScreenContentsManager contentsManager = ScreenContentsManager.getInstance(mContext);
				// additionalResourceVersions is sent only when the bravolor database file exists,
				// and it carries that database's stored version.
				if(contentsManager.isDBFileExist("bravolor")){
					CategoryDBInfo info = manager.getCategoryDBInfo("bravolor");
					JSONObject addValue = new JSONObject();
					addValue.put("bravolor", info.getDBVersion());
					jsonObject.put("additionalResourceVersions", addValue);
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

			boolean fisFirstRequest = false;
			try {
				// An empty stored server config marks a first request. The server is then asked
				// for installation settings, and the same flag seeds the lock-enable setting, but
				// only if that setting was never set before.
				fisFirstRequest = TextUtils.isEmpty(manager.getServerConfig());
				jsonObject.put("needConfigForInstallation", fisFirstRequest);
				if (!SettingsDatabase.getDatabase(mContext).isSetLockEnable()) {
					SettingsDatabase.getDatabase(mContext).setLockEnableSetting(fisFirstRequest);
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

            try {
				String adId = FineADConfig.getInstance(mContext).getGoogleADID();
				if(!TextUtils.isEmpty(adId)){
					jsonObject.put("adid", adId);
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

			LogUtil.e("doGetConfigurations", "SEND : " + jsonObject.toString());
			
			final String request_url = SERVER_URL+"getConfiguration";
			LogUtil.e("doGetConfigurations", "request_url : " + request_url);

			// Effectively final copy: fisFirstRequest is reassigned, so the anonymous listener
			// cannot capture it directly.
			final boolean isFirstRequest = fisFirstRequest;

			VolleyHelper.getInstace(mContext).addRequest(new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("doGetConfigurations", "RES Org : " + response);
					boolean isSuccess = false;
					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("resultCode") == 200){
							//success
							isSuccess = true;
							try {
								String newVersion = jsonObject.getString("configVersion");
								// The stored config and version are replaced only when the server
								// returns a non-empty version that differs, ignoring case, from
								// the one sent. An equal version leaves the stored config
								// untouched.
								if(!TextUtils.isEmpty(newVersion) && !newVersion.equalsIgnoreCase(currentConfigVersion)){
									String config = jsonObject.getString("configuration");
									//set config
									manager.setServerConfig(config);
									//set new version
									manager.setConfigVersion(newVersion);
									LogUtil.e("doGetConfigurations", "RES : " + config);
								}
							} catch (Exception e) {
								LogUtil.e("doGetConfigurations", "Exception : " + e.getMessage());
							}

                            try{
                                // preloadAd is read from the configuration as a nested object. If
                                // that lookup fails, the stack trace is logged and the reply still
                                // counts as successful.
                                JSONObject configObject = jsonObject.getJSONObject("configuration");
                                boolean preloadAD = configObject.getBoolean("preloadAd");
                                manager.setPreloadAD(preloadAD);
                            }catch(Exception e){
                                LogUtil.printStackTrace(e);
                            }

                            manager.setAdditionalResourceVersions(jsonObject);
							
							// isFirstRequest reflects the state before this reply was handled,
							// even though setServerConfig above may already have stored a config.
							manager.setInitialSetup(jsonObject, isFirstRequest);
							
							//add notice
							AppNoticeManager.getInstance(mContext).addAppNotice(jsonObject);
							AppNoticeManager.getInstance(mContext).handleUpdate(jsonObject);
						} else {
							//fail case
						}
						
						// Category databases are checked on 200 and also on 201. With 201 the
						// config steps above are skipped and isSuccess stays false, yet the update
						// date is stamped and the category fallback runs. Example: resultCode 201
						// calls doCheckAndUpdateDB, sets the date to now, and the listener gets
						// false.
						if(jsonObject.getInt("resultCode") == 200 || jsonObject.getInt("resultCode") == 201){
							//do update category db
							try {
								ScreenContentsManager.getInstance(mContext).doCheckAndUpdateDB(null);
							} catch (Exception e) {
								LogUtil.printStackTrace(e);
							}
						}
						
						// Stamps the current time as the last config update for any reply whose
						// resultCode could be read.
						manager.setConfigUpdateDate(String.valueOf(System.currentTimeMillis()));

						ArrayList<CategoryItem> list = UiUtils.getEnableCategoryList(mContext); 
						// When no category is enabled, getAllCategoryList is called as a fallback.
						if(list == null || list.isEmpty()){
							UiUtils.getAllCategoryList(mContext, null);
						}
						//report the result
						reportResult(isSuccess, listener);
						return;
							
					} catch (Exception e) {
						LogUtil.e("doGetConfigurations", "Exception : " + e.getMessage());
					}
					
					reportResult(false, listener);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(error.networkResponse == null && error.getClass().equals(TimeoutError.class)){
						//Response timeout exception
						manager.setConfigUpdateDate(String.valueOf(getTriggerMsec()));
						reportResult(true, listener);

					} else {
						//fail case
						reportResult(false, listener);
						LogUtil.e("doGetConfigurations", "onErrorResponse : " + error.getMessage());	
					}
				}
			}) {
				@Override
                public byte[] getBody() {
                    try {
						// This body is explicitly UTF-8. If that encoding were reported
						// unsupported, the body would be null.
						return jsonObject.toString().getBytes("UTF-8");
					} catch (UnsupportedEncodingException e1) {
						LogUtil.printStackTrace(e1);
					}
					return null;
                }
			}, false);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			if(listener != null){
				listener.onRemoteConfigDataReceived(false);
			}
		}
	}
	
	// onLoad result: 0 = success, 1 = update still needed, 2 = failure
	public synchronized void doGetContentsConfigurations(final String[] category_ids, final ScreenCategoryDBListener listener){
		// Sends the stored database version of each requested category and stores the server's
		// categoryResources text. The synchronized modifier only serializes building and queuing
		// the request; the lock is released before the reply arrives. Empty ids, a missing key, no
		// stored info, or no usable versions each end in onLoad(2) without a request.
		try {
			LogUtil.e("CategoryDB", "doGetContentsConfigurations call");
			
			if(category_ids == null || category_ids.length == 0){
				LogUtil.e("CategoryDB", "doGetContentsConfigurations category_ids == empty :::: return");
				if(listener != null){
					listener.onLoad(2);
				}
				return;
			}
			
			final JSONObject jsonObject = getDefaultRequestParam();
			if(jsonObject == null){
				LogUtil.e("CategoryDB", "doGetContentsConfigurations jsonObject == null :::: return");
				if(listener != null){
					listener.onLoad(2);
				}
				return;
			}

			ArrayList<CategoryDBInfo> categoryDBInfoArrayList =  manager.getCategoryDBInfos(category_ids);
			if(categoryDBInfoArrayList == null || categoryDBInfoArrayList.size() == 0){
				LogUtil.e("CategoryDB", "doGetContentsConfigurations categoryDBInfoArrayList == null || categoryDBInfoArrayList.size() == 0 :::: return");
				if(listener != null){
					listener.onLoad(2);
				}
				return;
			}

			JSONObject categoryInfos = new JSONObject();
			
			try {
				// Null entries are skipped, and an exception stops the loop, keeping only the
				// entries added so far. If none were added, the check below reports 2.
				for(CategoryDBInfo info : categoryDBInfoArrayList){
					if(info != null){
						categoryInfos.put(info.getCategoryID(), info.getDBVersion());
					}
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			
			if(categoryInfos.length() == 0){
				LogUtil.e("CategoryDB", "doGetContentsConfigurations categoryInfos == null || categoryInfos.length() == 0 :::: return");
				if(listener != null){
					listener.onLoad(2);
				}
				return;
			}
			
			try {
				// Application version name.
				jsonObject.put(FIELD_APP_VERSION, mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			
			jsonObject.put(FIELD_SDK_VERSION, "2.9.3");
			jsonObject.put("cateResVersions", categoryInfos);
			// isResourceEncrypted is always sent as false.
			jsonObject.put(FIELD_IS_ENCODED, false);
			
			LogUtil.e("CategoryDB", "doGetContentsConfigurations SEND : " + jsonObject.toString());
			
			final String request_url = SERVER_URL+"getCategoryResource";
			LogUtil.e("CategoryDB", "doGetContentsConfigurations request_url : " + request_url);

			VolleyHelper.getInstace(mContext).addRequest(new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("CategoryDB", "doGetContentsConfigurations RES Org : " + response);
					// Starts at failure, so a reply without resultCode 200 reports 2.
					int result = 2;
					try {
						JSONObject jsonObject = new JSONObject(response);
						int resultCode = jsonObject.getInt("resultCode");
						if(resultCode == 200){
							try {
								String resultData = jsonObject.getString("categoryResources");
								manager.setCategoryDBInfoServer(resultData);
							} catch (Exception e) {
								LogUtil.printStackTrace(e);
							}
							
							// Example: resultCode 200 with needToUpdateCategoryDB true gives 1,
							// and with false gives 0. If that check throws, control falls through
							// to the final onLoad with result still 0. A failure while storing
							// categoryResources also still ends in 0 or 1.
							result = 0;

							//check new info
							try {
								if(manager.needToUpdateCategoryDB(category_ids)){
									result = 1;
								}
								if(listener != null){
									listener.onLoad(result);
								}
								return;
							} catch (Exception e) {
								LogUtil.printStackTrace(e);
							}
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
					
					if(listener != null){
						listener.onLoad(result);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A bare timeout reports 0, the same value as an up-to-date result; any other
					// error reports 2.
					if(error.networkResponse == null && error.getClass().equals(TimeoutError.class)){
						//Response timeout exception
						if(listener != null){
							listener.onLoad(0);
						}
					} else {
						if(listener != null){
							listener.onLoad(2);
						}
						LogUtil.e("CategoryDB", "doGetContentsConfigurations onErrorResponse : " + error.getMessage());				
					}
				}
			}) {
				@Override
                public byte[] getBody() {
                    return jsonObject.toString().getBytes();
                }
			}, false);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			if(listener != null){
				listener.onLoad(2);
			}
		}
	}

	/**
	 * Null-safe wrapper, so each request path can report without checking the listener itself.
	 */
	private void reportResult(boolean success, OnRemoteConfigDataReceiveListener listener){
		if(listener != null){
			listener.onRemoteConfigDataReceived(success);
		}
	}

	/**
	 * Same null check for app-info listeners; the data may be null even when success is true.
	 */
	private void reportAppInfoResult(boolean success, JSONObject responseData, OnAppInfoDataReceiveListener listener){
		if(listener != null){
			listener.onAppInfoDataReceived(success, responseData);
		}
	}
	
	
	/**
	 * 플레이스토어정보 가져오기
	 * @param packageName
	 * @param listener
	 */
	public void doGetPlaystoreInfo(String packageName, final AppInfoLoader.AppInfoLoaderListener listener){
		// Fetches store details for one package: the server's playstoreInfo string is parsed by
		// Gson into AppInfoData. Every failure here, timeouts included, reports false with null
		// data, and each path calls the listener once.
		try {
			LogUtil.e("doGetPlaystoreInfo", "call");
			if(TextUtils.isEmpty(packageName)){
				if(listener != null){
					listener.onAppInfoReceived(false, null);
				}
				LogUtil.e("doGetPlaystoreInfo", "packageName == null");
				return;
			}
			
			final JSONObject jsonObject = getDefaultRequestParam();
			if(jsonObject == null){
				if(listener != null){
					listener.onAppInfoReceived(false, null);
				}
				LogUtil.e("doGetPlaystoreInfo", "jsonObject == null");
				return;
			}
			
			jsonObject.put(FIELD_PACKAGENAME, packageName);
			
			LogUtil.e("doGetPlaystoreInfo", "SEND : " + jsonObject.toString());
			
			final String request_url = SERVER_URL+"getPlaystoreInfo";
			LogUtil.e("doGetPlaystoreInfo", "request_url : " + request_url);

			VolleyHelper.getInstace(mContext).addRequest(new StringRequest(Request.Method.POST, request_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("doGetPlaystoreInfo", "RES Org : " + response);

					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("resultCode") == 200){
							//success
							try {
								String dataString = jsonObject.getString("playstoreInfo");
								
								// Gson returns null for empty input, which drops through to the
								// failure report below.
								AppInfoLoader.AppInfoData appInfoData = new Gson().fromJson(dataString, AppInfoLoader.AppInfoData.class);
								if(appInfoData != null){
									if(listener != null){
										listener.onAppInfoReceived(true, appInfoData);
									}
									return;
								}
							} catch (Exception e) {
								LogUtil.printStackTrace(e);
							}
							
							//fail case
							if(listener != null){
								listener.onAppInfoReceived(false, null);
							}
						} else {
							//fail case
							if(listener != null){
								listener.onAppInfoReceived(false, null);
							}
						}
							
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
						//fail case
						if(listener != null){
							listener.onAppInfoReceived(false, null);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					//fail case
					if(listener != null){
						listener.onAppInfoReceived(false, null);
					}
					LogUtil.printStackTrace(error);
				}
			}) {
				@Override
                public byte[] getBody() throws AuthFailureError {
					return jsonObject.toString().getBytes();
                }
			}, false);

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			//fail case
			if(listener != null){
				listener.onAppInfoReceived(false, null);
			}
		}
	
	}
	
}
