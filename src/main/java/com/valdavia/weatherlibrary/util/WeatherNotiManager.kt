/*
 * Keeps one shared instance that starts weather refreshes through WeatherLibraryManager and turns
 * the stored notification weather record into a WeatherNotiData for display. Both refresh methods
 * set refreshing first and only start when it is false, so a call made during a running refresh
 * does nothing and its listener is never invoked. forceUpdateWeatherData clears the flag in its
 * own callback, while updateWeatherNotiData relies on sendLocalBroadcast to clear it. Each refresh
 * copies isDefaultWho into defaultWho, which getWeatherNotiData later passes to the dust grade
 * calculation, so that value comes from the latest refresh and is false until one has started.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.model.WeatherData
import database.SettingsDatabase
import app.weather.listener.WeatherDataListener
import app.weather.listener.WeatherResponseListener
import app.weather.WeatherDbHelper
import app.weather.manager.WeatherLibraryManager
import app.weather.WeatherUtil
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.TNotificationManager
import com.valdavia.weatherlibrary.data.WeatherNotiData

/**
 * 날씨 알림 싱글톤
 */
class WeatherNotiManager {

    var refreshing: Boolean = false
    var defaultWho: Boolean = false

    companion object {
        /**
         * Volatile makes the assigned instance visible to other threads, so the unlocked first
         * read in getInstance can skip the lock once the instance exists.
         */
        @Volatile
        private var instance: WeatherNotiManager? = null

        /**
         * The null check is repeated inside synchronized, so two threads racing past the first
         * check still create only one instance.
         */
        @JvmStatic
        fun getInstance() = instance
            ?: synchronized(this) {
                instance ?: WeatherNotiManager().also { instance = it }
            }
    }


    /**
     * 최신 날씨 데이터를 받아오게 함
     */
    fun forceUpdateWeatherData(
        context: Context,
        listener: WeatherResponseListener
    ) {
        if (refreshing == false) {
            refreshing = true
            val manager =
                WeatherLibraryManager(
                    context,
                    false
                )
            defaultWho = manager.isDefaultWho()
            // The wrapper clears refreshing before forwarding the result, so the caller's listener
            // may start a new refresh from inside onResponse.
            manager.getForceWeatherData(object : WeatherResponseListener {
                override fun onResponse(success: Boolean) {
                    refreshing = false
                    listener.onResponse(success)
                }

            })
        }
    }


    /**
     * 최신 날씨 데이터를 업데이트 시킴
     */
    fun updateWeatherNotiData(context: Context) {
        if (refreshing == false) {
            refreshing = true
            val manager =
                WeatherLibraryManager(
                    context,
                    false
                )
            defaultWho = manager.isDefaultWho()
            manager.setOnWeatherDataListener(object : WeatherDataListener {
                override fun onResponse(result: Boolean, weatherResult: WeatherData?) {
                    // The result flag and data are ignored; success and failure both end in the
                    // same broadcast, which is also what resets refreshing.
                    sendLocalBroadcast(context)
                }

            })
            manager.getWeatherData(false)
        }
    }

    /**
     * Clears refreshing, notifies in-process receivers with the fixed action string, then asks
     * TNotificationManager to redraw the weather notification; a null context makes the !! below
     * throw before anything is sent, with refreshing already reset.
     */
    fun sendLocalBroadcast(context: Context?) {
        refreshing = false
        val intent = Intent("com.valdavia.weatherlibrary.ActionWeatherDataChange")
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

        TNotificationManager.updateWeatherNotification(context)
    }

