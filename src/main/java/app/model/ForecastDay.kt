package app.model

import com.google.gson.annotations.SerializedName

/**
 * 날씨 예보 Model
 */
class ForecastDay {
    /** 예보 날짜  */
    @SerializedName("fcstDate")
    var fcstDate: String? = null

    /**  오전 날씨 (스카이 코드) */
    @SerializedName("skyAm")
    var skyAm = 0

    /**  오전 강수 (pty 코드) */
    @SerializedName("ptyAm")
    var ptyAm = 0

    /**  오후 날씨 (스카이 코드) */
    @SerializedName("skyPm")
    var skyPm = 0

    /**  오후 강수 (pty 코드) */
    @SerializedName("ptyPm")
    var ptyPm = 0

    /**  최저 온도 (°F) */
    @SerializedName("minTemperatureF")
    var minTemperature = 0f

    /**  최대 온도 (°F) */
    @SerializedName("maxTemperatureF")
    var maxTemperature = 0f

    /**  오전 강수 확률  */
    @SerializedName("precipitationProbabilityAm")
    var precipitationProbabilityAm = 0

    /**  오후 강수 확률  */
    @SerializedName("precipitationProbabilityPm")
    var precipitationProbabilityPm = 0

    /** 오전 날씨 아이콘 리소스  */
    @SerializedName("weatherIconAm")
    var weatherIconAm = -1

    /** 오후 날씨 아이콘 리소스  */
    @SerializedName("weatherIconPm")
    var weatherIconPm = -1
}
