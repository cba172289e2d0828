/*
 * A singleton over one SharedPreferences file, built on the application context. The server config
 * is stored as a raw JSON string and parsed again on every read; a missing or broken config falls
 * back to an empty object, so its getters return their defaults. The daily checks compare a stored
 * millisecond time against a 24-hour window. Category DB infos are kept under two prefixes, one
 * for the versions the server announces and one for what is installed, and needToUpdateCategoryDB
 * compares the two. Permission answers and the day counter use their own keys.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.data.CategoryDBInfo;
import com.lantatix.fineadscreensdk.sync.data.NotificationData;
import com.lantatix.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import config.AppSettings;

/**
 * The SDK's stored settings: the config the server sends (refreshed once a day through
 * ConfigClient), the contents categories, permission answers and usage counters.
 */
public class ConfigManager {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	private static final String KEY_CONFIG_VERSION = "config_version";
	private static final String KEY_SERVER_CONFIG = "server_config";
	private static final String KEY_CONFIG_UPDATE_DATE = "config_update_date";
	private static final String KEY_DAILY_REQUEST_DATE = "daily_request_date";
	private static final String KEY_PRELOAD_AD = "preload_ad";
	private static final String KEY_APP_NOTIFICATION_DATA = "app_notification_data";
	private static final String KEY_CURRENT_CATEGORY = "current_category";
	private static final String KEY_SELECTED_CATEGORY = "selected_contents_category";
	private static final String KEY_LAST_CATEGORY_IDX = "last_category_contents_idx";
	private static final String KEY_DAU = "dau";
	private static final String KEY_LAST_SCREEN_ON_DAY = "last_screen_on_day";

	private static ConfigManager instance;
	private final Context mContext;
	private final SharedPreferences prefs;

	private ConfigManager(Context context) {
		// The application context is kept, so the singleton never holds on to an activity.
		mContext = context.getApplicationContext();
		prefs = mContext.getSharedPreferences("fassdk_config", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized, so concurrent first calls create a single instance; the context passed on any
	 * later call is ignored.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) instance = new ConfigManager(context);
		return instance;
	}

	public String getAppKey() {
		return mContext.getString(R.string.fassdk_app_key);
	}

	public String getContentsHubAppKey() {
		return mContext.getString(R.string.fassdk_contents_hub_app_key);
	}

	/**
	 * Sends the daily usage count once a day, and fetches the config when the stored one is a day
	 * old. Always calls back: true when a config is at hand (fetched now, kept from before, or not
	 * due), false only when the fetch failed and nothing is stored.
	 */
	public void doCheckConfigAndUpdate(final OnRemoteConfigDataReceiveListener listener) {
		// The daily request runs apart from the config fetch. Its date is saved only on success,
		// so a failed request is tried again on the next call.
		if (isDue(prefs.getString(KEY_DAILY_REQUEST_DATE, null))) {
			new ConfigClient(mContext).doDailyRequest(new OnRemoteConfigDataReceiveListener() {
				@Override
				public void onRemoteConfigDataReceived(boolean result) {
					if (result) prefs.edit().putString(KEY_DAILY_REQUEST_DATE, String.valueOf(System.currentTimeMillis())).apply();
				}
			});
		}
		// An update date less than a day old counts as fresh, and the callback gets true without
		// looking at the stored config.
		if (!isDue(prefs.getString(KEY_CONFIG_UPDATE_DATE, null))) {
			listener.onRemoteConfigDataReceived(true);
			return;
		}
		new ConfigClient(mContext).doGetConfigurations(new OnRemoteConfigDataReceiveListener() {
			@Override
			public void onRemoteConfigDataReceived(boolean result) {
				// A failed fetch still reports true when an older config is stored.
				listener.onRemoteConfigDataReceived(result || !TextUtils.isEmpty(getServerConfig()));
			}
		});
	}