    /**
     * 저장된 알림용 날씨 데이터로 알림 표시 데이터를 만듦
     */
    fun getWeatherNotiData(context: Context, designType: Int): WeatherNotiData? {
        // Reads the screen place key, address and the stored notification record for that key,
        // then fills temperatures, change text, dust or UV text and colours, and icon names;
        // without a record only address and errorCode are set. Only designType 1 turns on the V2
        // layout, the only one that uses dark colours and all four icon names.
        val designV2 = designType == 1
        val notiData = WeatherNotiData()
        var errorType = 0
        val weatherDBHelper = WeatherDbHelper.getInstance(context)
        var curPlaceKey = weatherDBHelper.getScreenPlaceKey()
        val strAddress = weatherDBHelper.getScreenAddress()

        if (!TextUtils.isEmpty(strAddress)) {
            notiData.address = strAddress
        }

        val rawData = weatherDBHelper.getNotiWeatherData(curPlaceKey)
        if (rawData != null) {
            val curTemp = rawData.curTemp // 현재 온도
            val minTemp = rawData.minTemp // 최저 기온
            val maxTemp = rawData.maxTemp // 최고 기온
            val tempChange = rawData.tempChange
            // 온도 오류 타입
            if (!(curTemp != -100f && minTemp != -100f && maxTemp != -100f)) {
                // Reached when at least one of the three temperatures equals -100, and inside it
                // values at or below -100 count as missing; for example cur -100, min -100, max 25
                // gives 1001, while cur 20, min 18, max -100 falls through to 3000.
                if (curTemp <= -100) {
                    if (minTemp <= -100 && maxTemp <= -100) {
                        errorType = 1003
                    } else if(minTemp <= -100) {
                        errorType = 1001
                    } else if(maxTemp <= -100) {
                        errorType = 1002
                    } else {
                        errorType = 1000;
                    }
                } else {
                    if(minTemp <= -100) {
                        errorType = if (maxTemp <= -100) {
                            2001
                        } else {
                            2000
                        }
                    } else {
                        errorType = 3000 // 정상적이지 않은 온도
                    }
                }
            } else {
                errorType = 0
            }

            // 우선 날씨 util
            val weatherUtil = WeatherUtil.getInstance()

            // 온도
            if (curTemp > -100) {
                // Each temperature above -100 is converted with unit type 0 and truncated toward
                // zero by toInt; a missing one keeps -100 as its value.
                notiData.curTemp = weatherUtil.convertWeatherUnit(context, 0, curTemp).toInt()
            } else {
                notiData.curTemp = -100
            }

            if (minTemp > -100) {
                notiData.minTemp = weatherUtil.convertWeatherUnit(context, 0, minTemp).toInt()
            } else {
                notiData.minTemp = -100
            }

            if (maxTemp > -100) {
                notiData.maxTemp = weatherUtil.convertWeatherUnit(context, 0, maxTemp).toInt()
            } else {
                notiData.maxTemp = -100
            }

            if (tempChange > -100) {
                // Current and previous temperature (curTemp minus tempChange) are each converted
                // and truncated before subtracting, so the difference is in the display unit;
                // converted values 68.9 and 62.6 become 68 and 62, giving 6 and the text1 string
                // with 6.
                var changedTemp = weatherUtil.convertWeatherUnit(context, 0, curTemp).toInt();
                var prevTemp = weatherUtil.convertWeatherUnit(context, 0,
                    curTemp - tempChange).toInt();
                val diff = changedTemp - prevTemp;
                
                if (diff > 0) {
                    notiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_noti_text1, diff)
                } else if (diff == 0) {
                    notiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_noti_text3)
                } else {
                    notiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_noti_text2, kotlin.math.abs(diff))
                }
            } else {
                notiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_noti_text3)
            }

            // 미세먼지 & 자외선
            var dustTxt: String;
            var dustGrade = 0;

            // A null or empty uvGrade selects the fine dust path; otherwise the UV grade string is
            // shown as given and uvGradeInt drives the colour.
            if (TextUtils.isEmpty(rawData.uvGrade)) {
                // 미세먼지 데이터
                dustGrade = weatherUtil.getDustGrade(rawData.pm10Value, rawData.pm25Value
                , rawData.pm10Grade, rawData.pm25Grade, defaultWho);
                dustTxt = weatherUtil.getDustGradeText(context, dustGrade);
                notiData.dustTitleText = context.getString(R.string.weatherlib_detail_fine_dust_pm10_short);
            } else {
                // 자외선 데이터
                dustTxt = rawData.uvGrade!!;
                dustGrade = rawData.uvGradeInt
                notiData.dustTitleText = context.getString(R.string.weatherlib_uv_text);
            }

            notiData.dustText = dustTxt

            // now let's check color //
            when(dustGrade) {
                // Grades 0 to 5 map to the colour pairs dust_1 to dust_6, each with a dark
                // variant; any other grade gets the error colour for both.
                0 -> {
                    notiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_1_dk)
                    notiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_1)
                }
                1 -> {
                    notiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_2_dk)
                    notiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_2)
                }
                2 -> {
                    notiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_3_dk)
                    notiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_3)
                }
                3 -> {
                    notiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_4_dk)
                    notiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_4)
                }
                4 -> {
                    notiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_5_dk)
                    notiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_5)
                }
                5 -> {
                    notiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_6_dk)
                    notiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_6)
                }
                else -> {
                    notiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_error_Color)
                    notiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_error_Color)
                }
            }

            // Dark colours apply when the app theme is dark or the notification bar theme setting
            // is 2, and only in the V2 design.
            val darkMode = SettingsDatabase.getDatabase(context).isDarkTheme || SettingsDatabase.getDatabase(context).notibarTheme == 2;

            notiData.dustColor = if (designV2 && darkMode) notiData.dkModeDustColor else notiData.defDustColor;

            // 시간
            // now let's check night or not //
            var isNight = false;
            try {
                // A null place key makes !! throw here; that and any failure inside getIsNight are
                // caught, leaving isNight false.
                isNight = weatherUtil.getIsNight(context, curPlaceKey!!)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // for icons & texts//
            try {
                var strWeatherIcon: String? = null;
                var strBgIcon: String? = null;
                var strStatusWeatherIcon: String? = null;
                var strStatusTempIcon: String? = null;

                // V2 takes all four resource names from getNotiImageData using the truncated
                // display temperature; the other design sets only the weather icon, so the
                // remaining three fields are written as null.
                if (designV2) {
                    val notiImageData = weatherUtil.getNotiImageData(context, isNight, notiData.curTemp,    // 날씨 이미지 가져오기
                        rawData.weatherStateCode, rawData.lunAge, darkMode);

                    strWeatherIcon = notiImageData.weatherIconResName;
                    strBgIcon = notiImageData.weatherBgResName;
                    strStatusWeatherIcon = notiImageData.statusWeatherIconResName;
                    strStatusTempIcon = notiImageData.statusTempIconResName;

                } else {
                    // 날씨 이미지 가져오기
                    strWeatherIcon = weatherUtil.getSkyImageResource(
                        context, true,
                        false,
                        isNight,
                        rawData.weatherStateCode,
                        -1,
                        darkMode);
                }

                notiData.weatherIconResName = strWeatherIcon;
                notiData.weatherBgResName = strBgIcon;
                notiData.statusWeatherIconResName = strStatusWeatherIcon;
                notiData.statusTempIconResName = strStatusTempIcon;
            } catch (e: Exception) {
                // An exception before the assignments leaves all four icon fields at the values
                // WeatherNotiData was created with.
                LogUtil.printStackTrace(e)
            }

            // 저장된 데이터 없음
        } else {
            // errorType is still 0 here, so a missing record always reports 1003, the same code as
            // all three temperatures missing.
            if (errorType == 0) {
                errorType = 1003
            }
        }

        notiData.errorCode = errorType;

        return notiData;
    }

}
