/*
 * Handles broadcasts from the notification bar and the widget, choosing a branch by the action
 * string; each branch stands alone. A main or app tap can carry a JSON extra with a category,
 * which is stored before the screen opens, and it is logged as a widget or a notification-bar
 * click. The flash action toggles the camera light and keeps the flash notification in step. The
 * weather action forces a refresh and then redraws the notification. News and recommend taps run
 * the hub initialisation every time and open their screen only when it reports loaded.
 */
package com.lantatix.fineadscreensdk.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantatix.finead.config.FineADConfig;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.lantatix.finechubsdk.activity.RecommendAppActivity;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.CamManager;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import org.json.JSONObject;

import config.AppInitializer;
import database.SettingsDatabase;
import listener.LoadCallback;

/**
 * Taps on the notification bar's buttons and on the widget: the app (opens the lock screen's
 * contents at the tapped category), the flashlight, the weather refresh, and the news hub and the
 * recommended apps (once the hub is initialised).
 */
public class TabReceiver extends BroadcastReceiver {
	private static final String TAG = "TabReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.e(TAG, "action : " + action);
		if (TNotificationManager.ACTION_APP_MAIN.equals(action) || TNotificationManager.ACTION_TAB_MAIN.equals(action)) {
			String extra = intent.getStringExtra(TNotificationManager.PARAM_EXTRA);
			try {
				// An empty or absent extra gives null. Malformed JSON throws and is logged, and
				// the screen still opens with the category stored before. optString with a null
				// fallback gives null when the "category" key is missing.
				String category = TextUtils.isEmpty(extra) ? null : new JSONObject(extra).optString("category", null);
				if (!TextUtils.isEmpty(category)) {
					// The category is stored before startActivityNoLock, so the screen can read it
					// when it starts.
					ConfigManager.getInstance(context).setCurrentCategory(category);
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			// isWidget defaults to false, so a tap without that extra counts as a notification-bar
			// click.
			FirebaseAnalyticsHelper.getInstance(context).writeLog(intent.getBooleanExtra("isWidget", false) ? "WIDGET_CLICK" : "NOTIBAR_CLICK");
			ScreenActivity.startActivityNoLock(context);
		} else if (TNotificationManager.ACTION_TAB_FLASH.equals(action)) {
			CamManager camManager = CamManager.getInstance(context);
			// The flash is set to the opposite of its current state. The flash notification is
			// shown only when that call returned true and the light is now on; a failed switch or
			// a switch to off cancels it instead.
			if (camManager.setFlashOn(!camManager.isFlashOn()) && camManager.isFlashOn()) {
				TNotificationManager.showNotificationFlash(context);
			} else {
				TNotificationManager.doNotifyCancel(context, TNotificationManager.NOTI_FLASH_ID);
			}
			// The persistent notification is redrawn in every case, so its flash button matches
			// the new state.
			TNotificationManager.updateNotification(context);
		} else if (TNotificationManager.ACTION_REFRESH_WEATHER.equals(action)) {
			// The notification is redrawn in the callback whatever the value of success.
			WeatherNotiManager.getInstance().forceUpdateWeatherData(context, success -> TNotificationManager.updateNotification(context));
		} else if (TNotificationManager.ACTION_TAB_NEWS.equals(action) || TNotificationManager.ACTION_RECOMMEND_APP.equals(action)) {
			// Captured before the asynchronous call, so the callback knows which screen to open.
			final boolean news = TNotificationManager.ACTION_TAB_NEWS.equals(action);
			ConfigManager configManager = ConfigManager.getInstance(context);
			// Initialisation runs on every tap, passing the current version, lock, font, key and
			// ad-ID settings; the target activity starts only from onLoaded.
			AppInitializer.initialize(context, ScreenAPI.getInstance(context).isFullVersion(), SettingsDatabase.getDatabase(context).isLockEnable(), FineFontManager.getInstance(context).getCurrentTypface(), configManager.getAppKey(), configManager.getContentsHubAppKey(), FineADConfig.getInstance(context).getGoogleADID(), new LoadCallback() {
				@Override
				public void onLoaded() {
					if (news) CHubActivityV2.startActivity(context);
					else RecommendAppActivity.startActivity(context);
				}

				@Override
				public void onFailed() {
				}
			});
		}
	}
}