	private boolean isDue(String date) {
		try {
			// A time stored as 1000 is due from 1000 + 86,400,000. A missing date, or one that
			// cannot be parsed, counts as due.
			return TextUtils.isEmpty(date) || System.currentTimeMillis() >= Long.parseLong(date) + ONE_DAY;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public void doProcessAppInfoRequest(JSONObject requestData, OnAppInfoDataReceiveListener listener) {
		new ConfigClient(mContext).doGetAppInfo(requestData, listener);
	}

	public void setAppNotificationData(NotificationData data) {
		// Passing null stores null, which SharedPreferences treats as removing the key, so the
		// getter then returns null.
		prefs.edit().putString(KEY_APP_NOTIFICATION_DATA, data == null ? null : data.toString()).apply();
	}

	public NotificationData getAppNotificationData() {
		String data = prefs.getString(KEY_APP_NOTIFICATION_DATA, null);
		return TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, NotificationData.class);
	}

	public void setCurrentCategory(String category) {
		prefs.edit().putString(KEY_CURRENT_CATEGORY, category).apply();
	}

	public String getCurrentCategory() {
		// Falls back to the app's own category when none has been stored.
		return prefs.getString(KEY_CURRENT_CATEGORY, AppSettings.getInstance(mContext).getCategoryID());
	}

	/**
	 * The categories set up at installation by the server, else the app's own category.
	 */
	public ArrayList<String> getSelectedContentsCategory() {
		ArrayList<String> list = new ArrayList<>();
		try {
			// A missing key reads as "[]". Broken JSON is logged and whatever was read so far is
			// kept.
			JSONArray array = new JSONArray(prefs.getString(KEY_SELECTED_CATEGORY, "[]"));
			for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		// The list is never returned empty.
		if (list.isEmpty()) list.add(AppSettings.getInstance(mContext).getCategoryID());
		return list;
	}

	/**
	 * Keeps the categories chosen in the settings (ContentsDialog) as the selected contents.
	 */
	public void setSelectedContentsCategory(ArrayList<String> categories) {
		// Stored as a JSON array string, the form that getSelectedContentsCategory parses.
		prefs.edit().putString(KEY_SELECTED_CATEGORY, new JSONArray(categories).toString()).apply();
	}

	public int getLastCategoryContentsIdx() {
		// -1 means no index has been stored yet.
		return prefs.getInt(KEY_LAST_CATEGORY_IDX, -1);
	}

	public void setLastCategoryContentsIdx(int idx) {
		prefs.edit().putInt(KEY_LAST_CATEGORY_IDX, idx).apply();
	}

	/**
	 * The server's setting for one category's loader ("categoryConfig" in the config), or null.
	 */
	public String getContentsCategoryConfig(String category) {
		JSONObject categoryConfig = getServerConfigObject().optJSONObject("categoryConfig");
		// isNull is true both for a missing key and for a JSON null, so either gives null; a
		// non-string value comes back as its text from optString.
		return categoryConfig == null || categoryConfig.isNull(category) ? null : categoryConfig.optString(category);
	}

	public String getContentsConfig(String key) {
		// The "contents_" prefix keeps these keys apart from the others in the same file.
		return prefs.getString("contents_" + key, null);
	}

	public void setContentsConfig(String key, String value) {
		prefs.edit().putString("contents_" + key, value).apply();
	}

	/**
	 * 1 = allowed, 2 = denied; defaultValue when the group was never asked.
	 */
	public int getCheckedPermissionGroupStatus(String group, int defaultValue) {
		return prefs.getInt("perm_status_" + group, defaultValue);
	}

	public int getCheckedCountPermissionGroup(String group) {
		return prefs.getInt("perm_count_" + group, 0);
	}

	public void setCheckedPermissionGroup(String group, boolean granted) {
		// The count goes up on every answer, granted or denied.
		prefs.edit().putInt("perm_status_" + group, granted ? 1 : 2)
				.putInt("perm_count_" + group, getCheckedCountPermissionGroup(group) + 1).apply();
	}

	/**
	 * Counts the days the screen was turned on since the count was last sent.
	 */
	public void onScreenOn() {
		// The day comes from the device's local time zone, so the count rises at most once per
		// calendar day. resetDAU zeroes the count but leaves the last day in place, so the same
		// day is not counted again.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if (!today.equals(prefs.getString(KEY_LAST_SCREEN_ON_DAY, null))) {
			prefs.edit().putString(KEY_LAST_SCREEN_ON_DAY, today).putInt(KEY_DAU, getDAU() + 1).apply();
		}
	}

	public int getDAU() {
		return prefs.getInt(KEY_DAU, 0);
	}

	public void resetDAU() {
		prefs.edit().putInt(KEY_DAU, 0).apply();
	}

	/**
	 * The newest app version the server knows ("currentVersion"), or an empty string.
	 */
	public String getCurrentVersion() {
		// optString gives "" when the key is missing.
		return getServerConfigObject().optString("currentVersion");
	}

	/**
	 * True within the server's "ignoreADHours" after the app was installed.
	 */
	public boolean isIgnoreADForRecentInstall() {
		try {
			long installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).firstInstallTime;
			// A missing "ignoreADHours" reads as 0, which makes the window empty and the result
			// false; 24 gives true for the first 86,400,000 ms after installation. A failed
			// package lookup is logged and also gives false.
			return System.currentTimeMillis() - installed < getServerConfigObject().optLong("ignoreADHours") * 60 * 60 * 1000L;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	public boolean getServerConfigBooleanValue(String key, boolean defaultValue) {
		return getServerConfigObject().optBoolean(key, defaultValue);
	}

	private JSONObject getServerConfigObject() {
		try {
			// A null or broken stored config throws, and the empty object returned instead makes
			// every opt getter return its default.
			return new JSONObject(getServerConfig());
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public String getConfigVersion() {
		return prefs.getString(KEY_CONFIG_VERSION, null);
	}

	public void setConfigVersion(String version) {
		prefs.edit().putString(KEY_CONFIG_VERSION, version).apply();
	}

	public String getServerConfig() {
		return prefs.getString(KEY_SERVER_CONFIG, null);
	}

	public void setServerConfig(String config) {
		prefs.edit().putString(KEY_SERVER_CONFIG, config).apply();
	}

	public void setPreloadAD(boolean preloadAD) {
		prefs.edit().putBoolean(KEY_PRELOAD_AD, preloadAD).apply();
	}

	public void setConfigUpdateDate(String date) {
		prefs.edit().putString(KEY_CONFIG_UPDATE_DATE, date).apply();
	}

	/**
	 * On the first request after installation, keeps the contents categories the server sets up
	 * ("initialSetup": {"contentsCategory": [...]}).
	 */
	public void setInitialSetup(JSONObject response, boolean isFirstRequest) {
		JSONObject setup = response.optJSONObject("initialSetup");
		// Used only on the first request and only when the array is present; otherwise the current
		// selection is kept.
		if (isFirstRequest && setup != null && setup.optJSONArray("contentsCategory") != null) {
			prefs.edit().putString(KEY_SELECTED_CATEGORY, setup.optJSONArray("contentsCategory").toString()).apply();
		}
	}

	/**
	 * The server's DB versions in the config reply ("additionalResourceVersions": {category: version}).
	 */
	public void setAdditionalResourceVersions(JSONObject response) {
		JSONObject versions = response.optJSONObject("additionalResourceVersions");
		if (versions == null) return;
		for (Iterator<String> it = versions.keys(); it.hasNext(); ) {
			String id = it.next();
			CategoryDBInfo known = getCategoryDBInfoServer(id);
			// The version is replaced and the URL already known is kept; optInt gives 0 for a
			// value that is not a number.
			putCategoryDBInfo("category_db_server_", new CategoryDBInfo(id, versions.optInt(id), known == null ? null : known.getDBUrl()));
		}
	}

	/**
	 * The categories' DB infos from getCategoryResource, a JSON array.
	 */
	public void setCategoryDBInfoServer(String categoryResources) {
		for (CategoryDBInfo info : new Gson().fromJson(categoryResources, CategoryDBInfo[].class)) {
			// Each entry overwrites the stored server info for its category.
			putCategoryDBInfo("category_db_server_", info);
		}
	}

	public CategoryDBInfo getCategoryDBInfoServer(String categoryID) {
		return readCategoryDBInfo("category_db_server_" + categoryID);
	}

	/**
	 * The info of the DB file installed on this device, or null.
	 */
	public CategoryDBInfo getCategoryDBInfo(String categoryID) {
		return readCategoryDBInfo("category_db_" + categoryID);
	}

	public void setCategoryDBInfo(CategoryDBInfo info) {
		putCategoryDBInfo("category_db_", info);
	}

	public ArrayList<CategoryDBInfo> getCategoryDBInfos(String[] categoryIDs) {
		ArrayList<CategoryDBInfo> infos = new ArrayList<>();
		for (String id : categoryIDs) {
			// A category with nothing installed is given version 0 and no URL.
			infos.add(getCategoryDBInfo(id) != null ? getCategoryDBInfo(id) : new CategoryDBInfo(id, 0, null));
		}
		return infos;
	}

	public boolean needToUpdateCategoryDB(String[] categoryIDs) {
		for (String id : categoryIDs) {
			CategoryDBInfo server = getCategoryDBInfoServer(id);
			CategoryDBInfo local = getCategoryDBInfo(id);
			// A missing local info counts as version 0, so any server version above 0 means an
			// update; server 3 against local 2 gives true. The loop returns at the first such
			// category.
			if (server != null && server.getDBVersion() > (local == null ? 0 : local.getDBVersion())) return true;
		}
		return false;
	}

	private CategoryDBInfo readCategoryDBInfo(String key) {
		String value = prefs.getString(key, null);
		// An absent key gives null; a stored value is parsed back with Gson.
		return value == null ? null : new Gson().fromJson(value, CategoryDBInfo.class);
	}

	private void putCategoryDBInfo(String prefix, CategoryDBInfo info) {
		// The key is the prefix plus the category ID, so "category_db_server_" and "category_db_"
		// entries for one category never collide.
		prefs.edit().putString(prefix + info.getCategoryID(), info.toString()).apply();
	}
}
