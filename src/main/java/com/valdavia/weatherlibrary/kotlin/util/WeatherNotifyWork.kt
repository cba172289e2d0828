/*
 * Runs as a background worker that looks up a stored place, requests its forecast, fills a
 * notification template from the response, shows it, saves the response locally, and then
 * re-enqueues itself for the same key and time. doWork reads the input data and runs
 * getNotificationData on the IO dispatcher. getNotificationData executes the request synchronously
 * and passes the result to an inline callback. That callback substitutes values into mContentTitle
 * and mContentText and then calls showNotification, which builds the notification through
 * createNotificationBuilder. Fields set in getNotificationData, including the lateinit
 * notificationManager and weatherUtil, must be assigned before showNotification runs.
 */
package com.valdavia.weatherlibrary.kotlin.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import b9.AppLogger
import b9.WeatherApiManager
import b9.WeatherDBManager
import b9.WeatherUtil
import database.SettingsDatabase as AppDatabase
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.kotlin.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.kotlin.model.WeatherNotificationModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import q8.PlaceData
import q8.WeatherForecastResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import y8.WeatherNotifyData
import z8.IndicesFavoritesManager
import z8.NotifyScheduler
import java.util.Locale
import kotlin.math.roundToInt

class WeatherNotifyWork(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    /**
     * Assigned only in getNotificationData, so createNotificationBuilder and showNotification
     * depend on that method having run first.
     */
    private lateinit var notificationManager: NotificationManager
    private var placeDataManager: WeatherDBManager? = null
    /**
     * Keeps the last place found by key; if the lookup returns null, this stays null on a fresh
     * worker and no request is sent.
     */
    private var currentPlace: PlaceData? = null

    private lateinit var weatherUtil: WeatherUtil

    private val channelAll = "CHANNEL_NOTI_ALL"
    private val channelNone = "CHANNEL_NOTI_NONE"


    /**
     * Both values are copied from the parsed model in onResponse and read in showNotification for
     * the large icon and the scroll target extra.
     */
    private var weatherStatusIcon = 0
    private var summaryType = 0
    /**
     * These start as the template title and body and are then rewritten in place, once for each
     * substitution.
     */
    var mContentTitle: String? = null
    var mContentText: String? = null


    /**
     * Falls back to "curPlaceKey" when the input has no placeKey; hour and minute stay -1 when
     * absent, which turns off rescheduling.
     */
    override suspend fun doWork(): ListenableWorker.Result {
        var placeKey = "curPlaceKey"
        var hour = -1
        var minute = -1
        try {
            inputData.getString("placeKey")?.let {
                placeKey = it
            }
            hour = inputData.getInt("hour", -1)
            minute = inputData.getInt("minute", -1)

            // Runs on the IO dispatcher because the network call and the database writes below
            // block the thread.
            withContext(Dispatchers.IO) {
                getNotificationData(placeKey)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            // result unused: the work still ends as success
            ListenableWorker.Result.retry()
        } finally {
            // Runs in finally, so the next occurrence is enqueued whether the fetch succeeded or
            // threw.
            scheduleNotify(placeKey, hour, minute)
        }
        return ListenableWorker.Result.success()
    }

    /**
     * Register scheduling Task for notification
     *
     * @param placeKey String
     * @param hour Int
     * @param minute Int
     */
    private fun scheduleNotify(placeKey: String, hour: Int, minute: Int) {
        // Both values must be set, for example hour 8 and minute 30; if the manager or
        // checkActivateNotify gives null, nothing is enqueued.
        if (hour != -1 && minute != -1) {
            IndicesFavoritesManager.getInstance(applicationContext)?.checkActivateNotify(placeKey, hour, minute)?.let { flag ->
                if (flag) {
                    // Enqueued only when the check returns true, with the same key, hour and
                    // minute this run received.
                    NotifyScheduler().enqueueWorkManager(applicationContext, WeatherNotifyData(-1, placeKey, hour, minute, true))
                }
            }
        }
    }


    /**
     * Get Notification Data
     */
    fun getNotificationData(placeKey: String) {
        // Fetched on every call, which also initializes the lateinit fields the notification code
        // reads later.
        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        placeDataManager = WeatherDBManager.getInstance(applicationContext)
        weatherUtil = WeatherUtil.getInstance()

        placeDataManager?.getPlaceData(placeKey)?.let {
            currentPlace = it
        }

        currentPlace?.let { place ->
            val json = JsonObject()
            // The request body carries the app key, the NOTIFICATION scope, the coordinates, the
            // device locale's language and country, and the OS tag.
            json.addProperty("appKey", ConfigManager.getInstance(applicationContext).appKey)
            json.add("scope", Gson().toJsonTree(mutableListOf("NOTIFICATION")).asJsonArray)
            json.addProperty("lat", place.latitude)
            json.addProperty("lng", place.longitude)
            json.addProperty("langCode", Locale.getDefault().language)
            json.addProperty("countryCode", Locale.getDefault().country)
            json.addProperty("os", "AOS")

            try {
                // A failure while reading favorites only drops fvrIndices; the request is still
                // sent. The map keeps the second component of each entry.
                val fvrIndicesList = IndicesFavoritesManager.getInstance(applicationContext)?.getIndicesIndexFavorites() ?: listOf()
                if (fvrIndicesList.isNotEmpty()) {
                    json.add("fvrIndices", Gson().toJsonTree(fvrIndicesList.map { (_, indicesCode) -> indicesCode }).asJsonArray)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // retrofit
            val requestCall = WeatherApiManager.getInstance().service.getDetailWeatherForecastGlobal(json)
            // Executed synchronously below, so doWork waits for the response; exceptions inside the
            // callback are handled there and never reach doWork's catch.
            val callback = object : Callback<WeatherForecastResponse?> {
                // When the response is unsuccessful or its body is null, nothing happens: no
                // notification is shown and nothing is written to the database.
                override fun onResponse(call: Call<WeatherForecastResponse?>, response: Response<WeatherForecastResponse?>) {
                    try {
                        if (response.isSuccessful && response.body() != null) {
                            val weatherForecastResponse = response.body()

                            // The raw notification element is parsed with Gson; if it is null, no
                            // notification is shown, but the response is still saved below.
                            val notificationModel = weatherForecastResponse?.notification?.let { notification ->
                                Gson().fromJson<WeatherNotificationModel>(notification, object : TypeToken<WeatherNotificationModel>() {}.type)
                            }

                            notificationModel?.also {
                                try {
                                    // Default-type notifications are shown only for the every-day notify type
                                    if (it.isDefaultType) {
                                        val notifyType = IndicesFavoritesManager.getInstance(applicationContext)?.notifyType
                                        // A null notifyType lets the notification through. With
                                        // notifyType 1, this return leaves onResponse entirely, so
                                        // the database save below is skipped too.
                                        if (notifyType != null && notifyType != 0) {
                                            return
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                weatherStatusIcon = it.weatherStatusIcon
                                mContentTitle = it.title
                                mContentText = it.body
                                summaryType = it.summaryType
                                // Substitutions are applied in list order; each one replaces every
                                // occurrence of its key in both title and text.
                                it.substitutions.forEach { substitution ->
                                    var replaceData: String? = null
                                    when (substitution.type) {
                                        // 온도
                                        "TEMPERATURE" -> {
                                            // The unit setting is compared against the Celsius and
                                            // Fahrenheit label strings. Celsius is rounded (21.6
                                            // becomes "22"), Fahrenheit is printed as stored, and
                                            // any other setting converts stringValue.
                                            val unitIndex = weatherUtil.getWeatherUnit(applicationContext, 0)
                                            replaceData = when (unitIndex) {
                                                applicationContext.getString(R.string.weatherlib_unit_setting_celsius) -> {
                                                    substitution.value.celsius.roundToInt().toString()
                                                }
                                                applicationContext.getString(R.string.weatherlib_unit_setting_fahrenheit) -> {
                                                    substitution.value.fahrenheit.toString()
                                                }
                                                else -> {
                                                    // If the conversion returns null, replaceData stays
                                                    // null and the key is left unreplaced in the text.
                                                    weatherUtil.convertWeatherUnit(applicationContext, 0, substitution.stringValue.toFloat())?.toInt()?.toString()
                                                }
                                            }
                                        }
                                        "LOCATION" -> {
                                            // Replaces the literal "#{location}" directly with the
                                            // place address; replaceData stays null, so the
                                            // generic replacement below is skipped for this type.
                                            mContentTitle = mContentTitle?.replace("#{location}", place.address)
                                            mContentText = mContentText?.replace("#{location}", place.address)
                                        }
                                        // 풍속
                                        "WIND_SPEED" -> {
                                            // A stringValue that is not numeric makes toFloat
                                            // throw. That reaches the outer catch in onResponse,
                                            // which skips the remaining substitutions, the
                                            // notification and the database save.
                                            replaceData = weatherUtil.convertWeatherUnitText(applicationContext, 1, substitution.stringValue.toFloat())
                                        }
                                        // 날씨 상태
                                        "WEATHER_STATUS" -> {
                                            replaceData = weatherUtil.getWeatherStateText(applicationContext, substitution.stringValue.toInt())
                                        }
                                        // 강수량
                                        "PRECIPITATION" -> {
                                            replaceData = weatherUtil.convertWeatherUnitText(applicationContext, 2, substitution.stringValue.toFloat())
                                        }
                                        else -> {
                                            // Unrecognized types insert the raw stringValue
                                            // unchanged.
                                            replaceData = substitution.stringValue
                                        }
                                    }
                                    replaceData?.let { replaceStr ->
                                        mContentTitle = mContentTitle?.replace(substitution.key, replaceStr)
                                        mContentText = mContentText?.replace(substitution.key, replaceStr)
                                    }
                                }

                                // construct, show notification
                                showNotification()
                            }


                            // 스크린 api 결과 DB 저장
                            try {
                                // Stores the response under placeKey whether or not a notification
                                // was shown; Error is caught as well as Exception.
                                placeDataManager?.let { manager ->
                                    manager.insertScreenWeatherData(placeKey, weatherForecastResponse, -1, -1, null)
                                    manager.insertDetailWeatherData(weatherForecastResponse, placeKey, -1, -1)
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            } catch (e: Error) {
                                LogUtil.printStackTrace(e)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }

                override fun onFailure(call: Call<WeatherForecastResponse?>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                }
            }
            try {
                // execute blocks until the response arrives; any exception it throws is sent to
                // onFailure, which only logs it.
                callback.onResponse(requestCall, requestCall.execute())
            } catch (e: Exception) {
                callback.onFailure(requestCall, e)
            }
        }
    }


    /**
     * get notification Channel ID
     *
     * @param isSound Boolean
     * @return String
     */
    private fun getChannelId(isSound: Boolean): String {
        // With sound enabled the channel is "CHANNEL_NOTI_ALL"; otherwise it is
        // "CHANNEL_NOTI_NONE".
        return if (isSound) channelAll else channelNone
    }

    /**
     * On API 26 and later the channel is created or updated on every call. If channel setup fails,
     * the error is logged and the builder is still returned with that channel id. Before API 26, a
     * builder with no channel is returned.
     */
    private fun createNotificationBuilder(context: Context, isSound: Boolean): NotificationCompat.Builder? {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val strChannelId = getChannelId(isSound)
                val builder = NotificationCompat.Builder(context, strChannelId)
                try {
                    val mChannel = NotificationChannel(strChannelId, context.applicationInfo.name, NotificationManager.IMPORTANCE_DEFAULT)
                    mChannel.setShowBadge(false)

                    // The sound channel gets vibration and the default notification sound; the
                    // other channel gets neither.
                    if (strChannelId == channelAll) {
                        mChannel.enableVibration(true)
                        mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, null)
                    } else {
                        mChannel.enableVibration(false)
                        mChannel.setSound(null, null)
                    }

                    notificationManager.createNotificationChannel(mChannel)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                return builder
            }
            return NotificationCompat.Builder(context)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }


    /**
     * Show Notification
     */
    private fun showNotification() {
        // With no manager instance, the notification is treated as silent.
        val isSound = IndicesFavoritesManager.getInstance(applicationContext)?.isSound ?: false

        val builder = createNotificationBuilder(applicationContext, isSound)

        val notifyType = IndicesFavoritesManager.getInstance(applicationContext)?.notifyType

        builder?.also {
            it.setAutoCancel(true)
            it.setOngoing(false)
            it.setGroup("notifyGroupWeather")
            it.setGroupSummary(false)
            it.setSmallIcon(R.drawable.fassdk_weather_statusbar_icon)


            it.setContentTitle(mContentTitle)
            it.setContentText(mContentText)
            // The big text style shows the full body when the notification is expanded, instead of
            // one truncated line.
            it.setStyle(NotificationCompat.BigTextStyle(it).bigText(mContentText))


            // The large icon bitmap is chosen from weatherStatusIcon and the system dark mode
            // setting stored in the settings database.
            it.setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources,
                    weatherUtil.getSkyImageResInt(
                        applicationContext, false, true, false, weatherStatusIcon, -1,
                        AppDatabase.getDatabase(applicationContext).isSystemDarkMode()
                    )
                ))

            // NEW_TASK together with CLEAR_TASK opens the activity in a fresh task, clearing any
            // existing one.
            val contentIntent = Intent(applicationContext, WeatherContentsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // summaryType 5 maps to 1, 6 maps to 2, and any other value maps to 0.
                putExtra("ScrollToView", when (summaryType) {
                    5 -> {
                        1
                    }
                    6 -> {
                        2
                    }
                    else -> 0
                })
                try {
                    // If the position lookup fails, the error is logged and the extra is left out;
                    // the notification is still shown.
                    currentPlace?.key?.let { key ->
                        putExtra("selectedPagePosition", placeDataManager?.getPlacePosition(key))
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                notifyType?.let {
                    putExtra("notifyClickType", it)
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means each run reuses one PendingIntent and
            // replaces its extras with the latest ones.
            it.setContentIntent(
                PendingIntent.getActivity(
                    applicationContext,
                    0,
                    contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )

            val notification = it.build()

            // Before API 26 there are no channels, so sound is requested through the notification
            // defaults instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (isSound) notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
            }

            // The fixed id means a new notification replaces the previously shown one rather than
            // stacking next to it.
            notificationManager.notify(947351, notification)

            // A log event is written only for notifyType 0 or 1; null or any other value logs
            // nothing.
            when (notifyType) {
                0 -> {
                    AppLogger.getInstance(applicationContext).writeLog("SHOW_NOTIFICATION_EVERYDAY", null)
                }
                1 -> {
                    AppLogger.getInstance(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIFIC_DATE", null)
                }
                else -> {
                }
            }
        }
    }
}
