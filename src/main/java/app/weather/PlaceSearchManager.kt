/*
 * Runs a place search as a chain of fallbacks, where each step starts only when the previous one
 * produced no results. searchPlace queries PlaceApiClient and parses parcel addresses. If that
 * yields nothing and the query has more than one character, it calls searchFinePlace, which posts
 * a keyword request to WeatherApiClient. If that also yields nothing and domesticOnly is false,
 * searchByGeocoder asks GeocoderHelper. The HTTP stages share one request field, cancelling the
 * executed call before replacing it, and all three clear and refill one results list before
 * handing it to the listener. onSearchTextChanged is the typing entry point and starts the chain
 * only once the text holds no standalone Hangul jamo.
 */
package app.weather

import android.content.Context
import android.location.Address
import android.text.TextUtils
import app.weather.listener.PlaceListListener
import app.model.PlaceData
import capture.GeocoderHelper
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import java.util.regex.Pattern

/**
 * A null listener still lets every stage run, but nothing is delivered. domesticOnly limits the
 * fine search to KR and turns off the geocoder fallback.
 */
class PlaceSearchManager(private val context: Context, private val listener: PlaceListListener?, private val domesticOnly: Boolean) {

    /**
     * Holds whichever HTTP call was enqueued last. The isInitialized checks below keep the first
     * search from touching it before assignment.
     */
    private lateinit var request: Call<JsonObject>
    /**
     * Shared by all three stages. The listener receives this same instance, and each later
     * response clears it before refilling.
     */
    private val results = ArrayList<PlaceData>()
    /**
     * Set only by the geocoder cancel listener. It is checked while building geocoder results and
     * again before delivering them.
     */
    private var cancelled = false

    fun onSearchTextChanged(s: CharSequence) {
        LogUtil.e("WeatherLibrary", "PlaceSearchManager >> onSearchTextChanged > keyword : $s")
        // The 19 initial-consonant jamo, matching the 19 indices scanned by the inner loop.
        val chars = charArrayOf('ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ')
        // The 21 vowel jamo, indexed 0..20 below.
        val chars2 = charArrayOf('ㅏ', 'ㅐ', 'ㅑ', 'ㅒ', 'ㅓ', 'ㅔ', 'ㅕ', 'ㅖ', 'ㅗ', 'ㅘ', 'ㅙ', 'ㅚ', 'ㅛ', 'ㅜ', 'ㅝ', 'ㅞ', 'ㅟ', 'ㅠ', 'ㅡ', 'ㅢ', 'ㅣ')
        // Example: '서울' contains no lone jamo and is searched, while '서ㅇ' stops at ㅇ. No request
        // runs until the syllable is composed.
        if (!TextUtils.isEmpty(s) && s.isNotEmpty()) {
            // Only search once the text holds no standalone (incomplete) Hangul jamo
            var isExecuted = true
            var i = 0
            // Scans left to right and stops at the first jamo found.
            while (i < s.length) {
                val c = s[i]
                var m = 0
                while (m < 19) {
                    if (chars[m] == c) {
                        isExecuted = false
                    }
                    m++
                }
                // Vowels are checked only when no consonant matched this character.
                if (isExecuted) {
                    for (n in 0..20) {
                        if (chars2[n] == c) {
                            isExecuted = false
                        }
                    }
                }
                if (!isExecuted) {
                    break
                }
                i++
            }
            if (isExecuted) {
                // Autocomplete mode, so searchPlace keeps only addresses that contain the typed
                // text.
                searchPlace(s.toString(), true)
            }
        } else {
            // Empty input reports failure at once, without any request.
            listener?.onFailure()
        }
    }

