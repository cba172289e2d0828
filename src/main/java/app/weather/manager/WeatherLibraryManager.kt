/*
 * Fetches weather for either the device's current location or a saved place, resolves a readable
 * address, stores the results in the local database and reports them to listeners. For the
 * "curPlaceKey" key, getWeatherData picks a location source and arms a 7-second fallback on the
 * main looper. On a fix, onLocationSuccess either reuses the stored current place when it is close
 * enough, or geocodes through the place API and falls back to the platform geocoder. Those paths
 * finish in updateWeatherData, which checks freshness and then calls the detail or screen API
 * according to detailMode. Success writes database rows and notifies weatherDataListener and
 * forceWeatherListener; failure serves the cached rows instead. The place fields (latitude,
 * longitude, timezone, addressText, dfsX, dfsY) are mutable state shared by every request and
 * callback.
 */
package app.weather.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Address
import android.location.Location
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.model.DetailWeatherData
import app.model.PlaceData
import app.model.StationInfo
import app.model.StationResponse
import app.model.WeatherData
import app.weather.AppPreferences
import app.weather.JsonUtils
import app.weather.LocationFetcher
import app.weather.LocationProvider
import app.weather.PlaceApiClient
import app.weather.TimezoneFinder
import app.weather.WeatherApiClient
import app.weather.WeatherDbHelper
import app.weather.WeatherSettingDb
import app.weather.WeatherUtil
import app.weather.listener.AirflowListener
import app.weather.listener.FineDustListener
import app.weather.listener.LocationCallback2
import app.weather.listener.LocationCallback as LocationDialogListener
import app.weather.listener.WeatherDataListener
import app.weather.listener.WeatherResponseListener
import capture.GeocoderHelper
import capture.GeocoderHelper.Companion.GeocodeCancelListener
import capture.GeocoderHelper.Companion.GeocodeResultListener
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.util.WeatherNotiManager
import weather.dialog.AlertDialog2
import java.util.Locale
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance tracks one place key at a time. Asynchronous callbacks read and overwrite its place
 * fields, so a response arriving after initPlace switches keys is stored under the new key.
 */
class WeatherLibraryManager {
    private val tag = "WeatherLibraryManager"

    /**
     * Assigned in every constructor (directly, or through initManagers) before any method can use
     * it; the same holds for locationHelper and notiManager.
     */
    private lateinit var prefsEditor: SharedPreferences.Editor
    private lateinit var locationHelper: WeatherUtil
    private lateinit var notiManager: WeatherNotiManager
    private var context: Context
    /**
     * handler and expiredRunnable are created only by getWeatherData for the current-place key.
     * removeExpiredHandler nulls handler but keeps expiredRunnable, so the fallback cannot be
     * posted again until getWeatherData rebuilds both.
     */
    private var handler: Handler? = null
    private var expiredRunnable: Runnable? = null
    /**
     * Kept as a field so that expiredRunnable can stop its updates when the 7-second fallback
     * fires.
     */
    private var locationProvider: LocationProvider? = null
    private var weatherDataListener: WeatherDataListener? = null
    /**
     * Set by getForceWeatherData. When non-null, a successful response is reported to it instead
     * of sending the local broadcast, and failures are reported to it as well.
     */
    private var forceWeatherListener: WeatherResponseListener? = null

    /**
     * Selects the detail or the screen API, and decides whether insertDBWeatherData also writes
     * the detail row.
     */
    private var detailMode: Boolean
    /**
     * Set by getWeatherData. When true, updateTimeCheck always allows a fetch, onLocationSuccess
     * never reuses the stored current place, and the retry and location-error dialogs may be
     * shown.
     */
    private var forceUpdate = false
    private var timezone: String? = null
    private var addressText: String? = null
    /**
     * "curPlaceKey" marks the device's current location; any other key is looked up as a saved
     * place.
     */
    private var placeKey = "curPlaceKey"
    private var dbManager: WeatherDbHelper
    /**
     * True only when initPlace migrated the address from legacy preferences; it then blocks
     * onLocationSuccess from reusing the stored place.
     */
    private var hasCurPlaceSaved = false
    /**
     * With an empty addressText, latitude and longitude both exactly 0.0 are what
     * updateWeatherData treats as having no location to request.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Grid coordinates are loaded or computed only when the timezone is "Asia/Seoul"; otherwise
     * they keep their earlier values, which are 0 on a fresh instance.
     */
    private var dfsX = 0
    private var dfsY = 0

    /**
     * Resolves the key from the database's screen place key, and falls back to the
     * current-location key when that is null or blank.
     */
    constructor(context: Context, detailMode: Boolean) {
        this.context = context
        this.detailMode = detailMode
        dbManager = WeatherDbHelper.getInstance(context)
        var placeKey: String? = dbManager.getScreenPlaceKey()
        if (placeKey == null || placeKey.isBlank()) {
            placeKey = "curPlaceKey"
        }
        initManagers(placeKey)
    }

    /**
     * Same as the constructor above, except that the caller supplies the key; a null or blank key
     * also means the current location.
     */
    constructor(context: Context, detailMode: Boolean, placeKey: String?) {
        this.context = context
        this.detailMode = detailMode
        dbManager = WeatherDbHelper.getInstance(context)
        val key = if (placeKey.isNullOrBlank()) "curPlaceKey" else placeKey
        initManagers(key)
    }

    /**
     * Builds a detail-mode manager straight from a PlaceData without going through initPlace.
     * placeKey keeps its field default, so later database reads and writes use "curPlaceKey".
     */
    constructor(context: Context, data: PlaceData) {
        detailMode = true
        this.context = context
        prefsEditor = AppPreferences.getInstance(context).preferencesEditor
        dbManager = WeatherDbHelper.getInstance(context)
        notiManager = WeatherNotiManager.getInstance()
        locationHelper = WeatherUtil.getInstance()
        timezone = data.timezone
        latitude = data.latitude
        longitude = data.longitude
        addressText = data.address
        // Grid values are copied only for the Seoul timezone; for any other zone dfsX and dfsY
        // stay 0.
        if ("Asia/Seoul" == timezone) {
            dfsX = data.dfsX
            dfsY = data.dfsY
        }
    }

