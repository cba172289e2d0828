package app.model

/**
 * A saved place (a row of the places table) or a place search result.
 */
class PlaceData {
    var id: Int = 0
    var key: String? = null
    var address: String? = null
    var fullAddress: String? = null
    var timezone: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var dfsX: Int = 0
    var dfsY: Int = 0
    /**
     * -100 means no temperature, as in WeatherData.
     */
    var curTemp: Float = -100f
    var weatherStateCode: Int = 0
    var pm10Value: Int = 0
    var pm10Grade: Int = 0
    var pm25Value: Int = 0
    var pm25Grade: Int = 0
    var uvGrade: String? = null
    var uvGradeInt: Int = 0
    var listType: Int = 0
    var isHome: Boolean = false
    var isDefaultWho: Boolean = false
}
