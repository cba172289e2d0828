package app.model

/**
 * The past-weather reply (weather/local/past).
 */
class PastWeatherData {
    var resultCode: String? = null
}
