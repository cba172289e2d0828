/*
 * Each getter reads its key from the fassdk_settings SharedPreferences file on every call, and
 * each setter writes through apply. Instances hold no cached values of their own. The lock
 * screen's state combines an on/off flag with a stored disable date, so it can be turned off for a
 * single day. The lock method is one integer with -1 for "none", and isSetLockMethod,
 * getLockScreenStatus and the isLockMethod checks all derive from it. getStudyWordData reads the
 * "english" category config from ConfigManager and picks one entry by day of the year.
 */
package database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.data.WordData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The lock-screen SDK's user settings, kept in one SharedPreferences file. SettingDbChecker writes
 * the initial values on first start; a key never written reads as off (or -1 for the lock method).
 */
public class SettingsDatabase {
    /**
     * AppSettings.isInitializedSDK opens the same file by this name. Changing it would split the
     * two.
     */
    public static final String PREF_NAME = "fassdk_settings";

    public static final String KEY_LOCK_SCREEN = "lockScreenEnabled";
    public static final String KEY_LOCK_SCREEN_DISABLE_DATE = "lockScreenDisableDate";
    public static final String KEY_NOTIFICATION = "notificationEnabled";
    public static final String KEY_NOTIBAR_PRIORITY_MAX = "notibarPriorityMax";
    public static final String KEY_NOTIBAR_THEME = "notibarTheme";
    public static final String KEY_NOTIBAR_WEATHER_ICON = "notibarWeatherIcon";
    public static final String KEY_RECOMMEND_APP_NOTI = "recommendAppNoti";
    public static final String KEY_ONE_NEWS = "oneNewsEnabled";
    public static final String KEY_DARK_THEME = "darkTheme";
    public static final String KEY_24_HOURS = "24HoursMode";
    public static final String KEY_LOCK_ENABLE = "lockEnable";
    public static final String KEY_LOCK_METHOD = "lockMethod";
    public static final String KEY_LOCK_PASSWORD = "lockPassword";
    public static final String KEY_LOCK_PATTERN_VIBE = "lockPatternVibe";
    public static final String KEY_SYSTEM_LOCK_FIRST = "systemLockFirst";
    public static final String KEY_LOCK_SCREEN_BTN_LEFT = "lockScreenBtnLeft";
    public static final String KEY_SLIDE = "slideEnabled";
    public static final String KEY_BACKKEY = "backkeyEnabled";
    public static final String KEY_SCORE_TOAST = "scoreToastEnabled";
    public static final String KEY_SHOW_HOME_BUTTON_ALERT = "showHomeButtonAlert";
    public static final String KEY_POPUP_MENU = "popupMenuEnabled";
    public static final String KEY_DENY_SYSTEM_OVERLAY_POPUP = "denyShowSystemOverlayPopup";
    public static final String KEY_FIRST_RUN_THEME = "firstRunTheme";
    public static final String KEY_FIRST_RUN_FONT = "firstRunFont";
    public static final String KEY_FIRST_RUN_SYSTEM_LOCK = "firstRunSystemLock";
    public static final String KEY_FIRST_RUN_NOTIBAR_THEME = "firstRunNotibarTheme";
    public static final String KEY_FIRST_RUN_NOTIBAR_ICON = "firstRunNotibarIcon";
    public static final String KEY_CLIP_WORD = "clipWord";

    /** Lock methods, in the order of the fassdk_lock_methods array: 0 password, 1 pattern, 2 button. */
    public static final int LOCK_METHOD_PATTERN = 1;
    /**
     * These numbers are what is stored under KEY_LOCK_METHOD. Renumbering them would change the
     * meaning of values already saved on devices.
     */
    public static final int LOCK_METHOD_BUTTON = 2;

    public Context context;
    public SharedPreferences prefs;

