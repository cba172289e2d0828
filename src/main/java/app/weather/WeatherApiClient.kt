/*
 * Builds the Retrofit service for the weather API on an OkHttp client with two interceptors. The
 * outer GzipInterceptor decompresses gzip-encoded replies, and the inner addHeaders step sets
 * locale and encoding headers. getInstance lazily creates one shared client from the no-argument
 * constructor. That constructor reads its base URL from the weather.server.url system property or
 * falls back to a built-in default.
 */
package app.weather

import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.interfaces.WeatherRetrofitService
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okio.GzipSource
import okio.Okio
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WeatherApiClient(baseUrl: String) {

    val service: WeatherRetrofitService
    private val gzipInterceptor: GzipInterceptor = GzipInterceptor()
    /**
     * Application interceptors run in the order they are added. gzipInterceptor therefore wraps
     * addHeaders and sees each response after it has passed back through addHeaders.
     */
    private val httpClient = OkHttpClient().newBuilder()
        .addInterceptor(gzipInterceptor)
        .addInterceptor { chain: Interceptor.Chain -> addHeaders(chain) }
        .build()
    private val retrofit = Retrofit.Builder()
        .client(httpClient)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()


    /**
     * This runs after the property initializers above it, so retrofit is already built here.
     */
    init {
        service = retrofit.create(WeatherRetrofitService::class.java)
    }

    constructor() : this(System.getProperty("weather.server.url", "https://api.weather-service.example/"))

    companion object {
        /**
         * WeatherApiClient (singleton)
         */
        @Volatile private var instance: WeatherApiClient? = null
        private fun addHeaders(chain: Interceptor.Chain): Response {
            val original = chain.request()
            // Setting Accept-Encoding explicitly turns off OkHttp's transparent gzip decoding,
            // which is why GzipInterceptor decompresses by hand.
            val requestBuilder =
                original.newBuilder()
                    .header("Accept-Language", Locale.getDefault().toString())
                    .header("Accept-Encoding", "gzip")
                    .method(original.method(), original.body())
            val request = requestBuilder.build()
            return chain.proceed(request)
        }
        @JvmStatic
        fun getInstance(): WeatherApiClient {
            // The volatile read skips the lock once the client exists. The second check inside
            // synchronized stops two threads from both constructing a client.
            return instance ?: synchronized(this) {
                instance ?: WeatherApiClient().also { instance = it }
            }
        }
    }


    class GzipInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            //Gzip 압축이 되지 않으면 아래줄 삭제
            builder.addHeader("Content-Encoding", "gzip")
            var response = chain.proceed(builder.build())
            try {

                // If decompression throws, the error is logged and the original, still-compressed
                // response is returned.
                if (isGzipEncoded(response)) response = decompressResponse(response)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }


            return response
        }

        fun isGzipEncoded(response: Response): Boolean {

            // Only the exact value "gzip" matches. Other casings and lists of encodings are left
            // undecoded.
            return (response.header("Content-Encoding") != null
                    && response.header("Content-Encoding") == "gzip")
        }

        fun decompressResponse(response: Response): Response {
            if (response.body() == null) return response
            // Reads the whole body into memory and decodes it as UTF-8 text.
            val strResponse =
                Okio.buffer(GzipSource(response.body()!!.source()))
                    .readUtf8()
            val responseBody = ResponseBody.create(response.body()!!.contentType(), strResponse)
            // Both headers are dropped because they described the compressed body and no longer
            // match the decoded one.
            val headerList = response.headers().newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .build()
            return response.newBuilder().headers(headerList).body(responseBody).message(response.message())
                .build()
        }
    }
}
