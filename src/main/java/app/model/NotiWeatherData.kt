package app.model

/**
 * The stored weather of the screen place, as the notification bar needs it.
 */
class NotiWeatherData {
    /**
     * The temperatures use -100 for missing, as in WeatherData; the grades and values start at 0.
     */
    var curTemp: Float = -100f
    var minTemp: Float = -100f
    var maxTemp: Float = -100f
    var tempChange: Float = -100f
    var weatherStateCode: Int = 0
    var lunAge: Int = 0
    var pm10Value: Int = 0
    var pm10Grade: Int = 0
    var pm25Value: Int = 0
    var pm25Grade: Int = 0
    var uvGrade: String? = null
    var uvGradeInt: Int = 0
}
