/*
 * Finishes the one-time notification-settings setup once remote configuration has loaded. It
 * chooses a notify type from remote config and adds it to the ContentValues that
 * WeatherSettingDb.initializeNotifySetting prepared, which already hold isSound. It then inserts
 * that row through the database handle it was given, so the settings row exists only after
 * onComplete has run.
 */
package app.weather

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lantatix.analytics.ABTestManager
import com.lantatix.analytics.ConfigOnCompleteListener

class NotifySettingInitListener(
    private val values: ContentValues,
    private val db: SQLiteDatabase,
    private val weatherSettingDb: WeatherSettingDb
) : ConfigOnCompleteListener {

    override fun onComplete(isSuccess: Boolean) {

        val notificationKey: String? = ABTestManager.getInstance().getRemoteConfig("weather_noti_enabled")
        if (notificationKey != null) {
            // A non-null weather_noti_enabled sets the newUserNotifyAB preference, which
            // updateSettingType later checks before it logs a type change.
            AppPreferences.getInstance(weatherSettingDb.context).getPreferencesEditor().putBoolean("newUserNotifyAB", true).apply()
            if (notificationKey == "specific") {
                values.put("notifyType", WeatherSettingDb.WEATHER_NOTIFY_TYPE_SPECIFIC_DATE)
            } else if (notificationKey == "every") {
                values.put("notifyType", WeatherSettingDb.WEATHER_NOTIFY_TYPE_EVERYDAY)
            }
        } else {
            val noti: String? = ABTestManager.getInstance().getRemoteConfig("weather_noti_decide")
            if (noti != null) {
                if (noti == "specific") {
                    values.put("notifyType", WeatherSettingDb.WEATHER_NOTIFY_TYPE_SPECIFIC_DATE)
                } else if (noti == "every") {
                    values.put("notifyType", WeatherSettingDb.WEATHER_NOTIFY_TYPE_EVERYDAY)
                }
            } else {
                // If neither key is present, the type defaults to specific-date. An unrecognised
                // value in either key leaves notifyType unset.
                values.put("notifyType", WeatherSettingDb.WEATHER_NOTIFY_TYPE_SPECIFIC_DATE)
            }
        }
        db.insert(weatherSettingDb.notifySettingTable, null, values)
    }
}
