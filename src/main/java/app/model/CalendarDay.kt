package app.model

/** One cell of the past-weather calendar; -100 marks a value the cell has none of. */
class CalendarDay(
    val week: Int,
    val dayOfWeek: Int,
    val month: Int,
    val dayOfMonth: Int,
    val thisMonth: Boolean,
    val weatherCode: Int,
    val maxTemperature: Float,
    val minTemperature: Float,
    val precipitation: Float
)
