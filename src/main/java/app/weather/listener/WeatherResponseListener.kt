/*
 * Reports only whether a response succeeded, without any data.
 */
package app.weather.listener

interface WeatherResponseListener {
    fun onResponse(success: Boolean)
}
