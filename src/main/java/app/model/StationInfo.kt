package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StationInfo {
    /** 관측소 이름  */
    @SerializedName("stationName")
    @Expose
    var stationName: String? = null

    /** 미세먼지 10 */
    @SerializedName("pm10Value")
    @Expose
    var pm10Value = 0

    /** 초미세먼지 25 */
    @SerializedName("pm25Value")
    @Expose
    var pm25Value = 0

    /** 미세먼지 10 등급  */
    @SerializedName("pm10Grade")
    @Expose
    var pm10Grade = 0

    /** 초미세먼지 25 등급  */
    @SerializedName("pm25Grade")
    @Expose
    var pm25Grade = 0

    /** 거리  */
    @SerializedName("distance")
    @Expose
    var distance = 0.0

    /** 관측소 위치 위도  */
    @SerializedName("lat")
    @Expose
    var lat = 0.0

    /** 관측소 위치 경도  */
    @SerializedName("lng")
    @Expose
    var lng = 0.0

    /** 온도  */
    @SerializedName("temperature")
    @Expose
    var temperature = 0f

    /** 하늘상태 */
    @SerializedName("sky")
    @Expose
    var sky = 0

    /** 강수상태 */
    @SerializedName("pty")
    @Expose
    var pty = 0

    /** 키 */
    var key: String? = null

    /** 현재 선택된 위치 여부  */
    var isCurrentLocation = false

    /** 하늘 상태 코드 */
    var skyCode = -1
}