    /**
     * First stage. With isForAutoComplete set, results must contain the query as a substring, and
     * a one-character query that finds nothing ends without onFailure. Results are delivered only
     * when non-empty; otherwise the finally block falls through to searchFinePlace.
     */
    fun searchPlace(query: String, isForAutoComplete: Boolean) {
        LogUtil.e("WeatherLibrary", "PlaceSearchManager >> searchPlace > query : $query")
        if (TextUtils.isEmpty(query)) {
            return
        }
        // Cancelling the earlier call makes its onFailure see isCanceled and do nothing, so an
        // older search does not start fallbacks.
        if (this::request.isInitialized) {
            if (request.isExecuted) {
                request.cancel()
            }
        }
        try {
            // Also stops a pending geocoder lookup from an earlier search. An exception here is
            // only logged, so the new request still goes out.
            GeocoderHelper.cancelJob()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        request = PlaceApiClient.getInstance().service.getPlaceSearch(query)
        request.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    // Cleared before parsing so the finally check reflects this response alone.
                    results.clear()
                    val jsonObject = response.body()
                    if (response.isSuccessful && jsonObject != null) {
                        if (jsonObject.has("response")) {
                            val ju = JsonUtils.getInstance()
                            val responseJson = ju.getAsJsonObject(jsonObject, "response")
                            LogUtil.e("WeatherLibrary", "PlaceSearchManager >> vworld > response object : $responseJson")
                            // A missing response object throws on !!, which the catch logs before
                            // the finally fallback runs. A status other than OK is logged under
                            // SEARCH_PLACE and leaves results empty.
                            if ("OK".equals(ju.getAsString(responseJson!!, "status"), ignoreCase = true)) {
                                val resultJson = ju.getAsJsonObject(responseJson, "result")
                                val jsonArray = ju.getAsJsonArray(resultJson!!, "items")
                                if (jsonArray != null) {
                                    val addressList = ArrayList<String>()
                                    for (element in jsonArray) {
                                        val item = element.asJsonObject
                                        // Items without a point are skipped; y is read as latitude
                                        // and x as longitude.
                                        val point = ju.getAsJsonObject(item, "point") ?: continue
                                        val latitude = ju.getAsDouble(point, "y")
                                        val longitude = ju.getAsDouble(point, "x")
                                        val placeId = ju.getAsString(item, "id")
                                        val addressJson = ju.getAsJsonObject(item, "address")
                                        var address = if (addressJson != null) ju.getAsString(addressJson, "parcel") else null
                                        // Keeps non-empty parcel addresses other than the literal
                                        // 제주특별자치도. In autocomplete mode, the address must also
                                        // contain the query verbatim.
                                        if (!TextUtils.isEmpty(address) && "제주특별자치도" != address && address != null && (!isForAutoComplete || address.contains(query))) {
                                            // Drop a trailing lot number from the parcel address
                                            try {
                                                val splitArray = address.split(" ").toTypedArray()
                                                if (splitArray.size > 1) {
                                                    val length = splitArray.size - 1
                                                    // Example: '서울특별시 종로구 세종로 1-68' ends in digits and
                                                    // hyphens and becomes '서울특별시 종로구 세종로'. A last word
                                                    // like '산12-3' is dropped too, and a one-word
                                                    // address is never cut.
                                                    if (Pattern.matches("^[0-9-]*$", splitArray[length]) || Pattern.matches("^산[0-9-]*$", splitArray[length])) {
                                                        val sb = StringBuilder()
                                                        for (i in 0 until length) {
                                                            sb.append(splitArray[i]).append(" ")
                                                        }
                                                        // The loop leaves one trailing space, which
                                                        // trimBlanks removes.
                                                        address = trimBlanks(sb.toString())
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                LogUtil.printStackTrace(e)
                                            }
                                            if (!TextUtils.isEmpty(address)
                                                && !TextUtils.isEmpty(placeId)
                                                && !addressList.contains(address)) {
                                                val placeData = PlaceData()
                                                placeData.key = placeId
                                                placeData.latitude = latitude
                                                placeData.longitude = longitude
                                                placeData.fullAddress = address
                                                placeData.address = address
                                                // Every result of this stage gets a fixed Asia/Seoul
                                                // timezone instead of one computed from its
                                                // coordinates.
                                                placeData.timezone = "Asia/Seoul"
                                                results.add(placeData)
                                                addressList.add(address!!)
                                            }
                                        }
                                    }
                                    // An empty list is not reported here; the finally block
                                    // decides what happens next.
                                    if (results.isNotEmpty()) {
                                        listener?.onSuccess(results)
                                    }
                                }
                            } else {
                                val status = ju.getAsString(responseJson, "status")
                                if (!TextUtils.isEmpty(status)) {
                                    LogUtil.e("SEARCH_PLACE", status)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                } finally {
                    // Runs after success, a parse error or an exception alike, and only an empty
                    // list moves on. A one-character query skips the fine search and reports
                    // failure only outside autocomplete.
                    if (results.isEmpty()) {
                        if (query.length > 1) {
                            searchFinePlace(query)
                        } else if (listener != null && !isForAutoComplete) {
                            listener.onFailure()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, throwable: Throwable) {
                // A cancelled call means a newer search took over, so nothing happens. Other
                // network errors fall back the same way as an empty response.
                if (!call.isCanceled) {
                    if (query.length > 1) {
                        searchFinePlace(query)
                    } else if (listener != null && !isForAutoComplete) {
                        listener.onFailure()
                    }
                }
            }
        })
    }

    /**
     * Second stage, also callable directly. It sends the default locale's language, the keyword
     * and, when domesticOnly, limitByCountry KR. Queries shorter than two characters are ignored.
     */
    fun searchFinePlace(query: String) {
        if (TextUtils.isEmpty(query) || query.length <= 1) {
            return
        }
        if (this::request.isInitialized) {
            if (request.isExecuted) {
                request.cancel()
            }
        }
        try {
            GeocoderHelper.cancelJob()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        val data = JsonObject().apply {
            addProperty("langCode", Locale.getDefault().language)
            addProperty("keyword", query)
            if (domesticOnly) {
                addProperty("limitByCountry", "KR")
            }
        }
        request = WeatherApiClient.getInstance().service.getPlaceSearch(data)
        request.enqueue(object : Callback<JsonObject> {
            // A failure here never calls listener.onFailure, so with domesticOnly the search ends
            // silently.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (!call.isCanceled) {
                    if (results.isEmpty() && !domesticOnly) {
                        searchByGeocoder(query)
                    }
                }
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    results.clear()
                    val jsonObject = response.body()
                    if (response.isSuccessful && jsonObject != null) {
                        val ju = JsonUtils.getInstance()
                        if (!ju.isJsonEmpty(jsonObject)) {
                            LogUtil.e("WeatherLibrary", "PlaceSearchManager >> Fine > response object : $jsonObject")
                            // Only resultCode 0000 is parsed; any other code leaves results empty
                            // for the finally fallback.
                            if ("0000" == ju.getAsString(jsonObject, "resultCode")) {
                                val dataJson = ju.getAsJsonObject(jsonObject, "data")
                                val placesArray = ju.getAsJsonArray(dataJson!!, "places")
                                if (!ju.isJsonEmpty(placesArray)) {
                                    for (i in 0 until placesArray!!.size()) {
                                        val place = placesArray[i].asJsonObject
                                        val fullName = ju.getAsString(place, "fullName")
                                        val shortName = ju.getAsString(place, "shortName")
                                        // A place needs at least one of fullName or shortName.
                                        // Each fills in for the other when missing, and shortName
                                        // wins for address.
                                        if (!TextUtils.isEmpty(fullName) || !TextUtils.isEmpty(shortName)) {
                                            val placeId = ju.getAsString(place, "placeId")
                                            val latitude = ju.getAsDouble(place, "latitude")
                                            val longitude = ju.getAsDouble(place, "longitude")
                                            val placeData = PlaceData()
                                            placeData.key = "userPlace_$placeId"
                                            placeData.latitude = latitude
                                            placeData.longitude = longitude
                                            if (!TextUtils.isEmpty(fullName)) {
                                                placeData.fullAddress = fullName
                                                if (TextUtils.isEmpty(shortName)) {
                                                    placeData.address = fullName
                                                }
                                            }
                                            if (!TextUtils.isEmpty(shortName)) {
                                                placeData.address = shortName
                                                if (TextUtils.isEmpty(fullName)) {
                                                    placeData.fullAddress = shortName
                                                }
                                            }
                                            // The timezone is derived from the coordinates, unlike
                                            // the fixed zone used in searchPlace.
                                            placeData.timezone = TimezoneFinder.latLngToTimezoneString(latitude, longitude)
                                            results.add(placeData)
                                        }
                                    }
                                    if (results.isNotEmpty()) {
                                        listener?.onSuccess(results)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                } finally {
                    // With domesticOnly, an empty result ends the chain without any listener call.
                    if (results.isEmpty() && !domesticOnly) {
                        searchByGeocoder(query)
                    }
                }
            }
        })
    }

    /**
     * Last stage. The flag is reset first so a cancel from an earlier lookup does not suppress
     * this one. It then starts the lookup by name and registers result and cancel listeners.
     */
    private fun searchByGeocoder(str: String) {
        cancelled = false
        GeocoderHelper.fromLocationNameTask(context, str)
        GeocoderHelper.setGeocodeResultListener(object : GeocoderHelper.Companion.GeocodeResultListener {
            override fun onResult(result: List<Address>) {
                try {
                    try {
                        results.clear()
                        if (result.isNotEmpty()) {
                            for (address in result) {
                                if (cancelled) {
                                    break
                                }
                                // Addresses without adminArea are dropped.
                                if (!TextUtils.isEmpty(address.adminArea)) {
                                    val placeData = PlaceData()
                                    // The coordinates are concatenated directly, so 37.5 and 126.9
                                    // give userPlace_37.5126.9.
                                    placeData.key = "userPlace_" + address.latitude + address.longitude
                                    placeData.latitude = address.latitude
                                    placeData.longitude = address.longitude
                                    placeData.fullAddress = address.getAddressLine(0)
                                    // The short address is the country name plus the most specific
                                    // of subLocality, locality, subAdminArea and adminArea.
                                    // Example: locality Seoul with no subLocality gives
                                    // countryName followed by ' Seoul'.
                                    val fullAddress = if (!TextUtils.isEmpty(address.subLocality)) {
                                        address.countryName + " " + address.subLocality
                                    } else if (!TextUtils.isEmpty(address.locality)) {
                                        address.countryName + " " + address.locality
                                    } else if (!TextUtils.isEmpty(address.subAdminArea)) {
                                        address.countryName + " " + address.subAdminArea
                                    } else if (!TextUtils.isEmpty(address.adminArea)) {
                                        address.countryName + " " + address.adminArea
                                    } else {
                                        null
                                    }
                                    if (!TextUtils.isEmpty(fullAddress)) {
                                        placeData.address = fullAddress
                                        placeData.timezone = TimezoneFinder.latLngToTimezoneString(address.latitude, address.longitude)
                                        results.add(placeData)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                } finally {
                    // Unlike the earlier stages, this stage reports onFailure whenever nothing was
                    // found. After a cancel, it discards partial results and calls nothing.
                    if (!cancelled) {
                        listener?.let {
                            if (results.isEmpty()) {
                                it.onFailure()
                            } else {
                                it.onSuccess(results)
                            }
                        }
                    } else {
                        results.clear()
                    }
                }
            }
        })
        GeocoderHelper.setGeocodeCancelListener(object : GeocoderHelper.Companion.GeocodeCancelListener {
            override fun onCancel() {
                // Stops the result loop at its next address check and suppresses delivery.
                cancelled = true
            }
        })
    }

    // Same as trim { it <= ' ' }
    private fun trimBlanks(value: CharSequence): String {
        // Advances startIndex to the first character above space, then walks endIndex back. ' a b
        // ' gives 'a b', and an empty or all-blank value gives an empty string because startIndex
        // passes endIndex.
        var startIndex = 0
        var endIndex = value.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            val index = if (!startFound) startIndex else endIndex
            val matched = value[index] <= ' '
            if (!startFound) {
                if (!matched) {
                    startFound = true
                } else {
                    startIndex++
                }
            } else if (matched) {
                endIndex--
            } else {
                break
            }
        }
        return value.subSequence(startIndex, endIndex + 1).toString()
    }
}
