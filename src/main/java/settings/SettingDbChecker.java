package settings;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppSettings;
import database.SettingsDatabase;

/**
 * Run by ScreenAPI.doInitSDK until the SDK is initialized: writes the initial settings that are
 * still missing, so a user's choice is never overwritten, then marks the SDK initialized.
 */
public class SettingDbChecker {
    public Context context;

    public SettingDbChecker(Context context) {
        // Application context, so this object keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public void doDBCheckAndUpdateSettingDB() {
        SharedPreferences prefs = context.getSharedPreferences(SettingsDatabase.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The lock-enable setting stays unwritten: ConfigClient sets it on the first config request.
        String[] onKeys = {
                SettingsDatabase.KEY_LOCK_SCREEN,
                SettingsDatabase.KEY_NOTIFICATION,
                SettingsDatabase.KEY_RECOMMEND_APP_NOTI,
                SettingsDatabase.KEY_ONE_NEWS,
                SettingsDatabase.KEY_LOCK_PATTERN_VIBE,
                SettingsDatabase.KEY_BACKKEY,
                SettingsDatabase.KEY_SHOW_HOME_BUTTON_ALERT,
                SettingsDatabase.KEY_POPUP_MENU,
        };
        for (String key : onKeys) {
            // Only missing keys are written, so a value the user already chose stays.
            if (!prefs.contains(key)) {
                editor.putBoolean(key, true);
            }
        }
        // Always set, in the same commit as the defaults.
        editor.putBoolean(AppSettings.KEY_INITIALIZED_SDK, true);
        // commit rather than apply: the defaults and the flag are on disk before this returns.
        editor.commit();
    }
}
