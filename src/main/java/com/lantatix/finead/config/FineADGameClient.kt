/*
 * Loads mini-game lists from a fixed server and reports play results to each game's own callback
 * URL, using Retrofit over a shared OkHttp client with a lenient Gson converter. Every request
 * starts from buildDefaultParams, which needs an app key from FineADConfig; the optional user id
 * is then added, and list requests also get a comma-joined set of game types. doLoadList first
 * looks in FineADCacheManager under a key for the list type and answers from it when an entry
 * exists. Otherwise it queries the server and caches the returned games array for three hours.
 * Callers should set the user id and add game types before loading, because both are read when a
 * request is built.
 */
package com.lantatix.finead.config

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.lantatix.common.util.Logger
import com.lantatix.finead.data.FineADGame
import com.lantatix.finead.util.OkHttpClientHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

class FineADGameClient(context: Context) {

    companion object {
        /**
         * The list type picks both the cache key and the endpoint doLoadList calls; any value
         * other than 0 goes to the ranked endpoint.
         */
        const val GAME_LIST_TYPE_ALL = 0
        const val GAME_LIST_TYPE_RANKED = 1

        private const val serverUrl = "https://api.adgame.example/api/minigame/"
        /**
         * 1000 ms * 60 * 60 * 3 = 10,800,000 ms, added to the current time to give a cache entry's
         * expiry.
         */
        private const val CACHE_EXPIRE_TIME = 1000L * 60L * 60L * 3L //3시간

        /**
         * 미니게임 유형
         */
        const val GAME_TYPE_MOVI_SOFT = "MOVI_SOFT"
        const val GAME_TYPE_MONEY_MAKING_BALLOON = "MONEY_MAKING_BALLOON"
        const val GAME_TYPE_OVERLAPPED_WORD = "OVERLAPPED_WORD"
    }

    var mContext: Context
    /**
     * Seeded with GAME_TYPE_MOVI_SOFT by init; its order is the order sent in the gameTypes
     * parameter.
     */
    var mGameType: ArrayList<String> = ArrayList()

    var mUserID: String? = null

    /**
     * Each list type gets its own cache slot, e.g. type 1 becomes FINEAD_MINI_GAME_1.
     */
    private fun buildCacheKey(listType: Int): String {
        return "FINEAD_MINI_GAME_$listType"
    }

    /**
     * Appends only the types not already present, keeping first-seen order; an empty list changes
     * nothing.
     */
    fun addGameTypes(gameTypes: ArrayList<String>) {
        if (gameTypes.size > 0) {
            for (gameType in gameTypes) {
                if (!mGameType.contains(gameType)) {
                    mGameType.add(gameType)
                }
            }
        }
    }

    interface FineADMiniGameService {
        @POST
        fun sendPlayData(@Url url: String?, @Body body: JsonObject?): Call<JsonObject?>

        @GET("games")
        fun doLoadList(@QueryMap params: Map<String, String>): Call<JsonObject>

        @GET("ranked")
        fun doLoadRankedList(@QueryMap params: Map<String, String>): Call<JsonObject>
    }

