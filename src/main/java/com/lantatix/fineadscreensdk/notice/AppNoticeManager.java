package com.lantatix.fineadscreensdk.notice;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantatix.util.LogUtil;

import org.json.JSONObject;

/**
 * Keeps the notice popup that the config server sends ("notice", or "update" when a newer app
 * version is out) until AppNoticeActivity shows it. A notice id is taken only once.
 */
public class AppNoticeManager {
	private static AppNoticeManager instance;
	private static final String KEY_NOTICE_POPUP = "notice_popup";
	private static final String KEY_LAST_NOTICE_ID = "last_notice_id";
	private final Context mContext;
	private final SharedPreferences prefs;

	private AppNoticeManager(Context context) {
		// The application context is kept because this singleton outlives any activity passed in.
		mContext = context.getApplicationContext();
		prefs = mContext.getSharedPreferences("fassdk_notice", Context.MODE_PRIVATE);
	}

	public static synchronized AppNoticeManager getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null) instance = new AppNoticeManager(context);
		return instance;
	}

	public void addAppNotice(JSONObject response) {
		saveNotice(response.optJSONObject("notice"));
	}

	/**
	 * The "update" entry becomes the popup only when its versionCode is above the installed one.
	 */
	public void handleUpdate(JSONObject response) {
		JSONObject update = response.optJSONObject("update");
		try {
			// Any failure here, such as the package lookup or the put below throwing, is logged
			// and no notice is saved.
			long installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			if (update != null && update.optLong("versionCode") > installed) {
				// The id becomes "update" plus the version, e.g. "update42" for versionCode 42, so
				// each newer version pops up once.
				saveNotice(update.put("id", "update" + update.optLong("versionCode")));
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public boolean hasNoticePopup() {
		return prefs.contains(KEY_NOTICE_POPUP);
	}

	/**
	 * The saved popup, removed so that it shows once; null when there is none.
	 */
	public JSONObject takeNoticePopup() {
		String notice = prefs.getString(KEY_NOTICE_POPUP, null);
		// Removed before parsing, so a stored string that fails to parse is dropped rather than
		// retried.
		prefs.edit().remove(KEY_NOTICE_POPUP).apply();
		try {
			return notice == null ? null : new JSONObject(notice);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return null;
		}
	}

	private void saveNotice(JSONObject notice) {
		// A notice whose id equals the last saved id is ignored, so the same notice is never
		// stored twice.
		if (notice == null || notice.optString("id").equals(prefs.getString(KEY_LAST_NOTICE_ID, null))) return;
		prefs.edit().putString(KEY_LAST_NOTICE_ID, notice.optString("id")).putString(KEY_NOTICE_POPUP, notice.toString()).apply();
	}
}
