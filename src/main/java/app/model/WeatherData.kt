package app.model

import com.google.gson.JsonObject

/**
 * The weather of one place as the screen forecast (weather/forecast) returns it and the screen table
 * stores it. Temperatures at -100 or below mean "missing".
 */
open class WeatherData {
    var resultCode: String? = null
    var resultMsg: String? = null

    var curTemp: Float = -100f
    var minTemp: Float = -100f
    var maxTemp: Float = -100f
    var temperatureChange: Float = -100f
    var sensibleTemperature: Float = -100f
    /**
     * The measures from here on start at 0, not -100, so an unset value cannot be told apart from
     * a real 0.
     */
    var curWindSpeed: Float = 0f
    var curPrecipitation: Float = 0f
    var pressure: Float = 0f
    var dewPoint: Float = 0f
    var visibility: Float = 0f

    var weatherStateCode: Int = 0
    var pm10Value: Int = 0
    var pm10Grade: Int = 0
    var pm25Value: Int = 0
    var pm25Grade: Int = 0
    var curHumidity: Int = 0
    var lunAge: Int = 0
    var vec: Int = 0

    var sunrise: String? = null
    var sunset: String? = null
    var whiteNight: String? = null

    var weatherNotification: JsonObject? = null
    var chanceOfRain: JsonObject? = null
    var uvIndex: JsonObject? = null

    /** The place's address, set by the app (not part of the reply). */
    var addressText: String? = null
}
