/*
 * Adds to WeatherData the next two days' sun times and the detail sections of the forecast; the
 * sections stay raw Gson arrays and objects rather than typed classes.
 */
package app.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The detail forecast (weather/forecast/detail): the screen weather plus forecasts and indices.
 */
class DetailWeatherData : WeatherData() {
    var adText: String? = null
    var sunriseTomorrow: String? = null
    var sunsetTomorrow: String? = null
    var sunriseDayAfterTomorrow: String? = null
    var sunsetDayAfterTomorrow: String? = null
    var whiteNightTomorrow: String? = null

    var shortTermForecasts: JsonArray? = null
    var indices: JsonArray? = null
    var allergies: JsonArray? = null
    var healthIndices: JsonArray? = null
    var seasonIndices: JsonArray? = null

    var midTermForecasts: JsonObject? = null
    var livingWeatherIndex: JsonObject? = null
    var fineDustForecast: JsonObject? = null
    var minuteCast: JsonObject? = null
    var clothing: JsonObject? = null
    var notification: JsonObject? = null

    /**
     * These default to 0, not the -100 that WeatherData gives temperatures.
     */
    var humidityChange: Int = 0
    var windSpeedChange: Float = 0f
}
