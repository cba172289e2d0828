/*
 * Location result callback; on failure, it says whether it was cancelled.
 */
package app.weather.listener

interface LocationCallback {
    fun onSuccess()
    fun onFailure(isCancel: Boolean)
}
