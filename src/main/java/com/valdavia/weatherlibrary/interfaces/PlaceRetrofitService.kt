/*
 * Declares a Retrofit service with two GET calls whose fixed query strings live in the
 * annotations. Retrofit appends the caller's query or point value as one more parameter.
 */
package com.valdavia.weatherlibrary.interfaces

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PlaceRetrofitService {

    @GET("search?service=search&request=search&category=0106&type=place&size=1000&format=json&key=YOUR_API_KEY")
    fun getPlaceSearch(@Query ("query") query: String): Call<JsonObject>

    @GET("address?service=address&request=getAddress&type=parcel&zipcode=false&simple=true&format=json&key=YOUR_API_KEY")
    fun getGeocoderAddress(@Query ("point") point: String): Call<JsonObject>
}
