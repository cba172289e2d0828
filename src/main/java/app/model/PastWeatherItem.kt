package app.model

/** A past-weather reply kept by the calendar, so a month seen before needs no new request. */
class PastWeatherItem(val data: PastWeatherData)
