/*
 * Location callback passing latitude and longitude on success, or failure.
 */
package app.weather.listener

interface LocationCallback2 {
    fun onSuccess(latitude: Double, longitude: Double)
    fun onFailure()
}
