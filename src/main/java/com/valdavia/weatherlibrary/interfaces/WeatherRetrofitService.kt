package com.valdavia.weatherlibrary.interfaces

import app.model.DetailWeatherData
import app.model.PastWeatherData
import app.model.StationResponse
import app.model.WeatherData
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.ClothingItem
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 네트워크 요청용 인터페이스
 */
interface WeatherRetrofitService {
    /**
     * 장소 검색
     */
    @POST("weather/place/text")
    fun getPlaceSearch(@Body body: JsonObject): Call<JsonObject>

    /**
     * 화면용 날씨
     */
    @POST("weather/forecast")
    fun getScreenWeatherForecastGlobal(@Body body: JsonObject): Call<WeatherData>

    /**
     * 화면용 상세 날씨
     */
    @POST("weather/forecast/detail")
    fun getDetailWeatherForecastGlobal(@Body body: JsonObject): Call<DetailWeatherData>

    /**
     * 지수(추가 정보) API
     */
    @POST("weather/forecast/indices/all")
    fun getIndicesAllGlobal(@Body body: JsonObject): Call<JsonObject>

    /**
     * 전국날씨
     */
    @POST("weather/map")
    fun getNationwide(): Call<JsonObject>

    /**
     * 미세먼지 정보
     */
    @POST("weather/fineDust/station")
    fun getFineDust(@Body body: JsonObject): Call<StationResponse>

    /**
     * 미세먼지 - 측정소
     */
    @POST("weather/fineDust/station/country")
    fun getFineDustCountry(): Call<StationResponse>

    /**
     * 기류 정보
     */
    @POST("weather/airflow/get")
    fun getAirflow(): Call<JsonObject>

    /**
     * 지난 날씨
     */
    @POST("weather/local/past")
    fun getPastWeather(@Body body: JsonObject): Call<PastWeatherData>

    /**
     * 오늘의 옷차림
     */
    @POST("weather/clothing")
    fun getClothing(@Body body: JsonObject): Call<ClothingItem>
}