    /**
     * 위치정보 매니저 가져오기
     */
    fun requestLocationManager() {
        LogUtil.e("WeatherLibrary", "$tag > getLocationManager")
        // LocationFetcher path. The 7-second fallback is armed before the fetch starts; if neither
        // callback arrives in time, expiredRunnable requests weather with the coordinates already
        // held. Both callbacks remove the fallback first, so this path does not request weather
        // twice.
        try {
            // 핸들러 동작 시작
            if (handler != null && expiredRunnable != null) {
                handler!!.postDelayed(expiredRunnable!!, 7000L)
            }
            val locationHelper = LocationFetcher(context)
            locationHelper.setOnLocationListener(object : LocationCallback2 {
                override fun onSuccess(latitude: Double, longitude: Double) {
                    // 핸들러 제거
                    removeExpiredHandler()
                    onLocationSuccess(latitude, longitude)
                }

                override fun onFailure() {
                    // 핸들러 제거
                    removeExpiredHandler()
                    // The dialog appears only on a forced refresh from an Activity that is not
                    // finishing. Either way the failure still proceeds to updateWeatherData with
                    // the previously held coordinates.
                    if (forceUpdate && context is Activity) {
                        val activity = context as Activity
                        if (!activity.isFinishing) {
                            showLocationErrorDialog()
                        }
                    }
                    updateWeatherData()
                }
            })
            locationHelper.getLocation(forceUpdate)
        } catch (e: Exception) {
            removeExpiredHandler()
            updateWeatherData()
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * ExpiredTimer
     */
    private class ExpiredTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Runs once a second. It cancels the countdown as soon as the geocoder job is inactive,
         * cancelled or completed, so onFinish, which cancels the job, is reached only if the job
         * is still running when the whole duration has elapsed.
         */
        override fun onTick(i: Long) {
            try {
                if (!GeocoderHelper.isActive()) {
                    cancel()
                }
                if (GeocoderHelper.isCanceled()) {
                    cancel()
                }
                if (GeocoderHelper.isCompleted()) {
                    cancel()
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        /**
         * A CountDownTimer that was cancelled never calls onFinish, so this runs only when no tick
         * saw the job end.
         */
        override fun onFinish() {
            try {
                GeocoderHelper.cancelJob()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * 위도, 경도 위치 정보
     */
    fun requestLocationProvider() {
        LogUtil.e("WeatherLibrary", "$tag > getLocationProviderClient")
        // Same flow as requestLocationManager, but through LocationProvider, which is kept in a
        // field so that the fallback runnable can stop its updates.
        try {
            if (handler != null && expiredRunnable != null) {
                LogUtil.e("WeatherLibrary", "$tag > ExpiredHandler Start")
                // 핸들러 실행
                handler!!.postDelayed(expiredRunnable!!, 7000L)
            }
            locationProvider = LocationProvider(context)
            locationProvider!!.setOnLocationListener(object : LocationCallback2 {
                override fun onSuccess(latitude: Double, longitude: Double) {
                    // 핸들러 제거
                    removeExpiredHandler()
                    onLocationSuccess(latitude, longitude)
                }

                override fun onFailure() {
                    // 핸들러 제거
                    removeExpiredHandler()
                    if (forceUpdate && context is Activity) {
                        val activity = context as Activity
                        if (!activity.isFinishing) {
                            try {
                                // On a forced failure, WeatherUtil first checks whether location
                                // is switched on. Only a failure reported with permission false
                                // shows the request dialog; success does nothing here.
                                locationHelper.checkedLocationOnOff(
                                    context,
                                    object : LocationDialogListener {
                                        override fun onSuccess() {}
                                        override fun onFailure(permission: Boolean) {
                                            if (!permission) {
                                                locationHelper.showRequestLocationDialog(
                                                    context as Activity
                                                )
                                            }
                                        }
                                    })
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }
                    }
                    updateWeatherData()
                }
            })
            locationProvider!!.getLocation(forceUpdate)
        } catch (e: Exception) {
            removeExpiredHandler()
            updateWeatherData()
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * onLocationSuccess
     */
    fun onLocationSuccess(latitude: Double, longitude: Double) {
        // The timezone is derived from the fix itself, so a fix outside the Seoul zone leaves the
        // grid values from the previous place untouched.
        LogUtil.e(
            "WeatherLibrary",
            "$tag > onLocationSuccess > latitude : $latitude, longitude : $longitude"
        )
        timezone = TimezoneFinder.latLngToTimezoneString(latitude, longitude)
        if ("Asia/Seoul" == timezone) {
            // convertXY returns the grid pair as an array: index 0 is x and index 1 is y.
            val dfs = locationHelper.convertXY(latitude, longitude)
            dfsX = dfs[0]
            dfsY = dfs[1]
        }
        this.latitude = latitude
        this.longitude = longitude
        var linkPlaceKey = false
        // Reusing the stored current place needs three things: the refresh is not forced, no
        // legacy place was migrated, and the new fix falls in the same grid cell as the stored
        // one.
        val curPlaceData = dbManager.getPlaceData("curPlaceKey")
        if (curPlaceData != null) {
            val forceLink = !forceUpdate && !hasCurPlaceSaved
            val linkPlace = forceLink && dfsX == curPlaceData.dfsX && dfsY == curPlaceData.dfsY
            if (linkPlace) {
                val pointA = Location("point A")
                pointA.latitude = curPlaceData.latitude
                pointA.longitude = curPlaceData.longitude
                val pointB = Location("point B")
                pointB.latitude = this.latitude
                pointB.longitude = this.longitude
                // distanceTo returns metres. When updateTimeCheck says a refresh is due, the fix
                // must be under 20 m away; otherwise under 500 m. Example: a stored point 300 m
                // away with fresh data reuses the address, but the same point with a refresh due
                // is geocoded again.
                val distance = pointA.distanceTo(pointB)
                if (updateTimeCheck()) {
                    if (distance < 20) {
                        linkPlaceKey = true
                    }
                } else if (distance < 500) {
                    linkPlaceKey = true
                }
                // The stored address is reused while the new coordinates are kept, and weather is
                // requested straight away with no geocoding.
                if (linkPlaceKey) {
                    addressText = curPlaceData.address
                    updateWeatherData()
                }
            }
        }
        if (!linkPlaceKey) {
            try {
                // A Korean device language tries the place API first; any other language goes
                // directly to the platform geocoder.
                if (Locale.getDefault().language == Locale("ko").language) {
                    requestGeocoderAddress(this.latitude, this.longitude)
                } else {
                    getGoogleGeocodeResult()
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * requestGeocoderAddress
     */
    fun requestGeocoderAddress(lat: Double, lng: Double) {
        // The place API takes longitude first. For example, lat 37.5 and lng 127.0 become
        // "127.0,37.5".
        val coords = "$lng,$lat"
        val service = PlaceApiClient.getInstance().service
        // Expected shape: response.status equal to "OK" (any case), then
        // response.result[0].structure. Its level1 and level2 strings are joined with a single
        // space.
        service.getGeocoderAddress(coords).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                var geocoderAddress: String? = null
                try {
                    val data = response.body()
                    if (response.isSuccessful && data != null) {
                        if (data.has("response")) {
                            val response = JsonUtils.getInstance().getAsJsonObject(data, "response")
                            if (response != null && response.has("status")) {
                                val status = response["status"].asString
                                if ("OK".equals(status, ignoreCase = true)) {
                                    val results = JsonUtils.getInstance().getAsJsonArray(
                                        response, "result"
                                    )
                                    if (results != null && results.size() > 0) {
                                        val result =
                                            JsonUtils.getInstance()
                                                .getAsJsonObject(results[0].asJsonObject, "structure")
                                        if (result != null) {
                                            geocoderAddress =
                                                "${JsonUtils.getInstance().getAsString(result, "level1")} ${
                                                    JsonUtils.getInstance().getAsString(result, "level2")
                                                }"
                                            // only accept grid coordinates inside the expected range
                                            if (!geocoderAddress.isNullOrEmpty()) {
                                                if (dfsX > 20 && dfsX < 145 &&
                                                    dfsY > 7 && dfsY < 148
                                                ) {
                                                    addressText = geocoderAddress
                                                    dbManager.updateCurPlaceData(
                                                        addressText,
                                                        latitude,
                                                        longitude,
                                                        dfsX,
                                                        dfsY
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // Runs for any "OK" status, even when no address was built or
                                    // the grid range check rejected it.
                                    updateWeatherData()
                                }
                            }
                        }
                    }
                    // An address that is empty or missing, or any exception while parsing, hands
                    // over to the platform geocoder, which requests weather itself.
                    if (geocoderAddress.isNullOrEmpty()) {
                        getGoogleGeocodeResult()
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    getGoogleGeocodeResult()
                }
            }

            // A network failure also falls back to the platform geocoder; weather is requested
            // directly only if starting that fallback throws.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                try {
                    getGoogleGeocodeResult()
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    updateWeatherData()
                }
            }
        })
    }

    /**
     * getGoogleGeocodeResult
     */
    private fun getGoogleGeocodeResult() {
        // The geocoder job is started first and its listeners are registered afterwards. On a
        // result, the finally block makes sure weather is requested even if address resolution
        // throws; on cancel, weather is requested after the optional retry dialog.
        GeocoderHelper.fromLocationTask(context, latitude, longitude)
        GeocoderHelper.setGeocodeResultListener(object : GeocodeResultListener {
            override fun onResult(results: List<Address>) {
                try {
                    resolveAddress(results)
                } finally {
                    updateWeatherData()
                }
            }
        })
        GeocoderHelper.setGeocodeCancelListener(object : GeocodeCancelListener {
            override fun onCancel() {
                if (forceUpdate) showRetryDialog()
                updateWeatherData()
            }
        })
        // Ten-second limit with one-second checks; see ExpiredTimer for when the job is cancelled.
        ExpiredTimer(10000, 1000).start()
    }

    // address fragments that are shown as Sejong City
    private val sejongKeywords = listOf(
        "연기군",
        "공주시 장기면",
        "청원군 부용면",
        "공주시 반포면 원봉리",
        "공주시 반포면 도남리",
        "공주시 반포면 성강리",
        "공주시 반포면 국곡리",
        "공주시 반포면 봉암리",
        "공주시 의당면 태산리",
        "공주시 의당면 용암리",
        "공주시 의당면 송학리",
        "공주시 의당면 용현리",
        "공주시 의당면 송정리"
    )

    /**
     * Tries up to four strategies in order: the locale-aware builder, getPlacesCandidates, then
     * locality, subAdminArea and adminArea, then the first raw address line. Each later strategy
     * runs only while the result is still null or empty.
     */
    private fun resolveAddress(results: List<Address>) {
        try {
            // An empty result list returns without touching addressText or the database; the retry
            // dialog appears only on a forced refresh.
            if (results.isEmpty()) {
                if (forceUpdate) showRetryDialog()
                return
            }

            var resultAddress: String? = findAddressFromResults(results)

            if (resultAddress.isNullOrEmpty()) {
                resultAddress = findAddress(results, resultAddress, ::getPlacesCandidates)
            }

            if (resultAddress.isNullOrEmpty()) {
                resultAddress = findAddress(results, resultAddress) { listOf(it.locality, it.subAdminArea, it.adminArea) }
            }

            if (resultAddress.isNullOrEmpty()) {
                try {
                    resultAddress = results[0].getAddressLine(0)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            // addressText is overwritten even when every strategy failed, so the previously held
            // address is cleared. updateWeatherData still proceeds in that case because latitude
            // and longitude are non-zero.
            addressText = resultAddress
            if (!resultAddress.isNullOrEmpty()) {
                dbManager.updateCurPlaceData(
                    addressText, latitude, longitude,
                    dfsX, dfsY
                )
            } else {
                if (forceUpdate) showRetryDialog()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Rejects an empty string, anything containing "Unnamed", and strings made only of digits and
     * hyphens. For example, "123-4" and "" are rejected, while "Main" passes.
     */
    private fun isUsable(s: String): Boolean =
        s.isNotEmpty() && !s.contains("Unnamed") && !Pattern.matches("^[0-9-]*$", s)

    /**
     * Takes the first usable non-null candidate and trims characters at or below space. The check
     * runs before trimming, so "  " passes and comes back as "", which findAddress treats as not
     * found.
     */
    private fun pickPlain(candidates: List<String?>): String? =
        candidates.firstOrNull { it != null && isUsable(it) }?.trim { it <= ' ' }

    /**
     * Only the first usable candidate is tested. If it is not probably Korean, the result is null;
     * later candidates are not tried.
     */
    private fun pickKorean(candidates: List<String?>): String? =
        candidates.firstOrNull { it != null && isUsable(it) }
            ?.let { if (locationHelper.isProbablyKorean(it)) it.trim { c -> c <= ' ' } else null }

    /**
     * Walks the results in order. The first address whose country code is empty or "KR" returns at
     * once, even if what it built is empty. For other countries, an address is examined only when
     * the device language is Korean, and the first non-empty pick is returned; otherwise the
     * result is null.
     */
    private fun findAddressFromResults(results: List<Address>): String? {
        var resultAddress: String? = null
        val sb = StringBuilder()
        for (address in results) {
            val countryCode = address.countryCode
            val resultAddressLine = address.getAddressLine(0)
            // An empty country code is handled as Korean. sb is appended to only in this branch,
            // and the branch always returns, so no text carries over between addresses.
            if (TextUtils.isEmpty(countryCode) || "KR".equals(countryCode, ignoreCase = true)) {
                var addressAdmin = address.adminArea
                var addressLocality = address.locality
                var addressSubLocality = address.subLocality

                // A substring match on the first address line replaces the whole result with the
                // fixed Sejong name, ignoring the admin and locality parts.
                if (sejongKeywords.any { !resultAddressLine.isNullOrEmpty() && resultAddressLine.contains(it) }) {
                    sb.append("세종특별자치시")
                } else {
                    // The same rename is applied separately to each of the three parts before they
                    // are combined.
                    if (!addressAdmin.isNullOrEmpty() && addressAdmin.contains("여주군")) {
                        addressAdmin = addressAdmin.replace("여주군", "여주시")
                    }
                    if (!addressLocality.isNullOrEmpty() && addressLocality.contains("여주군")) {
                        addressLocality = addressLocality.replace("여주군", "여주시")
                    }
                    if (!addressSubLocality.isNullOrEmpty() && addressSubLocality.contains("여주군")) {
                        addressSubLocality = addressSubLocality.replace("여주군", "여주시")
                    }
                    // With a subLocality and admin "A", locality "B", sub "C", the result is "A B
                    // C", or "B C" when admin equals locality. Without a subLocality, "A" and "B"
                    // give "A B", and equal parts give "A " trimmed to "A".
                    if (!addressSubLocality.isNullOrEmpty()) {
                        if (!addressLocality.isNullOrEmpty() && !addressAdmin.isNullOrEmpty()) {
                            if (addressAdmin != addressLocality) {
                                sb.append(addressAdmin)
                                sb.append(" ")
                            }
                            sb.append(addressLocality)
                            sb.append(" ")
                        } else if (!addressLocality.isNullOrEmpty()) {
                            sb.append(addressLocality)
                            sb.append(" ")
                        } else if (!addressAdmin.isNullOrEmpty()) {
                            sb.append(addressAdmin)
                            sb.append(" ")
                        }
                        sb.append(addressSubLocality)
                    } else if (!addressAdmin.isNullOrEmpty() && !addressLocality.isNullOrEmpty()) {
                        sb.append(addressAdmin)
                        sb.append(" ")
                        if (addressAdmin != addressLocality) {
                            sb.append(addressLocality)
                        }
                    } else if (!addressAdmin.isNullOrEmpty()) {
                        sb.append(addressAdmin)
                    } else if (!addressLocality.isNullOrEmpty()) {
                        sb.append(addressLocality)
                    }
                }

                // Every occurrence of the literal text null is removed, then the string is
                // trimmed. For example, "A null" becomes "A".
                resultAddress = sb.toString().replace("null".toRegex(), "").trim { it <= ' ' }
                // Also sets addressText as a side effect, before resolveAddress assigns it again.
                addressText = resultAddress
                return resultAddress
            } else if (Locale.getDefault().language == Locale.KOREAN.language) {
                val admin = address.adminArea
                val subAdmin = address.subAdminArea
                val locality = address.locality
                val subLocality = address.subLocality

                // Hong Kong uses the full address line only if it is entirely Korean and passes
                // the same checks as isUsable. The Philippines prefers locality before
                // subLocality; every other country prefers subLocality first.
                resultAddress =
                    if ("HK".equals(countryCode, ignoreCase = true) &&
                        !resultAddressLine.isNullOrEmpty() &&
                        locationHelper.isFullKorean(resultAddressLine) &&
                        !resultAddressLine.contains("Unnamed") &&
                        !Pattern.matches("^[0-9-]*$", resultAddressLine)
                    ) {
                        resultAddressLine
                    } else if ("PH".equals(countryCode, ignoreCase = true)) {
                        pickKorean(listOf(locality, subLocality, subAdmin, admin))
                    } else {
                        pickKorean(listOf(subLocality, locality, subAdmin, admin))
                    }

                if (!resultAddress.isNullOrEmpty()) {
                    return resultAddress
                }
            }
        }
        return resultAddress
    }

    /**
     * Candidate order for the second strategy. Hong Kong puts thoroughfare first, Mexico leaves
     * out subLocality, and all countries then add locality, subAdminArea and adminArea.
     */
    private fun getPlacesCandidates(address: Address): List<String?> {
        return mutableListOf<String?>().apply {
            if ("HK".equals(address.countryCode, ignoreCase = true)) add(address.thoroughfare)
            if ("MX".equals(address.countryCode, ignoreCase = true).not()) add(address.subLocality)
            add(address.locality)
            add(address.subAdminArea)
            add(address.adminArea)
        }
    }

    /**
     * Returns the first non-empty pick found across the results. The given resultAddress is only
     * the starting value, and it is what gets returned when no address yields a pick.
     */
    private fun findAddress(
        results: List<Address>,
        resultAddress: String?,
        candidatesOf: (Address) -> List<String?>,
    ): String? {
        var result = resultAddress
        for (address in results) {
            val plain = pickPlain(candidatesOf(address))
            if (plain != null) {
                result = plain
            }
            if (!result.isNullOrEmpty()) {
                return result
            }
        }
        return result
    }

    /**
     * showRetryDialog
     */
    fun showRetryDialog() {
        // Shown only when the context is an Activity that is not finishing; its single positive
        // button just dismisses it.
        if (context is Activity) {
            try {
                val activity = context as Activity
                if (!activity.isFinishing) {
                    val alertDialog = AlertDialog2(context, detailMode)
                    val message: String = context.getString(R.string.weatherlib_dialog_msg_text2)
                    alertDialog.setMessage(message)
                    alertDialog.setPositiveButton(
                        context.getString(R.string.weatherlib_dialog_btn_text4),
                    ) { v: View? -> alertDialog.dismiss() }
                    alertDialog.show()
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * 위치 오류 알림창 표시
     */
    fun showLocationErrorDialog() {
        // Has no Activity or finishing check of its own; the caller checks both. The positive
        // button opens the system location settings, and the negative button only dismisses.
        try {
            val errorDialog = AlertDialog2(context, true)
            val message: String = context.getString(R.string.weatherlib_dialog_location_error_msg)
            errorDialog.setMessage(message)
            errorDialog.setNegativeButton(
                context.getString(R.string.weatherlib_dialog_btn_text2),
            ) { v: View? -> errorDialog.dismiss() }
            errorDialog.setPositiveButton(
                context.getString(R.string.weatherlib_dialog_btn_text4),
            ) { v: View? ->
                val intent =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                context.startActivity(intent)
                errorDialog.dismiss()
            }
            errorDialog.show()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * isDefaultWho
     */
    fun isDefaultWho(): Boolean {
        return dbManager.isDefaultWho()
    }

    /**
     * requestDetailWeatherData
     */
    fun requestDetailWeatherData() {
        // The body carries appKey, coordinates, and the language and country of the default
        // locale. It may also carry fvrIndices (the values of the favourites map, with the keys
        // dropped) and a fixed scope of ["CLOTHING"]. Each optional block is guarded on its own,
        // so an error there only leaves that field out.
        val requestObj = JsonObject()
        requestObj.addProperty("appKey", ConfigManager.getInstance(context).getAppKey())
        requestObj.addProperty("lat", latitude)
        requestObj.addProperty("lng", longitude)
        requestObj.addProperty("langCode", Locale.getDefault().language)
        requestObj.addProperty("countryCode", Locale.getDefault().country)
        try {
            val indexMap = WeatherSettingDb.getInstance(context).getIndicesIndexFavorites()
            if (!indexMap.isEmpty()) {
                val indexArray = ArrayList<Any>()
                for ((_, value) in indexMap) {
                    indexArray.add(value)
                }
                requestObj.add("fvrIndices", Gson().toJsonTree(indexArray).asJsonArray)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            val scope = ArrayList<Any>()
            scope.add("CLOTHING")
            requestObj.add("scope", Gson().toJsonTree(scope).asJsonArray)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        LogUtil.e("WeatherLibrary", "$tag > getDetailWeatherData > requestObj : $requestObj")

        val service = WeatherApiClient.getInstance().service
        val call = service.getDetailWeatherForecastGlobal(requestObj)


        // Taken before the call is enqueued and stamped onto a non-empty minuteCast, so the stamp
        // records when the request was sent, not when the response arrived.
        val requestTime = System.currentTimeMillis()
        call.enqueue(object : Callback<DetailWeatherData> {
            override fun onResponse(call: Call<DetailWeatherData>, response: Response<DetailWeatherData>) {
                try {
                    val apiData: DetailWeatherData? = response.body()
                    if (response.isSuccessful && apiData != null) {
                        // Only resultCode "0000" counts as success; any other code is logged and
                        // answered from the database.
                        if (!TextUtils.isEmpty(apiData.resultCode) && "0000" == apiData.resultCode) {
                            val minuteCast = apiData.minuteCast
                            if (!JsonUtils.getInstance().isJsonEmpty(minuteCast)) {
                                minuteCast?.addProperty("requestTime", requestTime)
                            }
                            // With an empty key, the data is corrected in memory and handed to the
                            // listener without any database write or broadcast. Otherwise it is
                            // stored and then read back, so the listener receives the stored row
                            // with the current addressText.
                            if (TextUtils.isEmpty(placeKey)) {
                                val curTemp = apiData.curTemp
                                val minTemp = apiData.minTemp
                                val maxTemp = apiData.maxTemp
                                // The code treats values at or below -100 as absent. The current
                                // temperature widens the range: cur 5, min 7, max 12 becomes min
                                // 5; a min of -100 is left as is.
                                if (curTemp > -100f) {
                                    if (!(minTemp <= -100f) &&  curTemp < minTemp) {
                                        apiData.minTemp = curTemp
                                    }
                                    if (!(maxTemp <= -100f) && curTemp > maxTemp) {
                                        apiData.maxTemp = curTemp
                                    }
                                }
                                val sensibleTemperature: Float = apiData.sensibleTemperature
                                // A missing apparent temperature is recomputed from the current
                                // temperature and wind speed.
                                if (sensibleTemperature <= -100f) {
                                    apiData.sensibleTemperature = locationHelper.getSensibleTemperature(
                                        apiData.curTemp, apiData.curWindSpeed
                                    ).toFloat()
                                }
                                if (weatherDataListener != null) {
                                    weatherDataListener!!.onResponse(true, apiData)
                                }
                            } else {
                                insertDBWeatherData(apiData, placeKey)
                                if (weatherDataListener != null) {
                                    weatherDataListener!!.onResponse(true, detailWeatherDataFromDb)
                                }
                                // Forced callers get the result through their own listener; all
                                // other callers trigger a local broadcast through notiManager.
                                if (forceWeatherListener != null) {
                                    forceWeatherListener!!.onResponse(true)
                                } else {
                                    notiManager.sendLocalBroadcast(context)
                                }
                            }
                        } else {
                            Log.e(tag, "Error Result Message : ${apiData.resultMsg}")
                            updateFailureDetailData()
                        }
                    } else {
                        updateFailureDetailData()
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    updateFailureDetailData()
                }
            }

            override fun onFailure(call: Call<DetailWeatherData>, t: Throwable) {
                updateFailureDetailData()
                LogUtil.printStackTrace(t)
            }
        })
    }

    /**
     * requestScreenWeather
     */
    fun requestScreenWeather() {
        // Sends the same base body as the detail request, without indices or scope. The
        // temperature corrections happen in insertDBWeatherData, and the listener receives the row
        // read back from the database.
        val requestObj = JsonObject()
        requestObj.addProperty("appKey", ConfigManager.getInstance(context).getAppKey())
        requestObj.addProperty("lat", latitude)
        requestObj.addProperty("lng", longitude)
        requestObj.addProperty("langCode", Locale.getDefault().language)
        requestObj.addProperty("countryCode", Locale.getDefault().country)
        LogUtil.e("WeatherLibrary", "$tag > getScreenWeatherData > requestObj : $requestObj")
        val service = WeatherApiClient.getInstance().service
        val call = service.getScreenWeatherForecastGlobal(requestObj)
        call.enqueue(object : Callback<WeatherData?> {
            override fun onResponse(call: Call<WeatherData?>, response: Response<WeatherData?>) {
                try {
                    val apiData = response.body()
                    if (response.isSuccessful && apiData != null) {
                        if (!TextUtils.isEmpty(apiData.resultCode) && "0000" == apiData.resultCode) {
                            insertDBWeatherData(apiData, placeKey)
                            if (weatherDataListener != null) {
                                weatherDataListener!!.onResponse(true, getWeatherDataForScreen())
                            }
                            if (forceWeatherListener != null) {
                                forceWeatherListener!!.onResponse(true)
                            } else {
                                notiManager.sendLocalBroadcast(context)
                            }
                        } else {
                            LogUtil.e(tag, "Error Result Message : ${apiData.resultMsg}")
                            updateFailureScreenData()
                        }
                    } else {
                        updateFailureScreenData()
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    updateFailureScreenData()
                }
            }

            override fun onFailure(call: Call<WeatherData?>, t: Throwable) {
                updateFailureScreenData()
                LogUtil.printStackTrace(t)
            }
        })
    }

    /**
     * getAirflowData
     */
    fun getAirflowData(l: AirflowListener?) {
        // Passes the raw JSON through unchanged. With a null listener the request is still sent,
        // but its result is dropped.
        val service = WeatherApiClient.getInstance().service
        val call = service.getAirflow()
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>,
            ) {
                if (l != null) {
                    try {
                        val data = response.body()
                        if (response.isSuccessful && data != null) {
                            l.onSuccess(data)
                        } else l.onFailure()
                    } catch (e: Exception) {
                        l.onFailure()
                        LogUtil.printStackTrace(e)
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (l != null) {
                    l.onFailure()
                }
                t.printStackTrace()
            }
        })
    }

    /**
     * Parses the stations JSON into a list. saveStations also caches the raw stations JSON.
     * appendPlace inserts an entry for the stored place at index 0 with distance 0. The listener
     * is called only on success with stations present; HTTP errors, a null body and exceptions are
     * only logged.
     */
    private fun fineDustCallback(l: FineDustListener?, appendPlace: Boolean, saveStations: Boolean): Callback<StationResponse> = object : Callback<StationResponse> {
        override fun onResponse(call: Call<StationResponse>, response: Response<StationResponse>) {
            try {
                val data = response.body()
                if (response.isSuccessful && data != null) {
                    val list = data.stations?.let {
                        if (saveStations) {
                            WeatherDbHelper.getInstance(context).insertDustData(it.toString())
                        }
                        Gson().fromJson<ArrayList<StationInfo>>(it.toString(),object : TypeToken<List<StationInfo?>?>() {}.type)
                    }
                    if (l != null && list != null) {
                        if (appendPlace) {
                            WeatherDbHelper.getInstance(context).getPlaceData(placeKey)?.let { placeData ->
                                val stationInfo = StationInfo().apply {
                                    this.distance = 0.0
                                    this.lat = placeData.latitude
                                    this.lng = placeData.longitude
                                    this.stationName = placeData.address
                                    this.pm10Value = placeData.pm10Value
                                    this.pm10Grade = placeData.pm10Grade
                                    this.pm25Value = placeData.pm25Value
                                    this.pm25Grade = placeData.pm25Grade
                                    this.temperature = placeData.curTemp
                                    this.skyCode = placeData.weatherStateCode
                                }
                                list.add(0, stationInfo)
                            }
                        }
                        l.onSuccess(list)
                    }
                }
            } catch (e: Exception) { LogUtil.printStackTrace(e) }
        }
        override fun onFailure(call: Call<StationResponse>, t: Throwable) {
            LogUtil.printStackTrace(t)
        }
    }

    /**
     * In local mode lat, lon and radius are ignored. A country-wide list is fetched and cached
     * when the refresh is forced, getFineDustUpdateTime returns true, or nothing is cached;
     * otherwise the cached list is served. Non-local mode queries by radius and does not cache.
     */
    fun getFineDustData(lat: Double, lon: Double, radius: Double, l: FineDustListener?, localMode: Boolean, appendPlace: Boolean) {
        if (localMode) {
            val fineDustData = WeatherDbHelper.getInstance(context).getFineDustData()
            val fineDustUpdateTime = dbManager.getFineDustUpdateTime()

            if (forceUpdate || fineDustUpdateTime || fineDustData == null) {
                WeatherApiClient.getInstance().service.getFineDustCountry().enqueue(fineDustCallback(l, appendPlace, true))
            } else {
                // Copied so that inserting the place entry does not change the list returned by
                // the database helper.
                val stations = ArrayList(fineDustData)
                if (appendPlace) {
                    WeatherDbHelper.getInstance(context).getPlaceData(placeKey)?.let { placeData ->
                        val stationInfo = StationInfo().apply {
                            this.distance = 0.0
                            this.lat = placeData.latitude
                            this.lng = placeData.longitude
                            this.stationName = placeData.address
                            this.pm10Value = placeData.pm10Value
                            this.pm10Grade = placeData.pm10Grade
                            this.pm25Value = placeData.pm25Value
                            this.pm25Grade = placeData.pm25Grade
                            this.temperature = placeData.curTemp
                            this.skyCode = placeData.weatherStateCode
                        }
                        stations.add(0, stationInfo)
                    }
                }
                // This cached branch calls back synchronously, unlike the network branches.
                l?.onSuccess(stations)
            }
        } else {
            val requestData = JsonObject()
            requestData.addProperty("lat", lat)
            requestData.addProperty("lng", lon)
            requestData.addProperty("radius", radius)
            WeatherApiClient.getInstance().service.getFineDust(requestData).enqueue(fineDustCallback(l, appendPlace, false))
        }
    }

    /**
     * updateFailureScreenData
     */
    fun updateFailureScreenData() {
        // Reports false together with whatever row the database holds, which may be null, so the
        // UI can show stale data.
        LogUtil.e("WeatherLibrary", "$tag > updateFailureScreenData")
        val data = getWeatherDataForScreen()
        if (weatherDataListener != null) {
            weatherDataListener!!.onResponse(false, data)
        }
        if (forceWeatherListener != null) {
            forceWeatherListener!!.onResponse(false)
        }
    }

    /**
     * updateFailureDetailData
     */
    fun updateFailureDetailData() {
        LogUtil.e("WeatherLibrary", "$tag > updateFailureDetailData")
        // Failure path of the detail request: reports false together with the cached detail row.
        val data = detailWeatherDataFromDb
        if (weatherDataListener != null) {
            weatherDataListener!!.onResponse(false, data)
        }
        if (forceWeatherListener != null) {
            forceWeatherListener!!.onResponse(false)
        }
    }

    /**
     * The current addressText is laid over the stored row, so the label reflects the latest
     * geocode even when the weather row is older.
     */
    fun getWeatherDataForScreen(): WeatherData? {
        val screenWeatherData = dbManager.getScreenWeatherData(placeKey)
        if (screenWeatherData != null) {
            screenWeatherData.addressText = addressText
        }
        return screenWeatherData
    }

    /**
     * Reads the detail row for the current key and overlays the current addressText in the same
     * way.
     */
    val detailWeatherDataFromDb: DetailWeatherData
        get() {
            val detailWeatherData = dbManager.getDetailWeatherData(placeKey)
            detailWeatherData.addressText = addressText
            return detailWeatherData
        }

    fun getTimeZone(): String {
        // An empty timezone is reported as "Asia/Seoul".
        return if (TextUtils.isEmpty(timezone)) "Asia/Seoul" else timezone!!
    }

    fun getPlaceKey(): String {
        // An empty key is reported as "curPlaceKey".
        return if (TextUtils.isEmpty(placeKey)) "curPlaceKey" else placeKey
    }

    /**
     * initManager
     */
    private fun initManagers(placeKey: String) {
        // Must run before initPlace, because the legacy migration there uses prefsEditor.
        prefsEditor = AppPreferences.getInstance(context).preferencesEditor
        notiManager = WeatherNotiManager.getInstance()
        locationHelper = WeatherUtil.getInstance()
        initPlace(placeKey)
    }

    /**
     * initPlace
     */
    fun initPlace(placeKey: String) {
        // Public, so an existing instance can switch keys. A stored PlaceData supplies every place
        // field. If a non-current key has no row, the fields from the previous place stay in
        // effect.
        this.placeKey = placeKey
        val preferences = AppPreferences.getInstance(
            context
        ).preferences
        if (!TextUtils.isEmpty(this.placeKey)) {
            try {
                val placeData = dbManager.getPlaceData(this.placeKey)
                if (placeData != null) {
                    timezone = placeData.timezone
                    latitude = placeData.latitude
                    longitude = placeData.longitude
                    addressText = placeData.address
                    if ("Asia/Seoul" == timezone) {
                        dfsX = placeData.dfsX
                        dfsY = placeData.dfsY
                    }
                } else {
                    // One-time migration for the current location with no database row. The
                    // timezone is set to Seoul, and if the legacy address key exists, the grid,
                    // coordinates and address are read from preferences, those keys are removed,
                    // and the place is written to the database.
                    if ("curPlaceKey".equals(this.placeKey, ignoreCase = true)) {
                        hasCurPlaceSaved =
                            preferences.contains("curLocationAddress")
                        timezone = "Asia/Seoul"
                        if (hasCurPlaceSaved) {
                            // Grid defaults of 60 and 127 are used when the legacy preferences
                            // lack these keys.
                            dfsX = preferences.getInt(
                                "curDfsX",
                                60
                            )
                            dfsY = preferences.getInt(
                                "curDfsY",
                                127
                            )
                            val preLatitude =
                                preferences.getString("latitude", null)
                            val preLongitude =
                                preferences.getString("longitude", null)
                            // Coordinates were stored as strings. A malformed value throws, and
                            // the outer catch then skips the removal and database write, so the
                            // migration runs again next time.
                            if (!preLatitude.isNullOrEmpty()) {
                                latitude = preLatitude.toDouble()
                            }
                            if (!preLongitude.isNullOrEmpty()) {
                                longitude = preLongitude.toDouble()
                            }
                            addressText = preferences.getString(
                                "curLocationAddress",
                                ""
                            )
                            // Removed only after every read, so the legacy keys are used once.
                            // apply() writes them in the background.
                            prefsEditor.remove("curLocationAddress")
                            prefsEditor.remove("curDfsX")
                            prefsEditor.remove("curDfsY")
                            prefsEditor.remove("latitude")
                            prefsEditor.remove("longitude")
                            prefsEditor.apply()
                            dbManager.updateCurPlaceData(
                                addressText,
                                latitude,
                                longitude,
                                dfsX,
                                dfsY
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * setOnWeatherDataListener
     */
    fun setOnWeatherDataListener(l: WeatherDataListener?) {
        weatherDataListener = l
    }

    /**
     * setScreenWeatherReportClose
     */
    fun setScreenWeatherReportClose(id: Int) {
        // Stores the given id under "isWeatherReportCloseId"; nothing in this class reads it.
        prefsEditor.putInt("isWeatherReportCloseId", id)
            .apply()
    }

    /**
     * getWeatherData
     */
    fun getWeatherData(isUpdate: Boolean) {
        // Main entry point. Non-current keys go straight to updateWeatherData. For the current
        // key, a fresh handler and runnable are created on every call; the runnable requests
        // weather and stops provider updates when the location fix takes too long.
        LogUtil.e("WeatherLibrary", "$tag > getWeatherData > isUpdate : $isUpdate")
        forceUpdate = isUpdate
        if ("curPlaceKey".equals(placeKey, ignoreCase = true)) {
            try {
                handler = Handler(Looper.getMainLooper())
                expiredRunnable = Runnable {
                    updateWeatherData()
                    locationProvider?.stopLocationUpdates()
                }
                // The major version of the Google Play services package chooses the location path:
                // "12.8.74" gives 12, which is above 11, so LocationProvider is used. A missing
                // package, a null versionName or a non-numeric token throws and falls back to
                // LocationFetcher.
                val pInfo = context.packageManager.getPackageInfo("com.google.android.gms", 0)
                val versionName = pInfo.versionName
                val tokens = versionName!!.split(".").toTypedArray()
                if (tokens.isNotEmpty()) {
                    val version = Integer.parseInt(tokens[0])
                    if (version > 11) {
                        requestLocationProvider()
                    } else {
                        requestLocationManager()
                    }
                } else {
                    requestLocationManager()
                }
            } catch (e: Exception) {
                requestLocationManager()
                LogUtil.printStackTrace(e)
            }
        } else {
            updateWeatherData()
        }
    }

    /**
     * getForceWeatherData
     */
    fun getForceWeatherData(l: WeatherResponseListener?) {
        // Skips location and the freshness check entirely. The listener stays set, so later
        // responses from this instance also report to it.
        forceWeatherListener = l
        if (detailMode) requestDetailWeatherData() else requestScreenWeather()
    }

    /**
     * insertDBWeatherData
     */
    fun insertDBWeatherData(apiData: WeatherData?, placeKey: String?) {
        // A non-positive weatherStateCode is replaced with the code stored for the key. placeKey
        // must be non-null. In detail mode apiData must actually be a DetailWeatherData, because
        // it is cast.
        if (apiData != null) {
            if (apiData.weatherStateCode <= 0) {
                apiData.weatherStateCode = dbManager.getWeatherStateCode(placeKey!!)
            }

            val curTemp = apiData.curTemp
            val minTemp = apiData.minTemp
            val maxTemp = apiData.maxTemp
            if (curTemp > -100f) {
                if (!(minTemp <= -100f) && curTemp < minTemp) {
                    apiData.minTemp = curTemp
                }
                if (!(maxTemp <= -100f) && curTemp > maxTemp) {
                    apiData.maxTemp = curTemp
                }
            }
            val sensibleTemperature = apiData.sensibleTemperature
            if (sensibleTemperature <= -100f) {
                apiData.sensibleTemperature = locationHelper.getSensibleTemperature(
                    apiData.curTemp, apiData.curWindSpeed
                ).toFloat()
            }
            // The screen row is always written; the detail row is written only in detail mode.
            dbManager.insertScreenWeatherData(
                placeKey!!, apiData, dfsX, dfsY, timezone
            )
            if (detailMode) {
                dbManager.insertDetailWeatherData(
                    apiData as DetailWeatherData, placeKey, dfsX, dfsY
                )
            }
        }
    }

    /**
     * removeExpiredHandler
     */
    fun removeExpiredHandler() {
        // Cancels the pending fallback and drops the handler, so the fallback can be armed again
        // only after getWeatherData creates a new handler.
        try {
            LogUtil.e("WeatherLibrary", "$tag > removeExpiredHandler")
            if (handler != null) {
                if (expiredRunnable != null) {
                    handler!!.removeCallbacks(expiredRunnable!!)
                }
                handler = null
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * updateTimeCheck
     */
    fun updateTimeCheck(): Boolean {
        // True means a network fetch is allowed: it is either forced or, according to the
        // database's last update time for this mode and key, due.
        if (forceUpdate) return true
        return dbManager.getLastUpdateTime(detailMode, placeKey)
    }

    /**
     * updateWeatherData
     */
    fun updateWeatherData() {
        LogUtil.e("WeatherLibrary", "$tag > updateWeatherData")
        if (detailMode) {
            // && binds tighter than ||, so the cache is served when no refresh is due, or when
            // there is no address and both coordinates are exactly 0. For example, a due refresh
            // with a null address but lat 37.5 still sends the request.
            if (!updateTimeCheck() || TextUtils.isEmpty(addressText) && latitude == 0.0 && longitude == 0.0) {
                updateFailureDetailData()
                return
            }
            requestDetailWeatherData()
        } else {
            // Same rule as the detail branch, but for the screen data.
            if (!updateTimeCheck() || TextUtils.isEmpty(addressText) && latitude == 0.0 && longitude == 0.0) {
                updateFailureScreenData()
                return
            }
            requestScreenWeather()
        }
    }
}