    fun sendPlayData(game: FineADGame?, playTime: Long, adCount: Int) {
        Logger.e("FineADGameClient", "sendPlayGameData")
        try {
            // May be null when no app key is configured; the property additions below are then
            // skipped.
            val reqData = buildDefaultParams()
            try {
                if (!mUserID.isNullOrEmpty() && reqData != null) {
                    reqData.addProperty("userId", mUserID)
                }
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
            try {
                reqData?.addProperty("playTime", playTime)
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
            try {
                reqData?.addProperty("adCount", adCount)
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }

            val serverUrl = game?.gameEndCallbackApiUrl
            val endCallbackUrl = Uri.parse(serverUrl)
            val sb = StringBuilder().run {
                append(endCallbackUrl.scheme)
                append("://")
                append(endCallbackUrl.host)
                val port = endCallbackUrl.port
                // Uri reports -1 when the URL names no port, so the port is appended only when
                // present.
                if (port != -1) {
                    append(":$port")
                }
                // Retrofit rejects a base URL whose path does not end with a slash.
                append("/")
                toString()
            }
            Logger.e("FineADGameClient  SEND : $reqData")
            Logger.e("FineADGameClient  serverUrl : $serverUrl")
            Logger.e("FineADGameClient  baseUrl : $sb")
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder().baseUrl(sb)
                .client(OkHttpClientHelper.getCommonOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(FineADMiniGameService::class.java)
            val call = service.sendPlayData(serverUrl, reqData)
            //Async 처리
            call?.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    Logger.e("FineADGameClient onResponse isSuccessful : " + response.isSuccessful)
                    try {
                        val resJson = response.body()
                        if (resJson != null) {
                            Logger.e("FineADGameClient RES Org : $resJson")
                        }
                    } catch (e: Exception) {
                        Logger.printStackTrace(e)
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) { //네트워크 통신 에러
                    Logger.e("FineADGameClient onErrorResponse : " + t.message)
                }
            })
        } catch (e: Exception) {
            // Any exception while building or enqueueing the request ends up here; the play data
            // is not retried and the caller is not told.
            try {
                Logger.printStackTrace(e)
            } catch (ex: Exception) {
                Logger.printStackTrace(ex)
            }
        }
    }

    fun setUserID(mUserID: String) {
        this.mUserID = mUserID
    }

    fun doLoadList(listType: Int, mListener: FineADGameListener) {
        try {
            // A cache entry for this list type skips the network, and the listener is called
            // before doLoadList returns.
            val adCache = FineADCacheManager.getInstance(mContext)
                .getADCacheData(buildCacheKey(listType))
            if (adCache != null) {
                mListener.onLoaded(true, parseData(adCache.value))
                Logger.e("FineADGameClient", "use cache")
                return
            }
        } catch (e: Exception) {
            // A cache error falls through to a network load.
            Logger.printStackTrace(e)
        }
        try {
            val reqData = buildDefaultParams()
            try {
                if (!mUserID.isNullOrEmpty() && reqData != null) {
                    reqData.addProperty("userId", mUserID)
                }
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
            try {
                // Joins the types with commas and drops the trailing one, e.g. [MOVI_SOFT,
                // OVERLAPPED_WORD] becomes MOVI_SOFT,OVERLAPPED_WORD; the size check keeps
                // deleteCharAt off an empty builder.
                if (mGameType.size > 0) {
                    val sb = StringBuilder()
                    for (gameType in mGameType) {
                        sb.append(gameType)
                        sb.append(",")
                    }
                    sb.deleteCharAt(sb.length - 1)
                    // Skipped when reqData is null, in which case no parameters are sent.
                    reqData?.addProperty("gameTypes", sb.toString())
                }
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
            var serverUrl = Companion.serverUrl
            // Only list type 1 gets the games/ suffix on the base URL; other types use the plain
            // server URL.
            if (listType == 1) {
                serverUrl = Companion.serverUrl + "games/"
            }
            Logger.e("FineADGameClient  SEND : $reqData")
            Logger.e("FineADGameClient  serverUrl : $serverUrl")
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder().baseUrl(serverUrl)
                .client(OkHttpClientHelper.getCommonOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(FineADMiniGameService::class.java)
            var call: Call<JsonObject>? = null
            if (listType == GAME_LIST_TYPE_ALL) {
                // toParamMap flattens the JSON body into query parameters such as appKey,
                // deviceId, userId and gameTypes.
                call = service.doLoadList(toParamMap(reqData))
            } else {
                call = service.doLoadRankedList(toParamMap(reqData))
            }
            call?.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    mListener.onLoaded(false, null)
                    Logger.e("FineADGameClient onErrorResponse : ${t.message}")
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    try {
                        val responseJsonObject = response.body()
                        if (responseJsonObject != null) {
                            Logger.e("FineADGameClient RES Org : $responseJsonObject")
                            // Both the HTTP status and this body code must indicate success;
                            // isSuccessCode accepts 200 to 299.
                            val code = responseJsonObject.get("resultCode").asInt
                            if (response.isSuccessful && isSuccessCode(code)) {
                                //성공
                                val data = responseJsonObject.getAsJsonObject("data").getAsJsonArray("games")
                                //build list
                                val list = parseData(data.toString())
                                //캐쉬 데이터 설정
                                val expireTime = System.currentTimeMillis() + CACHE_EXPIRE_TIME
                                FineADCacheManager.getInstance(mContext).setADCacheData(buildCacheKey(listType),data.toString(),expireTime)
                                if (mListener != null) {
                                    mListener?.onLoaded(true, list)
                                }
                                // Returning here is what skips the failure callback below.
                                return
                            }
                        }
                    } catch (e: Exception) {
                        Logger.printStackTrace(e)
                    }
                    // Reached for a null body, a non-success status or code, or any parse or cache
                    // error, so a response that does not fully succeed still gets a failure
                    // callback.
                    mListener?.onLoaded(false, null)
                }
            })
        } catch (e: Exception) {
            Logger.printStackTrace(e)
            // Covers errors raised before the request is enqueued, such as Retrofit rejecting the
            // base URL.
            mListener?.onLoaded(false, null)
        }
    }

    /**
     * Returns null instead of throwing when the JSON cannot be mapped to a list of FineADGame.
     */
    private fun parseData(jsonString: String): ArrayList<FineADGame>? {
        try {
            val gson = Gson()
            val result: ArrayList<FineADGame>? =
                gson.fromJson(jsonString, object : TypeToken<ArrayList<FineADGame?>?>() {}.type) as ArrayList<FineADGame>?
            return result
        } catch (e: Exception) {
            Logger.printStackTrace(e)
        }
        return null
    }

    /**
     * 기본 data 조립용
     */
    private fun buildDefaultParams(): JsonObject? {
        try {
            val fineADConfig: FineADConfig = FineADConfig.getInstance(mContext)
            val key: String = fineADConfig.appKey
            // Without an app key no request data is built, and every caller receives null.
            if (TextUtils.isEmpty(key)) return null
            Logger.e("FineADGameClient getDefaultRequestParam : $key")
            val reqData = JsonObject()
            reqData.addProperty("appKey", key)
            try {
                // The device id is optional; if reading it fails, the body still carries the app
                // key.
                val deviceID: String = fineADConfig.deviceID
                if (!TextUtils.isEmpty(deviceID)) {
                    reqData.addProperty("deviceId", deviceID)
                }
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
            return reqData
        } catch (e: Exception) {
            Logger.e(
                ("FineADGameClient getDefaultRequestParam Exception : "
                        + e.message)
            )
            e.printStackTrace()
        }
        return null
    }

    /**
     * JsonObject 를 Map 으로 변환
     */
    private fun toParamMap(`object`: JsonObject?): Map<String, String> {
        // Round-trips the object through JSON text to get a flat map for @QueryMap; this empty map
        // only supplies the target class to Gson.
        val map = HashMap<String, String>()
        val gson = Gson()
        val reqData: Map<String, String> =
            gson.fromJson(`object`.toString(), map.javaClass)
        return reqData
    }

    /**
     * 성공 코드인지 확인
     */
    private fun isSuccessCode(code: Int): Boolean {
        // Any 2xx code counts: 200 and 204 pass, while 300 fails.
        return code in 200..299
    }

    /**
     * Runs after the property initializers, so mGameType already exists; the default type stays
     * the only one until addGameTypes adds more.
     */
    init {
        this.mContext = context
        mGameType.clear()
        mGameType.add(GAME_TYPE_MOVI_SOFT)
    }
}
