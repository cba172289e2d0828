/*
 * Sends named analytics events through one gate: callers pass one of the string constants below as
 * the key, plus an optional value, to writeLog. writeLog forwards the pair to
 * FirebaseAnalyticsHelper only when AppSettings reports isFirstScreenWeatherApp as true. Both the
 * settings object and the helper are fetched from their getInstance methods on every call, using
 * the stored context, so the class keeps no state beyond that context. Any Exception raised while
 * reading the setting or writing the event is logged and swallowed.
 */
package app.weather

import android.content.Context
import config.AppSettings
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.LogUtil

/**
 * The context is held for as long as the logger lives and is handed to both getInstance calls on
 * each writeLog.
 */
class AnalyticsLogger(private val context: Context) {

    companion object {
        /**
         * writeLog passes on the string value, not the constant's name. Editing a value changes
         * the event name that gets recorded, while renaming a constant does not.
         */
        const val START_MAP_AIRFLOW = "START_MAP_AIRFLOW"
        const val START_MAP_FINE_DUST = "START_MAP_FINE_DUST"
        const val START_MAP_WEATHER = "START_MAP_WEATHER"

        /**
         * The companion does no lookup or validation, so writeLog accepts any key string,
         * including ones not declared here.
         */
        const val OPEN_ADD_REGION:String = "OPEN_ADD_REGION" // 위치 추가 로그
        const val CHANGE_NOTIFICATION_TYPE_AB: String = "CHANGE_NOTIFICATION_TYPE_AB" // 날씨알림 유형 변경
        const val CLICK_CLOTHING : String = "CLICK_CLOTHING"
        const val CLICK_MINUTECAST : String = "CLICK_MINUTECAST"

        const val OPEN_ADD_REGION_SIDE_MENU:String = "OPEN_ADD_REGION_SIDE_MENU"
                const val LOCAL_SEARCH_MAP:String = "LOCAL_SEARCH_MAP" // 지도에서 위치 찾기 로그
        const val LOCAL_ADD_MAP:String = "LOCAL_ADD_MAP"
        const val CLICK_NOTIFY_LOCATION_ADD_BTN:String = "CLICK_NOTIFY_LOCATION_ADD_BTN" // 알림 위치 추가 로그

        /**
         * The OK and CANCEL clicks are recorded under separate keys rather than under one key with
         * different values.
         */
        const val SHOW_SCREEN_NO_LOCATION: String = "SHOW_SCREEN_NO_LOCATION"
        const val SHOW_GOOGLE_LOCATION_SERVICES: String = "SHOW_GOOGLE_LOCATION_SERVICES"
        const val CLICK_GOOGLE_LOCATION_SERVICES_OK: String = "CLICK_GOOGLE_LOCATION_SERVICES_OK"
        const val CLICK_GOOGLE_LOCATION_SERVICES_CANCEL: String = "CLICK_GOOGLE_LOCATION_SERVICES_CANCEL"
        const val CLICK_PLACE_LOCATION_OFF_BTN: String = "CLICK_PLACE_LOCATION_OFF_BTN"
        const val SHOW_APP_SETTINGS_PERMISSION: String = "SHOW_APP_SETTINGS_PERMISSION"
        const val CLICK_APP_SETTINGS_PERMISSION: String = " CLICK_APP_SETTINGS_PERMISSION"

        /**
         * Names ending in _AB are distinct strings from their counterparts without the suffix, so
         * the two are recorded as separate events.
         */
        const val CLICK_SCREEN_NO_LOCATION : String = "CLICK_SCREEN_NO_LOCATION"
        const val CLICK_SCREEN_CENTER : String = "CLICK_SCREEN_CENTER"
        const val CLICK_WEATHER_REPORT_SCREEN : String = "CLICK_WEATHER_REPORT_SCREEN"
        const val CLICK_PAST_WEATHER_PREV_BTN_YEAR : String = "CLICK_PAST_WEATHER_PREV_BTN_YEAR"
        const val CLICK_PAST_WEATHER_PREV_BTN_MONTH : String = "CLICK_PAST_WEATHER_PREV_BTN_MONTH"
        const val CLICK_CLOTHING_TIME_TAB : String = "CLICK_CLOTHING_TIME_TAB"
        const val CLICK_WEATHER_REPORT_DETAIL : String = "CLICK_WEATHER_REPORT_DETAIL"
        const val WEATHER_SHARE_SCREEN_SHARE : String = "WEATHER_SHARE_SCREEN_SHARE"
        const val WEATHER_SHARE_SCREEN_SAVE : String = "WEATHER_SHARE_SCREEN_SAVE"
        const val WEATHER_SHARE_DETAIL_SHARE : String = "WEATHER_SHARE_DETAIL_SHARE"
        const val WEATHER_SHARE_DETAIL_SAVE : String = "WEATHER_SHARE_DETAIL_SAVE"
        const val CLICK_NOTIFICATION_EVERYDAY : String = "CLICK_NOTIFICATION_EVERYDAY"
        const val CLICK_NOTIFICATION_SPECIFIC_DATE : String = "CLICK_NOTIFICATION_SPECIFIC_DATE"
        const val CLICK_NOTIFICATION_EVERYDAY_AB : String = "CLICK_NOTIFICATION_EVERYDAY_AB"
        const val CLICK_NOTIFICATION_SPECIFIC_AB : String = "CLICK_NOTIFICATION_SPECIFIC_AB"
        const val START_ACTIVITY_WEATHER_DETAIL : String = "START_ACTIVITY_WEATHER_DETAIL"
        const val SCROLL_TO_CLOTHING_BOTTOM : String = "SCROLL_TO_CLOTHING_BOTTOM"
        const val START_NATIONWIDE_WEATHER_DETAIL : String = "START_NATIONWIDE_WEATHER_DETAIL"
        const val SHOW_PAST_WEATHER: String = "SHOW_PAST_WEATHER"
        const val START_ACTIVITY_NOTIFICATION_EVERYDAY_AB : String = "START_ACTIVITY_NOTIFICATION_EVERYDAY_AB"
        const val START_ACTIVITY_NOTIFICATION_SPECIFIC_AB : String = "START_ACTIVITY_NOTIFICATION_SPECIFIC_AB"
        const val SHOW_NOTIFICATION_EVERYDAY_AB : String = "SHOW_NOTIFICATION_EVERYDAY_AB"
        const val SHOW_NOTIFICATION_EVERYDAY : String = "SHOW_NOTIFICATION_EVERYDAY"
        const val SHOW_NOTIFICATION_SPECIFIC_AB : String = "SHOW_NOTIFICATION_SPECIFIC_AB"
        const val SHOW_MIDDLE_AD_VIEW : String = "SHOW_MIDDLE_AD_VIEW"
        const val SELECT_DARK_MODE_DIALOG_LIGTH : String = "SELECT_DARK_MODE_DIALOG_LIGTH"
        const val SELECT_DARK_MODE_DIALOG_DARK : String = "SELECT_DARK_MODE_DIALOG_DARK"
        const val SELECT_SHORT_TAB_WEATHER : String = "SELECT_SHORT_TAB_WEATHER"
        const val SELECT_SHORT_TAB_HUMIDITY : String = "SELECT_SHORT_TAB_HUMIDITY"
        const val SELECT_SHORT_TAB_WIND : String = "SELECT_SHORT_TAB_WIND"
        const val SELECT_AIRFLOW_TAB_NOW : String = "SELECT_AIRFLOW_TAB_NOW"
        const val SELECT_AIRFLOW_TAB_2DAY : String = "SELECT_AIRFLOW_TAB_2DAY"
        const val SELECT_AIRFLOW_TAB_5DAY : String = "SELECT_AIRFLOW_TAB_5DAY"

        /**
         * Toggles and unit choices are encoded in the key itself through ON/OFF pairs or one key
         * per option, so writeLog's value can stay null for them.
         */
        const val SETTING_YESTERDAY_SHORT_ON : String = "SETTING_YESTERDAY_SHORT_ON"
        const val SETTING_YESTERDAY_SHORT_OFF : String = "SETTING_YESTERDAY_SHORT_OFF"
        const val SETTING_CLICK_WEATHER_NOTIFY : String = "SETTING_CLICK_WEATHER_NOTIFY"
        const val SETTING_NOTIFY_USER_LOCATION_ADD : String = "SETTING_NOTIFY_USER_LOCATION_ADD"
        const val SETTING_NOTIFY_LIST_ITEM_ON : String = "SETTING_NOTIFY_LIST_ITEM_ON"
        const val SETTING_NOTIFY_LIST_ITEM_OFF : String = "SETTING_NOTIFY_LIST_ITEM_OFF"
        const val SETTING_NOTIFY_LIST_ITEM_DELETE : String = "SETTING_NOTIFY_LIST_ITEM_DELETE"
        const val SETTING_NOTIFY_EVERYDAY : String  = "SETTING_NOTIFY_EVERYDAY"
        const val SETTING_NOTIFY_SPECIFIC_DATE : String  = "SETTING_NOTIFY_SPECIFIC_DATE"
        const val SETTING_NOTIFY_ADD : String  = "SETTING_NOTIFY_ADD"
        const val SETTING_NOTIFY_SOUND_VIBRATION_ON = "SETTING_NOTIFY_SOUND_VIBRATION_ON"
        const val SETTING_NOTIFY_SOUND_VIBRATION_OFF = "SETTING_NOTIFY_SOUND_VIBRATION_OFF"

        /**
         * Unlike the unit settings, this setting has no per-option keys, so the chosen option can
         * only be told apart through writeLog's value argument.
         */
        const val SETTING_DUST_TYPE : String = "SETTING_DUST_TYPE"

        /**
         * These are lower-case and camel-case strings rather than event names, and writeLog
         * accepts any string as its value.
         */
        const val DUST_TYPE_WHO : String = "who"
        const val DUST_TYPE_ME : String = "ministryOfEnvironment"

        const val SETTING_WEATHER_UNIT_CELSIUS : String = "SETTING_WEATHER_UNIT_CELSIUS"
        const val SETTING_WEATHER_UNIT_FAHRENHEIT : String = "SETTING_WEATHER_UNIT_FAHRENHEIT"
        const val SETTING_SPEED_UNIT_MPS : String = "SETTING_SPEED_UNIT_MPS"
        const val SETTING_SPEED_UNIT_KPH : String = "SETTING_SPEED_UNIT_KPH"
        const val SETTING_SPEED_UNIT_MPH : String = "SETTING_SPEED_UNIT_MPH"
        const val SETTING_SPEED_UNIT_KTS : String = "SETTING_SPEED_UNIT_KTS"
        const val SETTING_PRESSURE_UNIT_HPA : String = "SETTING_PRESSURE_UNIT_HPA"
        const val SETTING_PRESSURE_UNIT_MB : String = "SETTING_PRESSURE_UNIT_MB"
        const val SETTING_PRESSURE_UNIT_INCH : String = "SETTING_PRESSURE_UNIT_INCH"
        const val SETTING_PRESSURE_UNIT_MM : String = "SETTING_PRESSURE_UNIT_MM"
        const val SETTING_PRESSURE_UNIT_MMHG : String = "SETTING_PRESSURE_UNIT_MMHG"
        const val SETTING_PRECIP_UNIT_MM : String = "SETTING_PRECIP_UNIT_MM"
        const val SETTING_PRECIP_UNIT_INCH : String = "SETTING_PRECIP_UNIT_INCH"
        const val SETTING_VISIBILITY_UNIT_KM : String = "SETTING_VISIBILITY_UNIT_KM"
        const val SETTING_VISIBILITY_UNIT_MILE : String = "SETTING_VISIBILITY_UNIT_MILE"

        const val SHOW_NOTIFICATION_SPECIFIC_DATE: String = "SHOW_NOTIFICATION_SPECIFIC_DATE"
    }


    /**
     * Both parameters are nullable and are passed on unchanged.
     */
    fun writeLog(key: String?, value: String?) {
        try {
            // This is fetched inside the try, so a failure to obtain the settings is caught and
            // logged like any other error.
            val appSettings = AppSettings.getInstance(context)

            // When this returns false, the event is dropped without any log line. Missing events
            // should therefore be checked against this setting first.
            if(appSettings.isFirstScreenWeatherApp()){
                FirebaseAnalyticsHelper.getInstance(context).writeLog(key, value)
            }

        } catch (e: Exception) {
            // The error is printed and not rethrown, so a failed write gives the caller no signal.
            LogUtil.printStackTrace(e)
        }
    }
}
