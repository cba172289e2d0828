/*
 * Callbacks for adding a place or deleting a given StationInfo.
 */
package app.weather.listener

import app.model.StationInfo

interface PlaceModifyListener {
    fun onAddPlace()
    fun onDeletePlace(place: StationInfo)
}
