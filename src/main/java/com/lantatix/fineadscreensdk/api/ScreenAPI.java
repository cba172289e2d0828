/*
 * Gives a host app one entry point into the screen SDK. It is a singleton holding the application
 * context, and it initializes the SDK, toggles the screen and notifications in the settings
 * database, opens SDK activities and relays calls to the linker host app through
 * HostAppIntentProvider. doInitSDK works on a new thread. It checks and updates the settings
 * database only while AppSettings reports the SDK as uninitialized, then asks ConfigManager for
 * remote config. The config callback requests app info and reports through notifyInitResult, which
 * starts EnglishScreenService on success. Several screen methods do nothing or return false until
 * isInitializedSDK is true, while doEnableNotification and doShowInstallPromotion run regardless.
 */
package com.lantatix.fineadscreensdk.api;

import config.AppSettings;

import android.content.Context;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.OnAppInfoDataReceiveListener;
import com.lantatix.fineadscreensdk.config.OnRemoteConfigDataReceiveListener;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.sync.data.NotificationData;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;

import org.json.JSONObject;

import linker.HostAppIntentProvider;

import settings.SettingDbChecker;
import database.SettingsDatabase;

public class ScreenAPI {
    /**
     * Created lazily by getInstance under lock and shared by every caller in the process.
     */
    public static ScreenAPI instance;
    public static Object lock = new Object();
    public Context context;

    public ScreenAPI(Context context) {
        // Keeping the application context rather than the caller's means the long-lived singleton
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenAPI getInstance(Context context) {
        // The lock makes concurrent first calls create a single instance. Later calls ignore their
        // context argument and return the existing one.
        synchronized (lock) {
            if (instance == null) instance = new ScreenAPI(context);
            return instance;
        }
    }

    public boolean isInitializedSDK() {
        return AppSettings.isInitializedSDK(context);
    }

    public void doInitSDK(final ScreenSDKInitListener listener) {
        // doInitSDK returns at once; the listener is only called later from the config callback.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The database check runs only on first initialization, but the remote config
                // check runs on every call.
                if (!AppSettings.isInitializedSDK(context)) {
                    SettingDbChecker settingDbChecker = new SettingDbChecker(context);
                    settingDbChecker.doDBCheckAndUpdateSettingDB();
                }
                ConfigManager.getInstance(context).doCheckConfigAndUpdate(new OnRemoteConfigDataReceiveListener() {
                    @Override
                    public void onRemoteConfigDataReceived(boolean result) {
                        LogUtil.e("doInitSDK", "doCheckConfigAndUpdate : " + result);

                        // App info is requested whether or not the config update succeeded.
                        HostAppIntentProvider.getInstance(context).requestAppInfo();
                        notifyInitResult(result, listener);
                    }
                });
            }
        };
        thread.start();
    }

    public boolean isInstallLinkerApp(){
        return HostAppIntentProvider.getInstance(context).isInstalled();
    }

    public void installLinkerApp(){
        HostAppIntentProvider.getInstance(context).installHostApp();
    }

    public void doStartLinkerApp(){
        HostAppIntentProvider.getInstance(context).doStartHostApp();
    }

    public void setFirstScreenEnable(boolean enable) {
        if (isInitializedSDK()) {
            // The service is started after the flag is written, for both enabling and disabling.
            SettingsDatabase.getDatabase(context).enableLockScreen(enable);
            EnglishScreenService.startService(context);
        }

    }

    public boolean isEnabledFirstScreen() {
        if (isInitializedSDK()) {
            boolean isEnabled = SettingsDatabase.getDatabase(context).isLockScreenEnabled();
            return isEnabled;
        }
        return false;
    }

    public void doShowSDKSetting() {
        // The settings screen opens only when initialized and enabled. Otherwise the promotion
        // screen opens, with false as its second argument.
        if (isInitializedSDK() && isEnabledFirstScreen()) {
            ScreenSettingActivity.startActivity(context);
        } else {
            ScreenEnablePromotionActivity.startActivity(context, false);
        }
    }

    public void doShowFirstScreen() {
        if (isInitializedSDK()) {
            ScreenActivity.startActivityNoLock(context);
        }
    }

    public void doShowInstallPromotion() {
        ScreenEnablePromotionActivity.startActivity(context, false);
    }

    public void doEnableNotification(boolean isOn){
        // Unlike the screen toggle, this write and the service start happen even before the SDK is
        // initialized.
        SettingsDatabase.getDatabase(context).enableNotification(isOn);
        EnglishScreenService.startService(context);
    }

    public final void notifyInitResult(boolean result, ScreenSDKInitListener listener) {
        // The service starts only on success, while a non-null listener hears both outcomes.
        if (result) {
            EnglishScreenService.startService(context);
        }
        if (listener != null) {
            listener.onInitialized(result);
        }
    }

    public boolean isFullVersion(){
        return ScreenPreference.getInstance(context).getFullVersion();
    }

    public void doGetAppInfoByServer(final JSONObject extra, final ScreenAppInfoListener appInfoListener) {

        ConfigManager.getInstance(context).doProcessAppInfoRequest(extra, new OnAppInfoDataReceiveListener() {
            @Override
            public void onAppInfoDataReceived(boolean received, JSONObject appInfo) {
                // A null listener is allowed here and the result is then dropped.
                if(appInfoListener != null)
                    appInfoListener.onReceived(received, appInfo);
            }
        });
    }



    public void doGetAppInfoByLinker(ScreenAppInfoListener listener){

        JSONObject obj = HostAppIntentProvider.getInstance(context).getLinkerData();

        // This listener must not be null. received is true exactly when the linker returned data.
        listener.onReceived(obj != null, obj);

    }

    public void doSetNotificationData(NotificationData notificationData) {
        ConfigManager.getInstance(context).setAppNotificationData(notificationData);
    }

    public int doSendEventDataToLinker(String extra){

        // Returns sendEventData's int result unchanged.
        return HostAppIntentProvider.getInstance(context).sendEventData(extra);

    }

    /**
     * Static form of notifyInitResult, for callers holding an ScreenAPI reference.
     */
    public static void deliverInitResult(ScreenAPI api, boolean result, ScreenSDKInitListener listener) {
        api.notifyInitResult(result, listener);
    }




}
