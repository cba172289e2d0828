package app.model

/**
 * One column of the short-range graph: a value point ("nowTerm", "shortTerm", ...), a sunrise or
 * sunset ("sunRise"/"sunSet") or a day separator ("timeline").
 */
class ForecastItem {
    var type: String? = null
    var value: Int = 0
    var unit: String? = null
    /**
     * Starts at -100, the models' marker for a missing value.
     */
    var yesterdayValue: Int = -100
    var time: String = ""
    var dateType: Int = 0
    var dateStr: String? = null
    var iconResId: Int = 0
    var windDirection: String = ""
    var windGrade: Int = 0
    var precipitationProbability: Int = -1
    var precipitationData: String? = ""
}
