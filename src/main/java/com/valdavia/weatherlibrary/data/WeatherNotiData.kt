package com.valdavia.weatherlibrary.data

/**
 * What the notification bar, the widget and the lock screen show of the screen place's weather
 * (WeatherNotiManager.getWeatherNotiData). errorCode 0 = all temperatures present, 1000-3000 = some
 * missing.
 */
class WeatherNotiData {
    var address: String? = null
    var curTemp: Int = -100
    var minTemp: Int = -100
    var maxTemp: Int = -100
    var tempChangeStr: String? = null
    var dustTitleText: String? = null
    var dustText: String? = null
    var dkModeDustColor: Int = 0
    var defDustColor: Int = 0
    var dustColor: Int = 0
    var weatherIconResName: String? = null
    var weatherBgResName: String? = null
    var statusWeatherIconResName: String? = null
    var statusTempIconResName: String? = null
    var errorCode: Int = 0

    /** The dust colour for a notification-bar theme: 1 (text over the weather picture) the dark-mode one, else the default. */
    fun getThemeDustColor(themeId: Int): Int = if (themeId == 1) dkModeDustColor else defDustColor
}
