/*
 * Declares the Retrofit POST endpoints for fine dust, airflow, place search, forecasts, indices, a
 * nationwide map and past weather. Most calls take a Gson JsonObject as the request body. Calls
 * with typed responses are parsed into those classes by the configured converter, and the rest
 * return a raw JsonObject.
 */
package com.valdavia.weatherlibrary.kotlin.interfaces

import com.google.gson.JsonObject

import weatherapi.DetailWeatherForecastResponse
import weatherapi.FineDustResponse
import weatherapi.ScreenWeatherForecastResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import pastweather.PastWeatherResponse

interface WeatherRetrofitService {

    /* 대기오염정보 */
    @POST("weather/fineDust/station")
    fun getFineDust(@Body params: JsonObject): Call<FineDustResponse>

    @POST("weather/fineDust/station/country")
    fun getFineDustCountry(): Call<FineDustResponse>

    @POST("weather/airflow/get")
    fun getAirflow(): Call<JsonObject>

    @POST("weather/place/text")
    fun getPlaceSearch(@Body params: JsonObject): Call<JsonObject>



    @POST("weather/forecast")
    fun getScreenWeatherForecastGlobal(@Body params: JsonObject):
            Call<ScreenWeatherForecastResponse>

    @POST("weather/forecast/detail")
    fun getDetailWeatherForecastGlobal(@Body params: JsonObject):
            Call<DetailWeatherForecastResponse>

    @POST("weather/forecast/indices/all")
    fun getIndicesAllGlobal(@Body params: JsonObject):
            Call<JsonObject>

    @POST("weather/map")
    fun getNationwide(): Call<JsonObject>

    @POST("weather/local/past")
    fun getPastWeather(@Body params: JsonObject): Call<PastWeatherResponse>
}
