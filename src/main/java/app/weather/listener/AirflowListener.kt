/*
 * Callback delivering an airflow JsonObject on success, or a bare failure.
 */
package app.weather.listener

import com.google.gson.JsonObject

interface AirflowListener {
    fun onSuccess(airflow: JsonObject)
    fun onFailure()
}
