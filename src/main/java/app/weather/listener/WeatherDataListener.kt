/*
 * Single response callback: a success flag plus WeatherData, which may be null.
 */
package app.weather.listener

import app.model.WeatherData

interface WeatherDataListener {
    fun onResponse(result: Boolean, weatherResult: WeatherData?)
}
