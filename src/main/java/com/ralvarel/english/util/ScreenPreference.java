package com.ralvarel.english.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The lock screen's own state: full version, location agreement, permanently denied permissions
 * and the search tab's engine. PAPI writes the full-version flag under the same key.
 */
public class ScreenPreference {
    public static final String PREF_NAME = "fassdk_screen_preference";
    public static final String KEY_FULL_VERSION = "fullVersion";
    public static final String KEY_SCREEN = "screen";
    public static final String KEY_AGREE_LOCATION = "agreeLocation";
    public static final String KEY_NOTIFY_WEATHER_CNT = "notifyWeatherCnt";
    public static final String KEY_DENIED_PERMANENT = "deniedPermissionPermanent";
    public static final String KEY_SHOW_WEATHER = "showWeather";
    public static final String KEY_SEARCH = "search";
    public static final String KEY_LOGON = "logon";
    public static final String KEY_SHOW_MANUAL_MAIN = "showManualMain";

    /** How many times the optional location request is offered in the permission dialog. */
    public static final int MAX_NOTIFY_WEATHER = 3;

    public SharedPreferences prefs;

    public ScreenPreference(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static ScreenPreference getInstance(Context context) {
        // Each call makes a new object, but all of them read and write the same preference file.
        return new ScreenPreference(context.getApplicationContext());
    }

    public boolean getFullVersion() {
        return prefs.getBoolean(KEY_FULL_VERSION, false);
    }

    /**
     * Read by the screen on/off receiver; the lock screen runs unless this is stored false.
     */
    public boolean isScreen() {
        // Defaults to true, so the lock screen runs before anything is stored.
        return prefs.getBoolean(KEY_SCREEN, true);
    }

    public boolean isAgreeLocation() {
        return prefs.getBoolean(KEY_AGREE_LOCATION, false);
    }

    public void setAgreeLocation(boolean agree) {
        prefs.edit().putBoolean(KEY_AGREE_LOCATION, agree).apply();
    }

    public boolean needNotifyWeather() {
        // Offered while the count is below 3, so at counts 0, 1 and 2.
        return prefs.getInt(KEY_NOTIFY_WEATHER_CNT, 0) < MAX_NOTIFY_WEATHER;
    }

    public void addNotifyWeatherCnt() {
        prefs.edit().putInt(KEY_NOTIFY_WEATHER_CNT, prefs.getInt(KEY_NOTIFY_WEATHER_CNT, 0) + 1).apply();
    }

    public void setDeniedPermissionPermanent(String permission) {
        // The set from getStringSet must not be modified, so a copy is changed and stored.
        Set<String> denied = new HashSet<>(prefs.getStringSet(KEY_DENIED_PERMANENT, new HashSet<String>()));
        denied.add(permission);
        prefs.edit().putStringSet(KEY_DENIED_PERMANENT, denied).apply();
    }

    /**
     * True when any of the permissions was denied for good.
     */
    public boolean isDeniedPermissionPermanent(String[] permissions) {
        // Only read, so no copy is needed; a null or empty array gives false.
        Set<String> denied = prefs.getStringSet(KEY_DENIED_PERMANENT, new HashSet<String>());
        if (permissions != null) {
            for (String permission : permissions) {
                if (denied.contains(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setShowWeather(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_WEATHER, show).apply();
    }

    public int getSearch() {
        // 0 until an engine is stored.
        return prefs.getInt(KEY_SEARCH, 0);
    }

    public void setSearch(int engine) {
        prefs.edit().putInt(KEY_SEARCH, engine).apply();
    }

    public boolean isLogon() {
        return prefs.getBoolean(KEY_LOGON, false);
    }

    /**
     * Ads are shown until the full version is bought.
     */
    public boolean isShowAd() {
        return !getFullVersion();
    }

    public boolean isShowManualMain() {
        return prefs.getBoolean(KEY_SHOW_MANUAL_MAIN, false);
    }

    public void setShowManualMain(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_MANUAL_MAIN, show).apply();
    }
}
