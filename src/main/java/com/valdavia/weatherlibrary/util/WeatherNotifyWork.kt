/*
 * A background worker fetches a weather notification for one stored place, posts it as a system
 * notification, and may schedule its own next run. doWork reads the place key, hour and minute
 * from the input data, then runs getNotificationData on the IO dispatcher. That method loads the
 * place, builds a JSON request, runs the forecast call in a blocking way and passes the response
 * into an inline Retrofit callback. The callback sets the title, text, icon and summary-type
 * fields, swaps placeholder keys for values, calls showNotification, which reads those fields, and
 * stores the response. getNotificationData also assigns the manager, database and utility fields,
 * so it must run before createBuilder or showNotification.
 */
package com.valdavia.weatherlibrary.util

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
import com.lantatix.analytics.ABTestManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.data.WeatherNotification
import app.model.DetailWeatherData
import app.model.NotifyItem
import app.model.PlaceData
import app.weather.AnalyticsLogger
import app.weather.AppPreferences
import app.weather.NotifyScheduler
import app.weather.WeatherApiClient
import app.weather.WeatherDbHelper
import app.weather.WeatherSettingDb
import app.weather.WeatherUtil
import database.SettingsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Each run keeps its state in instance fields. The callback in getNotificationData writes them,
 * and showNotification reads them afterwards in the same run.
 */
class WeatherNotifyWork(context: Context, workerParams: WorkerParameters): CoroutineWorker( context, workerParams ) {

    /**
     * This is assigned only in getNotificationData; createBuilder uses it on Oreo and above to
     * register the channel.
     */
    private lateinit var notificationManager: NotificationManager
    private lateinit var weatherUtil: WeatherUtil
    private var placeDatabase: WeatherDbHelper? = null

    /**
     * This stays null when the place lookup finds nothing; then no request is made and doWork
     * still reports success.
     */
    private var currentPlace: PlaceData? = null

    /**
     * The server sends this status code; showNotification passes it to getSkyImageResInt to pick
     * the large icon.
     */
    private var statusIcon = 0
    private var summaryType = 0
    var mContentTitle: String? = null
    var mContentText: String? = null

    /**
     * Android keeps a channel's sound and vibration fixed once the channel exists, so a sound
     * toggle can only take effect by switching between two channel IDs.
     */
    private fun getChannelId( enableSound: Boolean ): String{
        return if( enableSound ) channelAll else channelNone
    }
    private val channelAll: String = "CHANNEL_NOTI_ALL"
    private val channelNone: String = "CHANNEL_NOTI_NONE"

    /**
     * 향후 알림을 띄우려면 NotificationChannel이 필요
     * Create a channel With NotificationManager
     */
    private fun createBuilder( context: Context, enableSound: Boolean): NotificationCompat.Builder?{

        // This stays null if anything below throws, and showNotification then posts nothing.
        var builder: NotificationCompat.Builder? = null

        try {

            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
                // 오레오 미만 버전일 때는 Channel이 필요 없음.
                builder = NotificationCompat.Builder( context )

            } else {
                // 오레오 이상 버전일 때는 Channel이 필요함.
                val channelID = getChannelId( enableSound )

                builder = NotificationCompat.Builder( context, channelID )
                // Creating a channel whose ID already exists does not reset its sound or
                // vibration, so only the first creation of each ID sets them.
                val channel = NotificationChannel( channelID, context.applicationInfo.name, NotificationManager.IMPORTANCE_DEFAULT )
                channel.setShowBadge( false )

                // 사운드 켜진 채널
                if ( channelID.equals( channelAll ) ) {
                    channel.enableVibration( true )
                    channel.setSound( Settings.System.DEFAULT_NOTIFICATION_URI, null )

                } else {
                    // 사운드 꺼진 채널
                    channel.enableVibration( false )
                    channel.setSound( null, null )
                }

                // This runs on every build, so the channel exists before the builder's
                // notification is posted.
                notificationManager.createNotificationChannel( channel )
            }

        } catch ( e: Exception ) {
            LogUtil.printStackTrace( e )
        }

