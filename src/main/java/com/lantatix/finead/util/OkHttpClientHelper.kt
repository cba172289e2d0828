/*
 * Builds an OkHttp client whose one interceptor adds an accept-language header, taken from the
 * device's default locale, to every request. If the header cannot be added, the unchanged request
 * is sent. An IOException from the network call becomes a locally built response instead of being
 * thrown.
 */
package com.lantatix.finead.util

import com.lantatix.util.CommonUtil
import com.lantatix.common.util.Logger
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import java.io.IOException
import java.util.Locale

class OkHttpClientHelper {

    companion object{
        /**
         * adding accept-language header for specific language
         * ex) ko-KR(korean), en-US(english)
         */
        private fun addLanguageHeader(chain: Interceptor.Chain): Response {
            // The try expression only ever yields a caught IOException. Every other path returns
            // directly, so the code after it runs only on a network failure.
            val r: IOException =  try{
                val locale = Locale.getDefault()
                val language = CommonUtil.getLanguageCode(locale) + "-" + CommonUtil.getCountryCode(locale)
                Logger.e("accept-language : "+language)
                var request : Request? = null
                try {
                    request = chain.request().newBuilder().addHeader("accept-language", language).build()
                }catch (e:Exception){
                    Logger.printStackTrace(e)
                }
                // The request is null only if building it threw, and then the original request
                // goes out without the header.
                return chain.proceed(request?:chain.request())
            }catch (e:IOException){
                e
            }catch (e:Exception){
                Logger.printStackTrace(e)
                // A second IOException thrown by this retry is not caught here and reaches the
                // caller.
                return chain.proceed(chain.request())
            }
            // network failure: answer with a synthetic 500 response with an empty body instead of throwing
            Logger.printStackTrace(r)
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_2)
                .code(500)
                .message(r.toString())
                .body(object :ResponseBody(){
                    override fun contentType(): MediaType? {
                        return null
                    }

                    override fun contentLength(): Long {
                        return 0
                    }

                    // With a zero length and an empty Buffer, reading the body yields no bytes.
                    override fun source(): BufferedSource {
                        return Buffer()
                    }
                })
                .build()
        }


        /**
         * return the common okhttp client
         */
        @JvmStatic
        fun getCommonOkHttpClient() : OkHttpClient{
            // A new builder is made on each call, so each call returns a separate client.
            val builder = OkHttpClient().newBuilder()
            builder.addInterceptor { chain: Interceptor.Chain ->
                return@addInterceptor addLanguageHeader(chain)
            }
            return builder.build()
        }
    }
}
