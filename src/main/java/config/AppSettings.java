/*
 * Reads the build's fixed flavour values from resources (category id and the boolean feature
 * flags) and the per-device "SDK initialized" flag from the settings SharedPreferences file.
 * Static helpers need only a Context. The instance methods compare the category resource with
 * fixed category names.
 */
package config;

import android.content.Context;

import com.lantatix.fineadscreensdk.R;

import database.SettingsDatabase;

/**
 * This build's flavour of the lock-screen SDK (res/values/settings.xml), and whether the SDK has
 * been initialized on this device.
 */
public class AppSettings {
    /** Written by SettingDbChecker into the settings file. */
    public static final String KEY_INITIALIZED_SDK = "initializedSDK";

    /**
     * getInstance stores the application context here, so an instance does not hold on to an
     * Activity.
     */
    public Context context;

    public AppSettings(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh instance on every call. That is cheap, because every value is re-read from
     * resources when asked for.
     */
    public static AppSettings getInstance(Context context) {
        return new AppSettings(context.getApplicationContext());
    }

    public static boolean isInitializedSDK(Context context) {
        // Reads the same file as SettingsDatabase (PREF_NAME). It returns false until the key has
        // been written, for example on a first run.
        return context.getSharedPreferences(SettingsDatabase.PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_INITIALIZED_SDK, false);
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 2 is the SDK inside a host app.
     */
    public static int getSDKType(Context context) {
        return context.getResources().getInteger(R.integer.fassdk_sdk_type);
    }

    public static boolean isGlobalMode(Context context) {
        return context.getResources().getBoolean(R.bool.fassdk_global_mode);
    }

    /**
     * The contents category this app is built around.
     */
    public String getCategoryID() {
        // A string resource, so it can change only with the build, not at run time.
        return context.getString(R.string.fassdk_category_id);
    }

    /**
     * The literal is the receiver of equals, so a missing (null) category id gives false instead
     * of throwing.
     */
    private boolean isCategory(String category) {
        return category.equals(getCategoryID());
    }

    public boolean isRalvaRelApp() {
        return isCategory("english");
    }

    public boolean isFirstScreenWeatherApp() {
        return isCategory("weather");
    }

    public boolean isFirstScreenToDoApp() {
        return isCategory("todo");
    }

    public boolean isFirstScreenBatteryApp() {
        return isCategory("optimization");
    }

    public boolean isFirstScreenNewsApp() {
        return isCategory("news");
    }

    public boolean isFirstScreenTripApp() {
        return isCategory("domesticTrip");
    }

    public boolean isFirstScreenHumorApp() {
        return isCategory("humor");
    }

    public boolean isFirstScreenAlbumApp() {
        return isCategory("album");
    }

    public boolean isFirstScreenBravolorApp() {
        return isCategory("bravolor");
    }

    public boolean isFirstScreenIdiomApp() {
        return isCategory("idiom");
    }

    public boolean isFirstScreenChunjamunApp() {
        return isCategory("chunjamun");
    }

    public boolean isFirstScreenHealthApp() {
        return isCategory("health");
    }

    public boolean isFirstScreenAllApp() {
        return isCategory("all");
    }

    /**
     * Whether the user picks the lock screen's contents, beside the app's own category.
     */
    public boolean isSelectContents() {
        // This and the flags below are boolean resources fixed at build time. Each call reads the
        // resource again.
        return context.getResources().getBoolean(R.bool.fassdk_select_contents);
    }

    public boolean isSdkFor3rdParty() {
        return context.getResources().getBoolean(R.bool.fassdk_sdk_for_3rd_party);
    }

    public boolean isOneStoreVersion() {
        return context.getResources().getBoolean(R.bool.fassdk_one_store_version);
    }

    public boolean isGoogleMarket() {
        return context.getResources().getBoolean(R.bool.fassdk_google_market);
    }

    public boolean isAnalytics() {
        return context.getResources().getBoolean(R.bool.fassdk_analytics);
    }
}