        return builder
    }

    private fun showNotification(){

        // The sound flag is read once and used twice: to choose the channel on Oreo and above, and
        // to set notification defaults below Oreo.
        val enableSound = WeatherSettingDb.getInstance( applicationContext ).isSound()

        val builder = this.createBuilder( applicationContext, enableSound )
        val notifyType = WeatherSettingDb.getInstance( applicationContext ).getNotifyType()

        if ( builder != null ) {

            // With auto-cancel the notification is dismissed when tapped, and not ongoing means
            // the user can swipe it away.
            builder.setAutoCancel( true )
            builder.setOngoing( false )
            builder.setGroup("notifyGroupWeather")
            builder.setGroupSummary(false)
            builder.setSmallIcon( R.drawable.fassdk_weather_statusbar_icon )

            builder.setContentTitle( mContentTitle )
            builder.setContentText( mContentText )

            // The big-text style lets the full body show when the notification is expanded, rather
            // than being cut off at one line.
            val bigTextStyle = NotificationCompat.BigTextStyle( builder )
            bigTextStyle.bigText( mContentText )
            builder.setStyle( bigTextStyle )

            // 알림 큰 아이콘을 날씨 Drawable로 설정
            builder.setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources,
                    weatherUtil.getSkyImageResInt( applicationContext, false, true, false, statusIcon, -1, SettingsDatabase.getDatabase(applicationContext).isSystemDarkMode()  )
                )
            )

            // A worker has no activity of its own, so NEW_TASK is needed to start one; CLEAR_TASK
            // makes the activity open in a fresh task.
            val notificationIntent = Intent( applicationContext, WeatherContentsActivity::class.java )
            notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            notificationIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK )

            // summaryType에 따라 이동할 화면 위치를 전달
            when( summaryType ){
                // Summary type 5 maps to scroll target 1 and 6 maps to 2; any other value,
                // including the default 0, opens at position 0.
                5 -> notificationIntent.putExtra("ScrollToView", 1)
                6 -> notificationIntent.putExtra("ScrollToView", 2)
                else -> notificationIntent.putExtra("ScrollToView", 0)
            }

            // panel의 지역에 대한 위치 데이터를 전달
            try {
                // The page position is added only when both the place and its key are non-null.
                currentPlace?.let { place ->
                    place.key?.let { key ->
                        notificationIntent.putExtra( "selectedPagePosition", placeDatabase?.getPlacePosition( key ) )
                    }
                }

            } catch ( e: Exception ) {
                LogUtil.printStackTrace( e )
            }

            // The activity receives the notify type read from settings, the same value used for
            // the analytics branch below.
            notificationIntent.putExtra("notifyClickType", notifyType)

            // The fixed request code 0 and FLAG_UPDATE_CURRENT make each run reuse the same
            // PendingIntent and overwrite its extras; Android 12 and later require a mutability
            // flag to be stated.
            val intent = PendingIntent.getActivity( applicationContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE )
            builder.setContentIntent( intent )

            val notification = builder.build()

            // Sound type
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
                // Below Oreo there are no channels, so sound is turned on through the
                // notification's defaults bit mask instead.
                if ( enableSound ) notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
            }

            // A fixed ID means each run replaces the earlier weather notification instead of
            // adding another one.
            notificationManager.notify( 947351, notification )

            // Types 0 and 1 each log their own show event. The extra A/B event is logged only when
            // the newUserNotifyAB preference is true and the remote config value equals the string
            // checked in that branch.
            when( notifyType ) {
                0 -> {
                    AnalyticsLogger(applicationContext).writeLog( "SHOW_NOTIFICATION_EVERYDAY", null )
                    if( AppPreferences.getInstance( applicationContext ).getPreferences().getBoolean( "newUserNotifyAB", false ) && ABTestManager.getInstance().getRemoteConfig( "weather_noti_enabled" ) == "specific" ) {
                        AnalyticsLogger(applicationContext).writeLog( "SHOW_NOTIFICATION_SPECIFIC_AB", null )
                    }
                }
                1 -> {
                    AnalyticsLogger(applicationContext).writeLog( "SHOW_NOTIFICATION_SPECIFIC_DATE", null )
                    if( AppPreferences.getInstance( applicationContext ).getPreferences().getBoolean( "newUserNotifyAB", false ) && ABTestManager.getInstance().getRemoteConfig( "weather_noti_enabled" ) == "every" ) {
                        AnalyticsLogger(applicationContext).writeLog( "SHOW_NOTIFICATION_EVERYDAY_AB", null )
                    }
                }
            }
        }
    }

    override suspend fun doWork(): ListenableWorker.Result {

        // work manager 파라미터 수신
        var placeKey = "curPlaceKey"
        // -1 marks hour or minute as absent; the finally block treats it that way.
        var showHour = -1
        var showMinute = -1

        try {

            // Without a placeKey input the literal key "curPlaceKey" is used.
            val disposable = inputData.getString("placeKey") ?: placeKey
            placeKey = disposable

            showHour = inputData.getInt( "hour", -1 )
            showMinute = inputData.getInt( "minute", -1 )

            // The request is made with a blocking execute(), so it is moved onto the IO
            // dispatcher.
            withContext( Dispatchers.IO ) {
                getNotificationData( placeKey )
            }

        } catch ( e: Exception ) {
            LogUtil.printStackTrace( e )
            // A failed fetch asks WorkManager to run this worker again; that run queues the next
            // worker, so this one queues none.
            showHour = -1
            return ListenableWorker.Result.retry()

        } finally {

            // Rescheduling runs in finally; it is skipped when either hour or minute is -1: not
            // passed, or a failed fetch that WorkManager runs again.
            if ( showHour != -1 && showMinute != -1 ) {

                // The next run is queued only while settings still report this place and time as
                // active; a turned-off schedule therefore ends the chain here.
                if ( WeatherSettingDb.getInstance( applicationContext ).checkActivateNotify( placeKey, showHour, showMinute ) ) {

                    // 다음 알림 worker를 다시 생성함
                    val notifyData = NotifyItem(-1,
                            placeKey, showHour, showMinute, true )

                    // The NotifyItem carries -1 as its first argument and true as its last,
                    // together with the same place key, hour and minute.
                    val notifyScheduler = NotifyScheduler()
                    notifyScheduler.enqueueWorkManager( applicationContext, notifyData )
                }
            }
        }

        // Success is returned even when no place was found or no notification was posted; only an
        // exception thrown from the fetch leads to a retry.
        return ListenableWorker.Result.success()
    }

    fun getNotificationData(placeKey: String ) {

        // These three fields are set here on every run and are needed later by the callback and
        // showNotification.
        notificationManager = applicationContext.getSystemService( Context.NOTIFICATION_SERVICE ) as NotificationManager
        placeDatabase = WeatherDbHelper.getInstance( applicationContext )
        weatherUtil = WeatherUtil.getInstance()

        // A null lookup leaves currentPlace as it was; in a fresh worker instance that is null, so
        // the block below is skipped.
        placeDatabase?.getPlaceData( placeKey )?.let { currentPlace = it }

        currentPlace?.let { place ->

            val requestObj = JsonObject()
            requestObj.addProperty("appKey", ConfigManager.getInstance(applicationContext).appKey)
            // The scope is a one-element JSON array, ["NOTIFICATION"], built through Gson from a
            // list.
            requestObj.add("scope", Gson().toJsonTree( arrayListOf( "NOTIFICATION" ) ).asJsonArray)
            requestObj.addProperty("lat", place.latitude )
            requestObj.addProperty("lng", place.longitude )
            // Language and country come from the device's default locale at run time, so the text
            // follows the current system language.
            requestObj.addProperty("langCode", Locale.getDefault().language)
            requestObj.addProperty("countryCode", Locale.getDefault().country)
            requestObj.addProperty("os", "AOS")

            try {
                // If reading favorites fails, only the fvrIndices field is left out and the
                // request still goes ahead.
                val indicesFavorites = WeatherSettingDb.getInstance( applicationContext ).getIndicesIndexFavorites()
                if ( indicesFavorites.isNotEmpty() ) {
                    val favCodes = java.util.ArrayList< String?>()
                    // Each favorite is unpacked, and its second component is sent as the index
                    // code.
                    for ( ( _, indexId ) in indicesFavorites ) favCodes.add( indexId )
                    requestObj.add("fvrIndices", Gson().toJsonTree( favCodes ).asJsonArray)
                }

            } catch ( e: Exception ) {
                LogUtil.printStackTrace( e )
            }

            // The call is only built here; execute() on the last line sends it.
            val call = WeatherApiClient.getInstance().service.getDetailWeatherForecastGlobal( requestObj )

            // The call runs synchronously on this worker thread, so doWork() waits for the response;
            // a network failure throws out of execute() and reaches doWork's catch.
            val callback = object : Callback<DetailWeatherData> {
                override fun onResponse(call: Call<DetailWeatherData>, response: Response<DetailWeatherData>) {

                    try {
                        // A non-2xx status or an empty body skips both the notification and the
                        // database write.
                        if ( response.isSuccessful && response.body() != null) {

                            val data = response.body()

                            val gson = Gson()
                            var notifyData: WeatherNotification? = null
                            val disposable = data?.notification
                            if (disposable != null) {
                                // The notification element is parsed into a WeatherNotification
                                // with Gson through a TypeToken.
                                val itemType = object : TypeToken<WeatherNotification>() {}.type
                                notifyData = gson.fromJson(disposable, itemType)
                            }

                            notifyData?.let { notification ->

                                try {
                                    // 기본 타입의 알림은 notifyType이 0일 때만 전달한다.
                                    if ( notification.isDefaultType && WeatherSettingDb.getInstance( applicationContext ).getNotifyType() != 0 ) {
                                        // This return leaves onResponse itself, because let is
                                        // inline, so the database write further down is skipped as
                                        // well.
                                        return
                                    }

                                } catch ( e: Exception ) {
                                    LogUtil.printStackTrace( e )
                                }

                                // These fields are set before the substitutions below, which work
                                // on the title and text stored here.
                                statusIcon = notification.weatherStatusIcon
                                mContentTitle = notification.title
                                mContentText = notification.body
                                summaryType = notification.summaryType

                                // Substitutions run in list order, and each one replaces every
                                // occurrence of its key in both title and text. A null title or
                                // body stays null.
                                for ( substitution in notification.substitutions ) {
                                    when ( substitution.type ) {
                                        "TEMPERATURE" -> {

                                            val weatherTemp = weatherUtil.getWeatherUnit(applicationContext, 0)
                                            // Celsius is rounded, so 21.6 becomes "22"; Fahrenheit
                                            // uses the value's default string form; any other unit
                                            // converts stringValue through convertWeatherUnit and
                                            // cuts off the fraction.
                                            val weatherTempString = when ( weatherTemp ) {
                                                applicationContext.getString(R.string.weatherlib_unit_setting_celsius ) -> substitution.value.celsius.roundToInt().toString()
                                                applicationContext.getString(R.string.weatherlib_unit_setting_fahrenheit ) -> substitution.value.fahrenheit.toString()
                                                else -> weatherUtil.convertWeatherUnit( applicationContext, 0, substitution.stringValue.toFloat() ).toInt().toString()
                                            }

                                            mContentTitle = mContentTitle?.replace(substitution.key, weatherTempString)
                                            mContentText = mContentText?.replace(substitution.key, weatherTempString)
                                        }
                                        "LOCATION" -> {
                                            // This case always replaces the literal "#{location}"
                                            // and ignores substitution.key. A null address throws,
                                            // the outer catch logs it, and nothing is posted.
                                            mContentTitle = mContentTitle?.replace("#{location}", place.address!! )
                                            mContentText = mContentText?.replace("#{location}", place.address!! )
                                        }
                                        "WEATHER_STATUS" -> {
                                            // stringValue must parse as an integer; if it does
                                            // not, the outer catch ends this response without
                                            // posting a notification.
                                            val weatherStateString = weatherUtil.getWeatherStateText( applicationContext, substitution.stringValue.toInt() )
                                            mContentTitle = mContentTitle?.replace(substitution.key, weatherStateString)
                                            mContentText = mContentText?.replace(substitution.key, weatherStateString)
                                        }
                                        "WIND_SPEED" -> {

                                            // Unit index 1 is passed for wind speed and index 2
                                            // for precipitation; convertWeatherUnitText returns
                                            // the formatted text.
                                            val weatherWindSpeedString = weatherUtil.convertWeatherUnitText( applicationContext, 1, substitution.stringValue.toFloat() )
                                            mContentTitle = mContentTitle?.replace(substitution.key, weatherWindSpeedString)
                                            mContentText = mContentText?.replace(substitution.key, weatherWindSpeedString)
                                        }
                                        "PRECIPITATION" -> {

                                            val weatherPrecipitationString = weatherUtil.convertWeatherUnitText( applicationContext, 2, substitution.stringValue.toFloat() )
                                            mContentTitle = mContentTitle?.replace(substitution.key, weatherPrecipitationString)
                                            mContentText = mContentText?.replace(substitution.key, weatherPrecipitationString)
                                        }
                                        else -> {
                                            // Unknown types insert the raw string value without
                                            // any unit conversion.
                                            mContentTitle = mContentTitle?.replace(substitution.key, substitution.stringValue)
                                            mContentText = mContentText?.replace(substitution.key, substitution.stringValue)
                                        }
                                    }
                                }

                                // This posts the notification using the fields filled above.
                                showNotification()
                            }

                            data?.let { weatherData->
                                try {
                                    // The response is stored even when it has no notification
                                    // element. Errors as well as exceptions are caught, so a
                                    // failed write never stops the worker.
                                    placeDatabase?.insertScreenWeatherData( placeKey, weatherData, -1, -1, null );
                                } catch ( e: java.lang.Exception ) {
                                    LogUtil.printStackTrace( e )
                                } catch ( e: Error ) {
                                    LogUtil.printStackTrace( e )
                                }
                            }
                        }
                    } catch ( e: Exception ) {
                        LogUtil.printStackTrace( e )
                    }
                }

                override fun onFailure(call: Call<DetailWeatherData>, throwable: Throwable) {
                    LogUtil.printStackTrace( throwable )
                }
            }
            // onResponse catches its own errors, so only exceptions from execute() reach doWork
            // and trigger a retry.
            callback.onResponse( call, call.execute() )
        }
    }
}
