/*
 * Builds one Retrofit client with Gson conversion and exposes its PlaceRetrofitService to callers
 * through a shared instance.
 */
package app.weather

import com.valdavia.weatherlibrary.interfaces.PlaceRetrofitService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PlaceApiClient
    private constructor() {
        private val retrofit: Retrofit =
            Retrofit
                .Builder()
                .baseUrl(System.getProperty("place.server.url", "https://api.vworld.kr/req/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val service: PlaceRetrofitService = retrofit.create(PlaceRetrofitService::class.java)

        companion object {
            @Volatile
            private var instance: PlaceApiClient? = null

            @JvmStatic
            fun getInstance(): PlaceApiClient = instance ?: synchronized(this) {
                instance ?: PlaceApiClient().also { instance = it }
            }
        }
    }