    public SettingsDatabase(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Makes a new wrapper on each call, using the application context. The SharedPreferences
     * object behind it is the one the framework keeps per file name.
     */
    public static SettingsDatabase getDatabase(Context context) {
        return new SettingsDatabase(context.getApplicationContext());
    }

    private void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after a put already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device language is. The stored disable
        // date and this value must use the same pattern to compare equal.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    // lock screen
    /**
     * Off for the rest of the day after setLockScreenDisableDate().
     */
    public boolean isLockScreenEnabled() {
        // Both conditions must hold. The flag must be on, and the stored disable date must not be
        // today. Once the date changes, the stored date no longer matches and the screen counts as
        // enabled again without any write.
        return prefs.getBoolean(KEY_LOCK_SCREEN, false) && !today().equals(prefs.getString(KEY_LOCK_SCREEN_DISABLE_DATE, null));
    }

    public void enableLockScreen(boolean enable) {
        // Removing the disable date in the same edit means that turning the screen back on takes
        // effect even later on the day it was disabled.
        prefs.edit().putBoolean(KEY_LOCK_SCREEN, enable).remove(KEY_LOCK_SCREEN_DISABLE_DATE).apply();
    }

    public void setLockScreenDisableDate() {
        // Stores only the day and leaves KEY_LOCK_SCREEN alone. The switch-off lasts until the
        // date rolls over or enableLockScreen is called.
        prefs.edit().putString(KEY_LOCK_SCREEN_DISABLE_DATE, today()).apply();
    }

    /**
     * 0 while no lock method is set, 1 once one is.
     */
    public int getLockScreenStatus() {
        return isSetLockMethod() ? 1 : 0;
    }

    // notification bar
    public boolean isNotificationEnabled() {
        return prefs.getBoolean(KEY_NOTIFICATION, false);
    }

    public void enableNotification(boolean enable) {
        put(KEY_NOTIFICATION, enable);
    }

    public boolean isNotibarPriorityMax() {
        return prefs.getBoolean(KEY_NOTIBAR_PRIORITY_MAX, false);
    }

    public void setNotibarPriorityMax(boolean max) {
        put(KEY_NOTIBAR_PRIORITY_MAX, max);
    }

    public int getNotibarTheme() {
        // The default is 0, which getNotibarThemeName shows as the light theme.
        return prefs.getInt(KEY_NOTIBAR_THEME, 0);
    }

    public void setNotibarTheme(int themeId) {
        put(KEY_NOTIBAR_THEME, themeId);
    }

    /**
     * Theme 2 is the dark notification bar; the others are light.
     */
    public String getNotibarThemeName(int themeId) {
        return context.getString(themeId == 2 ? R.string.fassdk_setting_notibar_theme_dark : R.string.fassdk_setting_notibar_theme_light);
    }

    public int getNotibarWeatherIcon() {
        // The default is 0, which getNotibarWeatherIconName shows as the weather icon.
        return prefs.getInt(KEY_NOTIBAR_WEATHER_ICON, 0);
    }

    public void setNotibarWeatherIcon(int icon) {
        put(KEY_NOTIBAR_WEATHER_ICON, icon);
    }

    /**
     * Icon 0 is the weather icon, any other the temperature.
     */
    public String getNotibarWeatherIconName(int icon) {
        return context.getString(icon == 0 ? R.string.fassdk_setting_notibar_icon_weather : R.string.fassdk_setting_notibar_icon_temp);
    }

    public boolean isEnableRecommendAPPNoti() {
        return prefs.getBoolean(KEY_RECOMMEND_APP_NOTI, false);
    }

    public boolean isOneNewsEnabled() {
        return prefs.getBoolean(KEY_ONE_NEWS, false);
    }

    // display
    public boolean isDarkTheme() {
        return prefs.getBoolean(KEY_DARK_THEME, false);
    }

    public void setDarkTheme(boolean dark) {
        put(KEY_DARK_THEME, dark);
    }

    /**
     * Whether the system itself is in night mode now.
     */
    public boolean isSystemDarkMode() {
        // uiMode packs several fields. Masking with UI_MODE_NIGHT_MASK isolates the night bits
        // before comparing them with UI_MODE_NIGHT_YES.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Follows the system clock format until a value is stored.
     */
    public boolean is24HoursMode() {
        // The system value is only the default. After set24HoursMode stores a value, changes to
        // the system setting no longer affect the result.
        return prefs.getBoolean(KEY_24_HOURS, DateFormat.is24HourFormat(context));
    }

    public void set24HoursMode(boolean use24Hours) {
        put(KEY_24_HOURS, use24Hours);
    }

    // password / pattern lock
    public boolean isLockEnable() {
        return prefs.getBoolean(KEY_LOCK_ENABLE, false);
    }

    /**
     * Whether the lock-enable setting was ever written.
     */
    public boolean isSetLockEnable() {
        // contains tells a stored false apart from a key that was never written. isLockEnable
        // reads both as false.
        return prefs.contains(KEY_LOCK_ENABLE);
    }

    public void setLockEnableSetting(boolean enable) {
        put(KEY_LOCK_ENABLE, enable);
    }

    public boolean isSetLockMethod() {
        // -1 is the default of getLockMethod, so this is false until setLockMethod has stored any
        // value, including 0.
        return getLockMethod() != -1;
    }

    public int getLockMethod() {
        return prefs.getInt(KEY_LOCK_METHOD, -1);
    }

    public String getLockPassword() {
        // Returns null while no password has been stored.
        return prefs.getString(KEY_LOCK_PASSWORD, null);
    }

    public void setLockMethod(int method) {
        put(KEY_LOCK_METHOD, method);
    }

    public void setLockPassword(String password) {
        prefs.edit().putString(KEY_LOCK_PASSWORD, password).apply();
    }

    public boolean isLockMethodButton() {
        // Both checks compare with the constants above. The default -1 matches neither.
        return getLockMethod() == LOCK_METHOD_BUTTON;
    }

    public boolean isLockMethodPattern() {
        return getLockMethod() == LOCK_METHOD_PATTERN;
    }

    public boolean isLockMethodPatternVibe() {
        return prefs.getBoolean(KEY_LOCK_PATTERN_VIBE, false);
    }

    public void setLockMethodPatternVibe(boolean vibe) {
        put(KEY_LOCK_PATTERN_VIBE, vibe);
    }

    public boolean isSystemLockFirst() {
        return prefs.getBoolean(KEY_SYSTEM_LOCK_FIRST, false);
    }

    public void setSystemLockFirst(boolean first) {
        put(KEY_SYSTEM_LOCK_FIRST, first);
    }

    public boolean isFirstRunSystemLock() {
        return prefs.getBoolean(KEY_FIRST_RUN_SYSTEM_LOCK, false);
    }

    public void setFirstRunSystemLock(boolean run) {
        put(KEY_FIRST_RUN_SYSTEM_LOCK, run);
    }

    // unlock bar
    public boolean isLockScreenBtnLeft() {
        return prefs.getBoolean(KEY_LOCK_SCREEN_BTN_LEFT, false);
    }

    public void setLockScreenBtnLeft(boolean left) {
        put(KEY_LOCK_SCREEN_BTN_LEFT, left);
    }

    public boolean isSlideEnabled() {
        return prefs.getBoolean(KEY_SLIDE, false);
    }

    public void enableSlide(boolean enable) {
        put(KEY_SLIDE, enable);
    }

    public boolean isBackkeyEnabled() {
        return prefs.getBoolean(KEY_BACKKEY, false);
    }

    public void enableBackkey(boolean enable) {
        put(KEY_BACKKEY, enable);
    }

    public boolean isScoreToastEnabled() {
        return prefs.getBoolean(KEY_SCORE_TOAST, false);
    }

    public void enableScoreToast(boolean enable) {
        put(KEY_SCORE_TOAST, enable);
    }

    public boolean isShowHomeButtonAlert() {
        return prefs.getBoolean(KEY_SHOW_HOME_BUTTON_ALERT, false);
    }

    public void setShowHomeButtonAlert(boolean show) {
        put(KEY_SHOW_HOME_BUTTON_ALERT, show);
    }

    public void enablePopupMenu(boolean enable) {
        put(KEY_POPUP_MENU, enable);
    }

    public void setDenyShowSystemOverlayPopup(boolean deny) {
        put(KEY_DENY_SYSTEM_OVERLAY_POPUP, deny);
    }

    // "new" badges of the settings rows
    public boolean isFirstRunTheme() {
        return prefs.getBoolean(KEY_FIRST_RUN_THEME, false);
    }

    public boolean isFirstRunFont() {
        return prefs.getBoolean(KEY_FIRST_RUN_FONT, false);
    }

    public boolean isFirstRunNotibarTheme() {
        return prefs.getBoolean(KEY_FIRST_RUN_NOTIBAR_THEME, false);
    }

    public boolean isFirstRunNotibarIcon() {
        return prefs.getBoolean(KEY_FIRST_RUN_NOTIBAR_ICON, false);
    }

    public void setFirstRunTheme(boolean run) {
        put(KEY_FIRST_RUN_THEME, run);
    }

    public void setFirstRunFont(boolean run) {
        put(KEY_FIRST_RUN_FONT, run);
    }

    public void setFirstRunNotibarTheme(boolean run) {
        put(KEY_FIRST_RUN_NOTIBAR_THEME, run);
    }

    public void setFirstRunNotibarIcon(boolean run) {
        put(KEY_FIRST_RUN_NOTIBAR_ICON, run);
    }

    // search tab clipboard word
    public String getClipData() {
        // Returns an empty string, not null, while no word has been stored.
        return prefs.getString(KEY_CLIP_WORD, "");
    }

    public void setClipWord(String word) {
        prefs.edit().putString(KEY_CLIP_WORD, word).apply();
    }

    /**
     * The word the English page shows today (from the "english" category config, one a day in
     * turn); null when there is none.
     */
    public WordData getStudyWordData() {
        try {
            // The config string must be a JSON array of objects. A null, non-array or unparsable
            // string throws and ends in the catch below.
            JSONArray words = new JSONArray(ConfigManager.getInstance(context).getContentsCategoryConfig("english"));
            // The day of the year wraps around the array, so each day picks the next entry.
            // Example: day 45 with 10 words gives index 5. An empty array makes the modulo divide
            // by zero and throws.
            JSONObject today = words.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % words.length());
            // optString yields an empty string for a missing "word" or "mean" field rather than
            // failing.
            return new WordData(today.optString("word"), today.optString("mean"));
        } catch (Exception e) {
            // Any failure, including an empty or malformed config, gives null instead of an
            // exception.
            return null;
        }
    }
}
