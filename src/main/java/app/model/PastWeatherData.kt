package app.model

/**
 * The past-weather reply (weather/local/past): the asked month's days and the years and months
 * on hand.
 */
class PastWeatherData {
    var resultCode: String? = null
    /**
     * Starts as an empty Data whose lists are all empty.
     */
    var data: Data = Data()

    class Data {
        var selectedYear: Int = 0
        var selectedMonth: Int = 0
        var pastYearList: List<Int> = emptyList()
        var pastMonthList: List<Int> = emptyList()
        var pastWeatherCalList: List<PastDay> = emptyList()
    }

    /** One day: dayOfWeek 1 (Sunday) to 7, and its weather. */
    class PastDay {
        var dayOfWeek: Int = 0
        var month: Int = 0
        var date: Int = 0
        var thisMonth: Boolean = false
        var pastWeather: PastWeather = PastWeather()
    }

    class PastWeather {
        /**
         * -100 marks a missing value, the same marker that CalendarDay uses.
         */
        var weatherIcon: Int = -100
        var maxTemperature: Float = -100f
        var minTemperature: Float = -100f
        var precipitation: Float = -100f
    }
}
