/*
 * Gson-mapped response envelope holding a result code, message and station list.
 */
package app.model

import com.google.gson.JsonArray
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StationResponse {
    @SerializedName("resultCode")
    @Expose
    var resultCode: String? = null
    /**
     * Kept as an untyped JsonArray, so Gson does not convert its elements into model objects.
     */
    @SerializedName("stations")
    @Expose
    var stations: JsonArray? = null
    @SerializedName("resultMsg")
    @Expose
    var resultMsg: String? = null
}
