/*
 * Sends named usage events to Firebase Analytics, gated by the analytics setting in AppSettings. A
 * lazily created shared helper gets the FirebaseAnalytics client at construction only when
 * analytics is on, and the public writeLog and writeLogFontScale methods do nothing while that
 * client is null. Each accepted event passes to writeLogBundle, which checks the setting again and
 * logs on a new background thread. writeLogWithLocale then adds copies of the event whose names
 * are suffixed with two locale codes from CommonUtil. The string constants are the event names and
 * values that callers pass in.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import config.AppSettings;

import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * FirebaseAnalytics helper class
 */
public class FirebaseAnalyticsHelper {
    private static final String TAG = "FirebaseAnalytics";

    public static final String FLASH_FROM_NOTIFICATION = "FLASH_FROM_NOTIFICATION";

    public Context mContext;

    private static FirebaseAnalyticsHelper mInstance;
    /**
     * Stays null when analytics was off, or the lookup threw, during construction; writeLog and
     * writeLogFontScale test it before logging anything.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Creates the instance on the first call only, so it keeps that call's Context and ignores the
     * Context of later calls.
     */
    public static FirebaseAnalyticsHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FirebaseAnalyticsHelper(context);
        }

        return mInstance;
    }

    /**
     * The setting is read once here, so turning analytics on later does not create a client for
     * this instance. Turning it off later still stops events, because writeLogBundle checks it
     * again. Any exception leaves the client null.
     */
    public FirebaseAnalyticsHelper(Context context) {
        this.mContext = context;
        try {
            if(AppSettings.getInstance(mContext).isAnalytics()) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            }
        }catch(Exception e) {
            LogUtil.printStackTrace(e);
        }


    }

    /**
     * Every event ends here. The setting is checked on each call, empty titles and null bundles
     * are dropped, and then the event is logged on a newly started thread so the caller is not
     * blocked. The bundle is changed on that thread, with item_id set to the title, so callers
     * should not reuse it.
     */
    private void writeLogBundle(final String title, final Bundle params) {
        try{
            if (!AppSettings.getInstance(mContext).isAnalytics()) {
                LogUtil.e(TAG, "writeLog GAActivation is deactivated :::: return");
                return;
            }
        }catch(Exception e){
            // If the setting cannot be read, the event is dropped rather than logged.
            LogUtil.printStackTrace(e);
            return;
        }

        if (TextUtils.isEmpty(title) || params == null)
            return;

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    params.putString("item_id", title);
                    // The anonymous Thread reads the client through the static accessor. Any
                    // exception here, including one from logEvent, is only printed.
                    FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(FirebaseAnalyticsHelper.this);
                    firebaseAnalytics.logEvent(title, params);

                    LogUtil.e(TAG, "writeLog : " + title + " : " + params.toString());
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        };

        thread.start();
    }

    /**
     * Logs two extra events per call, one per locale code, so counts can be split by locale. With
     * no value, every item qualifies. With a value, only SETTING_NOTIFICATION,
     * SETTING_LOCK_SCREEN_ENABLE and DEVICE_FONT_SCALE qualify (compared case-insensitively), and
     * the value becomes part of the event name.
     */
    private void writeLogWithLocale(String item, String value) {
        if (TextUtils.isEmpty(item))
            return;
        else if(!TextUtils.isEmpty(value)) {
            if (!SETTING_NOTIFICATION.equalsIgnoreCase(item) && !SETTING_LOCK_SCREEN_ENABLE.equalsIgnoreCase(item) && !DEVICE_FONT_SCALE.equalsIgnoreCase(item))
                return;
        }

        try {
            // The language-and-country code comes first, then the language code, both upper-cased.
            // With codes A and B, item WIDGET_CLICK and no value give WIDGET_CLICK_A and
            // WIDGET_CLICK_B. Item SETTING_NOTIFICATION with value on gives
            // SETTING_NOTIFICATION_A_on and SETTING_NOTIFICATION_B_on.
            String lang[] = new String[]{CommonUtil.getLangCountryCode().toUpperCase(), CommonUtil.getLanguageCode().toUpperCase()};

            for (String s : lang) {
                String newItem = item + "_" + s;
                if(!TextUtils.isEmpty(value))
                    newItem += "_"+value;

                Bundle bundle = new Bundle();
                bundle.putString("item_id", newItem);

                writeLogBundle(newItem, bundle);
            }
        } catch (Exception e) {
            // A failure while building the codes stops the locale events only; writeLog has
            // already handed the main event to writeLogBundle.
            LogUtil.printStackTrace(e);
        }
    }


    /**
     * Logs item as the event name, with item_id and, if given, value as parameters, then logs the
     * locale variants. An empty item or a null client logs nothing.
     */
    public void writeLog(String item, String value) {
        try {
            if (TextUtils.isEmpty(item))
                return;

            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("item_id", item);
                if(!TextUtils.isEmpty(value))
                    bundle.putString("value", value);
                writeLogBundle(item, bundle);

                //for locale counting
                writeLogWithLocale(item, value);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private static final String DEVICE_FONT_SCALE = "DEVICE_FONT_SCALE";

    public void writeLogFontScale() {
        try {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                // Firebase event names allow only letters, digits and underscores, so the dot is
                // replaced. A scale printed as 1.15 becomes 1_15, giving the event
                // DEVICE_FONT_SCALE_1_15, and that scale also goes into the locale event names.
                String scale = String.valueOf(CommonUtil.getSystemFontScale(mContext)).replace(".", "_");

                String item = DEVICE_FONT_SCALE + "_" + scale;
                bundle.putString("item_id", item);

                writeLogBundle(item, bundle);

                //for locale counting
                writeLogWithLocale(DEVICE_FONT_SCALE, scale);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * With a null value, any item also gets its locale events.
     */
    public void writeLog(String item) {
        writeLog(item, null);
    }

    public static final String WIDGET_ENABLED = "WIDGET_ENABLED";
    public static final String CHANGE_LOCK_METHOD = "CHANGE_LOCK_METHOD";
    public static final String DIC_FROM_NOTIFICATION = "DIC_FROM_NOTIFICATION"; //dictionary
    public static final String TRANSLATION_FROM_NOTIFICATION = "TRANSLATION_FROM_NOTIFICATION"; //translation
    public static final String WEB_SEARCH_FROM_NOTIFICATION = "WEB_SEARCH_FROM_NOTIFICATION";

    public static final String WORD_FROM_NOTIFICATION = "WORD_FROM_NOTIFICATION";
    public static final String NEWS_FROM_NOTIFICATION = "NEWS_FROM_NOTIFICATION";
    public static final String MAIN_FROM_NOTIFICATION = "MAIN_FROM_NOTIFICATION";

    public static final String AD_WIDE_XBUTTON_CLICK = "AD_WIDE_XBUTTON_CLICK";
    public static final String WIDGET_CLICK = "WIDGET_CLICK";

    public static final String SYSTEM_OVERLAY_NOTI = "SYSTEM_OVERLAY_NOTI";
    public static final String SYSTEM_OVERLAY_POPUP = "SYSTEM_OVERLAY_POPUP";
    public static final String SYSTEM_OVERLAY_POPUP_NEXT = "SYSTEM_OVERLAY_POPUP_NEXT";
    public static final String SYSTEM_OVERLAY_UPDATE_POPUP = "SYSTEM_OVERLAY_UPDATE_POPUP";
    public static final String SYSTEM_OVERLAY_UPDATE_POPUP_NEXT = "SYSTEM_OVERLAY_UPDATE_POPUP_NEXT";
    public static final String SYSTEM_OVERLAY_UPDATE = "SYSTEM_OVERLAY_UPDATE";

    public static final String DIC_FROM_POPUPWINDOW = "DIC_FROM_POPUPWINDOW"; //dictionary
    public static final String TRANSLATION_FROM_POPUPWINDOW = "TRANSLATION_FROM_POPUPWINDOW"; //translation
    public static final String WEB_SEARCH_FROM_POPUPWINDOW = "WEB_SEARCH_FROM_POPUPWINDOW";

    public static final String WIDGET_SCREEN_ON_OK = "WIDGET_SCREEN_ON_OK";
    public static final String WIDGET_SCREEN_ON_CANCEL = "WIDGET_SCREEN_ON_CANCEL";
    public static final String WIDGET_UPDATE_BTN_CLICK = "WIDGET_UPDATE_BTN_CLICK";

    public static final String CLICK_CHANGE_THEME = "CLICK_CHANGE_THEME";

    public static final String APP_NOTICE_NOTIFICATION_CLICK = "APP_NOTICE_NOTIFICATION_CLICK";
    public static final String APP_NOTICE_NOTIFICATION_SHOW = "APP_NOTICE_NOTIFICATION_SHOW";

    public static final String SEARCH_PATTERN_PASSWORD = "SEARCH_PATTERN_PASSWORD";

    public static final String CLICK_MANUAL_X_BTN = "CLICK_MANUAL_X_BTN";

    public static final String WEBVIEW_ERROR_POPUP = "WEBVIEW_ERROR_POPUP";
    public static final String WEBVIEW_ERROR_POPUP_CANCEL = "WEBVIEW_ERROR_POPUP_CANCEL";
    /**
     * The string sent ends in _FORCE, unlike the constant's name, so reports show that longer
     * name.
     */
    public static final String WEBVIEW_ERROR_POPUP_RESTART = "WEBVIEW_ERROR_POPUP_RESTART_FORCE";


    public static final String RECOMMEND_APP_COMPLETE = "RECOMMEND_APP_COMPLETE";

    public static final String SEND_RECOMMEND = "SEND_RECOMMEND";


    public static final String PERMIT_SYSTEM_OVERAY = "PERMIT_SYSTEM_OVERAY";
    public static final String CLICK_PERMISSION_DIALOG_OK = "CLICK_PERMISSION_DIALOG_OK";
    public static final String CLICK_PERMISSION_DIALOG_DENY = "CLICK_PERMISSION_DIALOG_DENY";


    public static final String USE_LOCATION_INFO_AGREE = "USE_LOCATION_INFO_AGREE";
    public static final String USE_LOCATION_INFO_DENY = "USE_LOCATION_INFO_DENY";


    public static final String SCREEN_ACTIVITY_LIST = "SCREEN_ACTIVITY_LIST";
    public static final String SCREEN_ACTIVITY_KNOW = "SCREEN_ACTIVITY_KNOW";
    public static final String SCREEN_ACTIVITY_DONT_KNOW = "SCREEN_ACTIVITY_DONT_KNOW";
    public static final String SCREEN_ACTIVITY_MEMORIZED = "SCREEN_ACTIVITY_MEMORIZED";
    public static final String SCREEN_ACTIVITY_BTN_LEFT = "SCREEN_ACTIVITY_BTN_LEFT";
    public static final String SCREEN_ACTIVITY_BTN_RIGHT = "SCREEN_ACTIVITY_BTN_RIGHT";
    public static final String SCREEN_ACTIVITY_LISTEN = "SCREEN_ACTIVITY_LISTEN";
    public static final String SCREEN_ACTIVITY_DIC = "SCREEN_ACTIVITY_DIC";
    public static final String SCREEN_ACTIVITY_CLOCK = "SCREEN_ACTIVITY_CLOCK";
    public static final String SCREEN_ACTIVITY_WEATHER = "SCREEN_ACTIVITY_WEATHER";
    public static final String SCREEN_ACTIVITY_CAMERA = "SCREEN_ACTIVITY_CAMERA";
    public static final String SCREEN_ACTIVITY_FLASH = "SCREEN_ACTIVITY_FLASH";

    public static final String SCREEN_ACTIVITY_SMART_MODE = "SCREEN_ACTIVITY_SMART_MODE";
    public static final String SCREEN_ACTIVITY_CURTAIN_NEWS = "SCREEN_ACTIVITY_CURTAIN_NEWS";
    public static final String SCREEN_ACTIVITY_SETTING = "SCREEN_ACTIVITY_SETTING";

    /**
     * This is one of the three items whose value is kept in the locale event names by
     * writeLogWithLocale.
     */
    public static final String SETTING_NOTIFICATION = "SETTING_NOTIFICATION";

    public static final String SHOW_SCREEN_ACTIVITY = "SHOW_SCREEN_ACTIVITY";
    public static final String SHOW_SCREEN_SCORE = "SHOW_SCREEN_SCORE";

    public static final String SETTING_VIEW_SCREEN = "SETTING_VIEW_SCREEN";

    public static final String SETTING_LOCK_SCREEN_ENABLE = "SETTING_LOCK_SCREEN_ENABLE";
    public static final String SETTING_LOCK_ENABLE_ON = "SETTING_LOCK_ENABLE_ON";
    public static final String SETTING_LOCK_ENABLE_OFF = "SETTING_LOCK_ENABLE_OFF";
    public static final String SETTING_LOCK_SCREEN_BTN_LEFT_ON = "SETTING_LOCK_SCREEN_BTN_LEFT_ON";
    public static final String SETTING_LOCK_SCREEN_BTN_LEFT_OFF = "SETTING_LOCK_SCREEN_BTN_LEFT_OFF";
    public static final String SETTING_DARK_MODE_ON = "SETTING_DARK_MODE_ON";
    public static final String SETTING_DARK_MODE_OFF = "SETTING_DARK_MODE_OFF";
    public static final String SETTING_SLIDE_ON = "SETTING_SLIDE_ON";
    public static final String SETTING_SLIDE_OFF = "SETTING_SLIDE_OFF";
    public static final String SETTING_CURTAIN_NEWS_ON = "SETTING_CURTAIN_NEWS_ON";
    public static final String SETTING_CURTAIN_NEWS_OFF = "SETTING_CURTAIN_NEWS_OFF";
    public static final String SETTING_NOTIBAR_ICON_TEMP = "SETTING_NOTIBAR_ICON_TEMP";
    public static final String SETTING_NOTIBAR_ICON_WEATHER = "SETTING_NOTIBAR_ICON_WEATHER";
    public static final String SETTING_NOTIBAR_THEME_DEFAULT = "SETTING_NOTIBAR_THEME_DEFAULT";
    public static final String SETTING_NOTIBAR_THEME_WEATHER = "SETTING_NOTIBAR_THEME_WEATHER";
    public static final String SETTING_NOTIBAR_PRIORITY_ON = "SETTING_NOTIBAR_PRIORITY_ON";
    public static final String SETTING_NOTIBAR_PRIORITY_OFF = "SETTING_NOTIBAR_PRIORITY_OFF";
    public static final String SETTING_BACK_ENABLE_ON = "SETTING_BACK_ENABLE_ON";
    public static final String SETTING_BACK_ENABLE_OFF = "SETTING_BACK_ENABLE_OFF";
    public static final String SETTING_SCORE_TOAST_ENABLE_ON = "SETTING_SCORE_TOAST_ENABLE_ON";
    public static final String SETTING_SCORE_TOAST_ENABLE_OFF = "SETTING_SCORE_TOAST_ENABLE_OFF";
    public static final String SETTING_SYSTEM_LOCK_FIRST_ON = "SETTING_SYSTEM_LOCK_FIRST_ON";
    public static final String SETTING_SYSTEM_LOCK_FIRST_OFF = "SETTING_SYSTEM_LOCK_FIRST_OFF";
    public static final String SETTING_SMART_LOCK_MODE_ENABLE_ON = "SETTING_SMART_LOCK_MODE_ENABLE_ON";
    public static final String SETTING_SMART_LOCK_MODE_ENABLE_OFF = "SETTING_SMART_LOCK_MODE_ENABLE_OFF";
    public static final String SETTING_FONT_CLICK = "SETTING_FONT_CLICK";
    public static final String SETTING_FONT_COMPLETE = "SETTING_FONT_COMPLETE";

    public static final String SETTING_CLICK_CATEGORY_CONVENIENCE = "SETTING_CLICK_CATEGORY_CONVENIENCE";
    public static final String SETTING_CLICK_CATEGORY_LOCK = "SETTING_CLICK_CATEGORY_LOCK";
    public static final String SETTING_CLICK_CATEGORY_DISPLAY = "SETTING_CLICK_CATEGORY_DISPLAY";

    public static final String SCREEN_OFF = "SCREEN_OFF";

    /**
     * Unlike most names here it is not final, so it can be reassigned at runtime.
     */
    public static String DAU = "dau_open";

    /**
     * These are lower-case values for the value argument of writeLog. For example,
     * SETTING_LOCK_SCREEN_ENABLE with on gives locale events ending in _on, because only the
     * locale codes are upper-cased.
     */
    public static String ENABLE_ON = "on";
    public static String ENABLE_OFF = "off";
    /**
     * Passed to writeLog with one of the lower-case method values below. The method is sent only
     * as the value parameter, because this item is not one of the three whose value goes into the
     * locale event names.
     */
    public static final String SCREEN_LOCK_METHOD = "SCREEN_LOCK_METHOD";
    public static final String SCREEN_LOCK_METHOD_CLOSE = "close";
    public static final String SCREEN_LOCK_METHOD_BUTTON = "button";
    public static final String SCREEN_LOCK_METHOD_PASSWORD = "password";
    public static final String SCREEN_LOCK_METHOD_PATTERN = "pattern";

    /**
     * Static accessor used by the logging thread. It returns null when analytics was off at
     * construction.
     */
    public static FirebaseAnalytics getFirebaseAnalytics(FirebaseAnalyticsHelper firebaseAnalyticsHelper) {
        return firebaseAnalyticsHelper.mFirebaseAnalytics;
    }
}
