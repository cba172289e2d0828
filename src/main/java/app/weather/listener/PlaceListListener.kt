/*
 * Callback returning a list of PlaceData on success, or failure.
 */
package app.weather.listener

import app.model.PlaceData

interface PlaceListListener {
    fun onSuccess(placeList: ArrayList<PlaceData>)
    fun onFailure()
}
