/*
 * Success-only callback carrying a StationInfo list; it has no failure method.
 */
package app.weather.listener

import app.model.StationInfo

interface FineDustListener {
    fun onSuccess(stationList: ArrayList<StationInfo>)
}
