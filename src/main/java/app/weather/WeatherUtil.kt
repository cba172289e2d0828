/*
 * Gathers helpers for weather screens behind one shared instance. They convert and format values
 * using the unit strings stored in WeatherSettingDb, project coordinates onto a grid, score dust
 * grades and draw map markers. They also pick resource names for sky icons, animations,
 * notifications, humidity and wind, and decide day or night from stored sunrise and sunset
 * strings. Many methods catch exceptions, log them through LogUtil and return 0, null, false or an
 * empty string. Location checks are asynchronous: checkedLocationOnOff hands the Play services
 * task to handleLocationResult, which reports through LocationCallback and may launch the system
 * resolution dialog.
 */
package app.weather

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.valdavia.weatherlibrary.activity.PlaceSearchActivity
import com.valdavia.weatherlibrary.data.WeatherNotiData
import app.weather.listener.LocationCallback
import app.model.StationInfo
import screen.ScreenInfo
import database.SettingsDatabase
import weather.dialog.AlertDialog2
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

/**
 * Holds no fields of its own; every member works only on its arguments, the Android context and
 * the settings databases, so the single object from getInstance can serve all callers.
 */
class WeatherUtil {
    companion object {
        @Volatile
        private var instance: WeatherUtil? = null

        /**
         * Double-checked locking: the fast path returns an existing object without locking; only
         * when it is null does the call lock the companion and check again, so two racing threads
         * still create at most one WeatherUtil.
         */
        @JvmStatic
        fun getInstance(): WeatherUtil =
            instance ?: synchronized(this){
                instance ?: WeatherUtil().also {
                    instance = it
                }
            }

        /**
         * Turns a finished settings check into LocationCallback calls. A successful task gives
         * onSuccess. A failed task branches on its status code: RESOLUTION_REQUIRED sends
         * onFailure(true) and then opens the system resolution dialog, and
         * SETTINGS_CHANGE_UNAVAILABLE sends onFailure(false). Any other code matches no branch, so
         * no callback is made.
         */
        private fun handleLocationResult(locationCallback: LocationCallback?, mActivity: Context, task: Task<LocationSettingsResponse>) {
            // statusCode stays 0 when the task carries no exception, and only a failed task
            // reaches the when that reads it.
            var statusCode = 0
            if (task.exception != null) {
                val exception = task.exception as ApiException?
                statusCode = exception!!.statusCode
            }
            try {
                if (task.isSuccessful) {
                    locationCallback?.onSuccess()
                } else {
                    when (statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            // The true flag is sent only on this path, where a resolution dialog
                            // follows. Its answer reaches the activity's onActivityResult under
                            // request code 30000, the same code openLocationSettings uses.
                            locationCallback?.onFailure(true)
                            try {
                                // The context must be an Activity here. A ClassCastException is
                                // not a SendIntentException, so it reaches the outer catch, which
                                // sends onFailure(false) after the onFailure(true) already sent.
                                val resolvable = task.exception as ResolvableApiException?
                                val act = mActivity as Activity
                                resolvable!!.startResolutionForResult(act, 30000)

                                // The analytics event is written only when
                                // startResolutionForResult returns without throwing.
                                AnalyticsLogger(mActivity).writeLog("SHOW_GOOGLE_LOCATION_SERVICES", null)
                            } catch (se: IntentSender.SendIntentException) {
                                se.printStackTrace()
                            }
                        }
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                            // Location settings are inadequate, and cannot be fixed here. Dialog not created.
                            locationCallback?.onFailure(false)
                    }
                }
            } catch (e: Exception) {
                // Any other exception thrown in the branches above ends as onFailure(false).
                LogUtil.printStackTrace(e)
                locationCallback?.onFailure(false)
            }
        }

        /**
         * Serves as the negative button action; the clicked view is not used and the dialog is
         * only dismissed.
         */
        private fun dismissLocationDialog(alertDialog: AlertDialog2, v: View) {
            alertDialog.dismiss()
        }

        /**
         * Opens the system location source settings for result with request code 30000, shared
         * with the resolution dialog in handleLocationResult, then closes the dialog.
         */
        private fun openLocationSettings(mActivity: Activity, alertDialog: AlertDialog2, v: View) {
            // GPS 설정 화면 이동
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            mActivity.startActivityForResult(intent, 30000)
            alertDialog.dismiss()
        }

        private fun dismissPermissionDialog(alertDialog: AlertDialog2, v: View) {
            alertDialog.dismiss()
        }

        /**
         * Opens the app's settings page and sets isOpenAppSetting when the caller is a
         * PlaceSearchActivity. On API 30 and above it also logs a click event. Then it closes the
         * dialog.
         */
        private fun openAppSettings(mContext: Context, alertDialog: AlertDialog2, v: View) {
            CommonUtil.doOpenAppSetting(mContext)
            if (mContext is PlaceSearchActivity) {
                mContext.isOpenAppSetting = true
            }
            if (Build.VERSION.SDK_INT > 29) {
                AnalyticsLogger(mContext).writeLog(" CLICK_APP_SETTINGS_PERMISSION", null)
            }
            alertDialog.dismiss()
        }

    }

    /**
     * Builds one dust-grade marker for a station, adds it to the map and returns it, or returns
     * null when nothing was added. The combined PM10/PM2.5 grade picks the colour and icon, while
     * the zoom level and isPick pick the form: a full label with grade text, an icon-only badge or
     * a plain coloured dot. Each form becomes a bitmap, gets an outer glow when applyOuterGlow
     * succeeds and is handed to the map. The two view-based forms need mContext to be an Activity
     * for viewToBitmap.
     */
    fun addMarker(mContext: Context, recom: StationInfo, naverMap: GoogleMap, zoomLevel: Float, isPick: Boolean, dustSelectedStandard: Boolean): Marker? {
        var marker: Marker? = null
        try {
            val point = LatLng(recom.lat, recom.lng)
            val markerOptions = MarkerOptions()
            // A picked station gets zIndex 1, so it is drawn above unpicked markers, which keep
            // the default z-index.
            if (isPick) {
                markerOptions.zIndex(1.0f)
            }
            // Reaches the companion instance through instance!!. If getInstance was never called,
            // it is null, the exception is caught below and the method returns null.
            val grade = instance !!.getDustGrade(recom.pm10Value, recom.pm25Value, recom.pm10Grade, recom.pm25Grade, dustSelectedStandard)
            val gradeText = instance !!.getDustGradeText(mContext, grade)
            // The icon and colour come from matching the grade text against the first five grade
            // labels. Grade 5 and out-of-range grades match none, which leaves resource id 0 and
            // colour -1; as an ARGB int, -1 is opaque white.
            var markerResId = 0
            var colorValue = - 1
            if (gradeText == mContext.getString(R.string.weatherlib_grade_graph_index1)) {
                markerResId = R.drawable.weatherlib_dust_ico_1
                colorValue = ContextCompat.getColor(mContext, R.color.weatherlib_dust_1)
            } else if (gradeText == mContext.getString(R.string.weatherlib_grade_graph_index2)) {
                markerResId = R.drawable.weatherlib_dust_ico_2
                colorValue = ContextCompat.getColor(mContext, R.color.weatherlib_dust_2)
            } else if (gradeText == mContext.getString(R.string.weatherlib_grade_graph_index3)) {
                markerResId = R.drawable.weatherlib_dust_ico_3
                colorValue = ContextCompat.getColor(mContext, R.color.weatherlib_dust_3)
            } else if (gradeText == mContext.getString(R.string.weatherlib_grade_graph_index4)) {
                markerResId = R.drawable.weatherlib_dust_ico_4
                colorValue = ContextCompat.getColor(mContext, R.color.weatherlib_dust_4)
            } else if (gradeText == mContext.getString(R.string.weatherlib_grade_graph_index5)) {
                markerResId = R.drawable.weatherlib_dust_ico_5
                colorValue = ContextCompat.getColor(mContext, R.color.weatherlib_dust_5)
            }
            // Zoom picks the form. Above 11, at or below 6.8, or when picked, the marker is the
            // full label with text. Otherwise, a zoom above 9 gives an icon-only badge and
            // anything lower gives an 18dp dot. For example, zoom 12 or 5 gives the label, zoom 10
            // the badge and zoom 8 the dot.
            if (zoomLevel > 11f || zoomLevel <= 6.8f || isPick) {
                // An empty grade text skips the label form, so the marker stays null.
                if (!TextUtils.isEmpty(gradeText)) {
                    var markerLayout: View? = null
                    // Picked and unpicked stations use different layouts. Both must contain the
                    // container, icon and text ids looked up below, because a missing id makes a
                    // !! lookup throw and the catch then returns null.
                    if (isPick) {
                        markerLayout = LayoutInflater.from(mContext).inflate(R.layout.weatherlib_map_marker_selected, null, false)
                    } else {
                        markerLayout = LayoutInflater.from(mContext).inflate(R.layout.weatherlib_map_marker_unselected, null, false)
                    }
                    if (markerLayout != null) {
                        val container = markerLayout.findViewById<LinearLayout>(R.id.marker_dust_container)!!
                        val icon = markerLayout.findViewById<ImageView>(R.id.marker_dust_icon)!!
                        val text = markerLayout.findViewById<TextView>(R.id.marker_dust_text)!!
                        // API 29 and above use BlendModeColorFilter; older versions use the
                        // PorterDuff overload. Both tint the container background with SRC_IN, so
                        // the shape keeps its outline and takes the grade colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            container.background.colorFilter = BlendModeColorFilter(colorValue, BlendMode.SRC_IN)
                        } else {
                            container.background.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN)
                        }
                        icon.setImageDrawable(ContextCompat.getDrawable(mContext, markerResId))
                        icon.setColorFilter(Color.WHITE)
                        text.text = gradeText
                        // The typeface is optional: a null font leaves the layout's font in place,
                        // and a failure in the font manager is only logged.
                        try {
                            val currentTypeface = FineFontManager.getInstance(mContext).currentTypface
                            currentTypeface?.let{
                                text.typeface = currentTypeface
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                        markerOptions.position(point)
                        // The view is measured, laid out and drawn off screen. A null bitmap, from
                        // an exception or an out-of-memory error, means no marker is added.
                        val viewBitmap = viewToBitmap(mContext as Activity, markerLayout)
                        if (viewBitmap != null) {
                            // The glow version is preferred. When applyOuterGlow returns null, the
                            // plain bitmap is used instead, so a glow failure never drops the
                            // marker.
                            val outerGlowBitmap = instance!!.applyOuterGlow(mContext, viewBitmap)
                            if (outerGlowBitmap != null) {
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(outerGlowBitmap))
                            } else {
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(viewBitmap))
                            }
                            marker = naverMap.addMarker(markerOptions)
                        }
                    }
                }
            } else {
                if (zoomLevel > 9) {
                    val markerLayout = LayoutInflater.from(mContext).inflate(R.layout.weatherlib_map_marker_unselected, null, false)
                    if (markerLayout != null) {
                        val container = markerLayout.findViewById<LinearLayout>(R.id.marker_dust_container)!!
                        // With the text hidden, the badge adds 4dp of horizontal padding on each
                        // side and fixes the icon at 17dp square, so the icon alone fills the
                        // container.
                        container.setPadding(container.paddingLeft + convertDpToPx(mContext, 4f), container.paddingTop, container.paddingRight + convertDpToPx(mContext, 4f), container.paddingBottom)
                        val icon = markerLayout.findViewById<ImageView>(R.id.marker_dust_icon)!!
                        val params = LinearLayout.LayoutParams(convertDpToPx(mContext, 17f), convertDpToPx(mContext, 17f))
                        icon.layoutParams = params
                        val text = markerLayout.findViewById<TextView>(R.id.marker_dust_text)!!
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            container.background.colorFilter = BlendModeColorFilter(colorValue, BlendMode.SRC_IN)
                        } else {
                            container.background.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN)
                        }
                        icon.setImageDrawable(ContextCompat.getDrawable(mContext, markerResId))
                        icon.setColorFilter(Color.WHITE)
                        // GONE rather than INVISIBLE, so the text takes no space and the measured
                        // bitmap is only as wide as the icon plus padding.
                        text.visibility = View.GONE
                        markerOptions.position(point)


                        instance!!.viewToBitmap(mContext as Activity, markerLayout)?.let {
                            val outerGlowBitmap =  instance!!.applyOuterGlow(mContext, it)
                            if (outerGlowBitmap != null) {
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(outerGlowBitmap))
                            } else {
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it))
                            }
                            marker = naverMap.addMarker(markerOptions)
                        }
                    }
                } else {
                    // The dot is drawn straight onto a bitmap instead of inflated: an 18dp oval
                    // filled with the grade colour and ringed by a 2dp white stroke. Its bounds
                    // equal the bitmap size, so the oval fills it edge to edge.
                    val circlePaint = GradientDrawable()
                    circlePaint.shape = GradientDrawable.OVAL
                    circlePaint.setColor(colorValue)
                    circlePaint.setStroke(instance!!.convertDpToPx(mContext, 2f), Color.WHITE)
                    val circleBitmap = Bitmap.createBitmap(instance!!.convertDpToPx(mContext, 18f), instance!!.convertDpToPx(mContext, 18f), Bitmap.Config.ARGB_8888)
                    val circleCanvas = Canvas(circleBitmap)
                    circlePaint.setBounds(0, 0, instance!!.convertDpToPx(mContext, 18f), instance!!.convertDpToPx(mContext, 18f))
                    circlePaint.draw(circleCanvas)
                    markerOptions.position(point)

                    val outerGlowBitmap =  instance!!.applyOuterGlow(mContext, circleBitmap)
                    if (outerGlowBitmap != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(outerGlowBitmap))
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(circleBitmap))
                    }

                    marker = naverMap.addMarker(markerOptions)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e1: OutOfMemoryError) {
            LogUtil.printStackTrace(e1)
        }
        return marker
    }


    /**
     * Asks Play services whether the current location settings satisfy a low-power request. The
     * answer comes later: the completion listener passes the task to handleLocationResult, which
     * calls the callback.
     */
    fun checkedLocationOnOff(mContext: Context, locationCallback: LocationCallback?) {
        try {
            val client = LocationServices.getSettingsClient(mContext)
            val locationRequest = LocationRequest.create()
            // maxWaitTime is 5000 ms. The request only describes the settings that are needed; no
            // location is fetched here.
            locationRequest.maxWaitTime = 5000L
            locationRequest.priority = LocationRequest.PRIORITY_LOW_POWER
            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
            val task = client.checkLocationSettings(builder.build())
            // The listener runs once the task completes, whether it succeeded or failed. mContext
            // travels with it, and handleLocationResult needs it to be an Activity only in the
            // resolution case.
            task.addOnCompleteListener { task -> handleLocationResult(locationCallback, mContext, task) }
        } catch (e: Exception) {
            // If the settings client cannot be set up, the method falls back to LocationManager:
            // onSuccess when the network or GPS provider is on, onFailure(false) otherwise. This
            // fallback answers synchronously, unlike the task path.
            LogUtil.printStackTrace(e)
            if (locationCallback != null) {
                if (isProviderEnabled(mContext)) {
                    locationCallback.onSuccess()
                } else {
                    locationCallback.onFailure(false)
                }
            }
        }
    }

    /**
     * Truncates rather than rounds: 2dp at density 2.625 is 5.25px and becomes 5.
     */
    fun convertDpToPx(mContext: Context, dp: Float): Int {
        return convertDpToPxF(mContext, dp).toInt()
    }


    /**
     * Multiplies by the display density, so 16dp at density 3.0 gives 48.0.
     */
    fun convertDpToPxF(mContext: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.resources.displayMetrics)
    }

    /**
     * The inverse of convertDpToPxF, with no rounding: 42px at density 2.625 gives 16.0dp.
     */
    fun convertPxToDp(mContext: Context, px: Float): Float {
        val metrics = mContext.resources.displayMetrics
        return px / metrics.density
    }


    /**
     * Uses the scaled density, so the user's font size setting changes the result, which is then
     * truncated like convertDpToPx.
     */
    fun convertSpToPx(mContext: Context, sp: Float): Int {
        val metrics = mContext.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics).toInt()
    }

    /**
     * Converts a stored metric value into the unit chosen in settings for type 0 to 4. The chosen
     * unit is a string compared with localized resource labels; a unit that matches none of them
     * leaves the value in its base unit. The return type varies: Int for types 0, 1, 3 and 4 and
     * for whole precipitation values, Float for decimal precipitation and Double from the ceil
     * fallback. Callers read the result through toInt or toFloat. A type outside 0 to 4 throws
     * from getWeatherUnit.
     */
    fun convertWeatherUnit(mContext: Context, type: Int, value: Float): Number {
        //Weather Unit 환산
        var convertedValue: Number = 0
        val weatherUnit = getWeatherUnit(mContext, type)
        var tempFloat = value
        when (type) {
            0 -> {
                // 기온
                if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_fahrenheit)) {
                    // Celsius to Fahrenheit: 21.3 becomes 70.34, which rounds to 70.
                    tempFloat = value * 1.8f + 32
                }
                convertedValue = (tempFloat).roundToInt()
            }
            1 -> {
                // 풍속
                if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_mph)) {
                    // Applies a fixed factor per unit: 5 becomes 18 with the kph factor 3.6, and
                    // 11.185, rounded to 11, with the mph factor 2.237.
                    tempFloat = value * 2.237f
                } else if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_kph)) {
                    tempFloat = value * 3.6f
                } else if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_kts)) {
                    tempFloat = value * 1.944f
                }
                convertedValue =(tempFloat).roundToInt()
            }
            2 -> {
                // 강수량
                if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_millimeter)) {
                    // Whole millimetre values stay Int. Others round to one decimal as Float: 2.37
                    // times 10 is 23.7, which rounds to 24 and divides back to 2.4.
                    convertedValue = if (tempFloat - tempFloat.toInt() == 0f) {
                        (tempFloat).roundToInt()
                    } else {
                        (tempFloat * 10).roundToInt() / 10.0f
                    }
                } else {
                    // Any other length unit divides the millimetre value by 25.4 to get inches.
                    tempFloat /= 25.4f
                    if (tempFloat - tempFloat.toInt() == 0f) {
                        convertedValue = (tempFloat).roundToInt()
                    } else {
                        convertedValue = ((tempFloat * 100).roundToInt()) / 100f
                        // Small non-zero amounts would otherwise round to 0.00 inches; the ceil
                        // fallback shows them as at least 0.01. For 0.1mm: 0.003937in times 100 is
                        // 0.39, which rounds to 0, so ceil gives 1 and the result is 0.01.
                        if (convertedValue.toFloat() == 0.0f) {
                            convertedValue = ceil((tempFloat * 100).toDouble()) / 100f
                        }
                    }
                }
            }
            3 -> {
                // 가시거리
                if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_mile)) {
                    // Divides by 1.609 for miles: 10 becomes 6.215, which rounds to 6.
                    tempFloat = value / 1.609f
                }
                convertedValue = (tempFloat).roundToInt()
            }
            4 -> {
                // 기압
                if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_inch)) {
                    // Each pressure unit multiplies or divides by its own factor and then rounds
                    // to a whole number. For example, 1013 with the inch factor becomes 29.91 and
                    // is returned as 30.
                    tempFloat = (value / 33.86389).toFloat()
                } else if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_mmhg)) {
                    tempFloat = (value * 0.750062).toFloat()
                } else if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_millimeter)) {
                    tempFloat = (value / 1.33322387415).toFloat()
                }
                convertedValue = (tempFloat).roundToInt()
            }
        }
        return convertedValue
    }

    /**
     * Formats convertWeatherUnit's result with a unit label. Temperature uses its own format
     * resource with an integer. Other types print with %d when the value is whole; otherwise
     * precipitation in inches gets two decimals and everything else one. Types 1, 3 and 4 always
     * come back as Int, so they always use the %d form. RTL locales put the unit before the
     * number.
     */
    fun convertWeatherUnitText(mContext: Context, type: Int, value: Float): String {
        //Weather Unit 환산 후 Text 변환
        var weatherUnit = getWeatherUnit(mContext, type)
        val weatherUnitValue = convertWeatherUnit(mContext, type, value)
        val tempString: String
        if (type == 0) {
            tempString = String.format(Locale.getDefault(), mContext.getString(R.string.weatherlib_temperature_unit_text2), weatherUnitValue.toInt())
        } else {
            var is2digits = false
            // The inch and mile setting labels are swapped for separate display labels, inch2 and
            // mile2, before formatting. is2digits is true only for precipitation in inches.
            if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_inch)) {
                is2digits = (type == 2)
                weatherUnit = mContext.getString(R.string.weatherlib_unit_setting_inch2)
            } else if (weatherUnit == mContext.getString(R.string.weatherlib_unit_setting_mile)) {
                weatherUnit = mContext.getString(R.string.weatherlib_unit_setting_mile2)
            }

            if (isRtl()) {
                // The whole-number test subtracts toInt from toFloat. So 0.01 inches prints as
                // 0.01 with the inch label, while 3.0 millimetres, returned as Int 3, prints as 3.
                tempString = if (weatherUnitValue.toFloat() - weatherUnitValue.toInt() == 0f) {
                    String.format(Locale.getDefault(), "%1\$s%2\$d", weatherUnit, weatherUnitValue.toInt())
                } else {
                    if (is2digits) {
                        String.format(Locale.getDefault(), "%1\$s%2\$.2f", weatherUnit, weatherUnitValue.toFloat())
                    } else {
                        String.format(Locale.getDefault(), "%1\$s%2\$.1f", weatherUnit, weatherUnitValue.toFloat())
                    }
                }
            } else {
                tempString = if (weatherUnitValue.toFloat() - weatherUnitValue.toInt() == 0f) {
                    String.format(Locale.getDefault(), "%1\$d%2\$s", weatherUnitValue.toInt(), weatherUnit)
                } else {
                    if (is2digits) {
                        String.format(Locale.getDefault(), "%1\$.2f%2\$s", weatherUnitValue.toFloat(), weatherUnit)
                    } else {
                        String.format(Locale.getDefault(), "%1\$.1f%2\$s", weatherUnitValue.toFloat(), weatherUnit)
                    }
                }
            }
        }
        return tempString
    }

    /**
     * Projects a latitude and longitude in degrees onto an integer grid with a Lambert conformal
     * conic projection. The projection uses standard parallels at 30 and 60 degrees and 5km cells,
     * and places its origin, 38N 126E, at cell (43, 136). The origin itself maps to (43, 136):
     * theta is 0 and ra equals ro, so x is floor(43.5) and y is floor(136.5).
     */
    fun convertXY(lat: Double, lng: Double): IntArray {
        //기상청 격자 형태의 X,Y 값을 계산하는 함수
        val RE = 6371.00877 // 지구 반경(km)
        val GRID = 5.0 // 격자 간격(km)
        val SLAT1 = 30.0 // 투영 위도1(degree)
        val SLAT2 = 60.0 // 투영 위도2(degree)
        val OLON = 126.0 // 기준점 경도(degree)
        val OLAT = 38.0 // 기준점 위도(degree)
        val XO = 43.0 // 기준점 X좌표(GRID)
        val YO = 136.0 // 기준점 Y좌표(GRID)
        val DEGRAD = Math.PI / 180.0
        // re is the earth radius expressed in grid cells: 6371.00877 / 5, about 1274.2.
        var re = RE / GRID
        val slat1 = SLAT1 * DEGRAD
        val slat2 = SLAT2 * DEGRAD
        val olon = OLON * DEGRAD
        val olat = OLAT * DEGRAD
        // sn is the cone constant from the two standard parallels, sf the scale factor and ro the
        // projected radius at the origin latitude. All three depend only on the constants but are
        // recomputed on every call.
        var sn = tan(Math.PI * 0.25 + slat2 * 0.5) / tan(Math.PI * 0.25 + slat1 * 0.5)
        sn = ln(cos(slat1) / cos(slat2)) / ln(sn)
        var sf = tan(Math.PI * 0.25 + slat1 * 0.5)
        sf = sf.pow(sn) * cos(slat1) / sn
        var ro = tan(Math.PI * 0.25 + olat * 0.5)
        ro = re * sf / ro.pow(sn)
        val resultXy = IntArray(2)
        val ra = tan(Math.PI * 0.25 + lat * DEGRAD * 0.5)
        var ra_double = re * sf / ra.pow(sn)
        var theta = lng * DEGRAD - olon
        // The longitude difference is wrapped into -pi to pi before being scaled by sn, so a point
        // across the 180 degree meridian stays on the near side.
        if (theta > Math.PI) theta -= 2.0 * Math.PI
        if (theta < -Math.PI) theta += 2.0 * Math.PI
        theta *= sn
        // Adding 0.5 before floor rounds to the nearest cell. y grows northward, because a higher
        // latitude gives a smaller ra, and ra cos(theta) is subtracted from ro.
        resultXy[0] = floor(ra_double * sin(theta) + XO + 0.5).toInt()
        resultXy[1] = floor(ro - ra_double * cos(theta) + YO + 0.5).toInt()
        return resultXy
    }

    /**
     * Saves the bitmap as weatherShare_<current millis>.png under Pictures/<app label> and reports
     * whether it was written. Below Android 10 it writes a file in the public Pictures directory;
     * from Android 10 on it inserts a MediaStore entry with a relative path. A null bitmap or any
     * caught failure returns false.
     */
    fun copyFileFromBitmap(mContext: Context, bitmap: Bitmap?): Boolean {
        if (null == bitmap) {
            return false
        }
        try {
            val packageManager = mContext.packageManager

            // The app label becomes the folder name. If the package lookup fails,
            // getApplicationInfo throws NameNotFoundException, which lands in the outer catch.
            val ai = packageManager.getApplicationInfo(mContext.packageName, PackageManager.GET_META_DATA)
            val appName = packageManager.getApplicationLabel(ai).toString()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val direct = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)
                if (!direct.exists()) {
                    direct.mkdirs()
                }
                // The name includes System.currentTimeMillis(), so saves made at different
                // milliseconds get distinct files.
                val sdcardPath = direct.toString() + "/weatherShare_" + System.currentTimeMillis() + ".png"
                val saveFile = File(sdcardPath)
                try {
                    val fos = FileOutputStream(saveFile)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                    fos.close()
                    // The broadcast asks the media scanner to index the new file, so it appears in
                    // the media collections on these older versions.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(saveFile)
                    mContext.sendBroadcast(intent)
                    return true
                } catch (e: FileNotFoundException) {
                    LogUtil.printStackTrace(e)
                }
            } else {
                // The values hold the display name, a relative path under Pictures, the time taken
                // and the MIME type. insert returns the new item's URI, or null.
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "weatherShare_" + System.currentTimeMillis() + ".png")
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + appName)
                values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")

                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                val uriSaveImage = mContext.contentResolver.insert(uri, values)
                if (uriSaveImage != null) {
                    val pdf = mContext.contentResolver.openFileDescriptor(uriSaveImage, "w", null)
                    if (pdf != null) {
                        val fos = FileOutputStream(pdf.fileDescriptor)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        fos.close()
                        // After the bytes are written, update applies the same values to the item
                        // again.
                        mContext.contentResolver.update(uriSaveImage, values, null, null)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // Reached after any caught exception and when insert or openFileDescriptor returns null.
        return false
    }

    /**
     * Renders a detached view into a bitmap of its measured size. It returns null on any exception
     * or out-of-memory error, including a null view, where the !! throws into the catch.
     */
    fun viewToBitmap(mActivity: Activity, markerLayout: View?): Bitmap? {
        var viewBitmap: Bitmap? = null
        try {
            val metrics = DisplayMetrics()
            mActivity.windowManager.defaultDisplay.getMetrics(metrics)
            markerLayout!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The screen sizes are passed as raw ints; as MeasureSpec values they carry the
            // UNSPECIFIED mode, so a WRAP_CONTENT view measures to its natural size. The layout
            // call then uses the full screen bounds.
            markerLayout.measure(metrics.widthPixels, metrics.heightPixels)
            markerLayout.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
            markerLayout.buildDrawingCache()
            // The bitmap takes the measured size, not the screen size, so it is just large enough
            // for the view's content.
            viewBitmap = Bitmap.createBitmap(markerLayout.measuredWidth, markerLayout.measuredHeight, Bitmap.Config.ARGB_8888)
            val markerCanvas = Canvas(viewBitmap)
            markerLayout.draw(markerCanvas)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }
        return viewBitmap
    }

    /**
     * Resolves a drawable id from its name at runtime. In dark theme it first tries the name with
     * _dark appended, for example weatherlib_clothes_coat_dark, then the plain name. getIdentifier
     * returns 0 when no drawable matches, and that 0 is passed on.
     */
    fun getClothesIconId(mContext: Context, iconData: String): Int {
        var drawableId = 0
        if (SettingsDatabase.getDatabase(mContext).isDarkTheme) {
            drawableId = mContext.resources.getIdentifier(iconData + "_dark", "drawable", mContext.packageName)
            if (drawableId == 0) {
                drawableId = mContext.resources.getIdentifier(iconData, "drawable", mContext.packageName)
            }
        } else {
            drawableId = mContext.resources.getIdentifier(iconData, "drawable", mContext.packageName)
        }
        return drawableId
    }

    /**
     * Maps each known clothes drawable name to its label string; any other name gives an empty
     * string.
     */
    fun getClothesName(mContext: Context, iconData: String): String {
        var sensoryName = ""
        when (iconData) {
            "weatherlib_clothes_cardigan" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_cardigan)
            "weatherlib_clothes_shortpadding" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_shortpadding)
            "weatherlib_clothes_longsleevedtshirt" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_longsleevedtshirt)
            "weatherlib_clothes_longpadding" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_longpadding)
            "weatherlib_clothes_undershirt" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_undershirt)
            "weatherlib_clothes_sneakers" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_sneakers)
            "weatherlib_clothes_thicksneakers" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_thicksneakers)
            "weatherlib_clothes_longpants" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_longpants)
            "weatherlib_clothes_denimpants" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_denimpants)
            "weatherlib_clothes_coat" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_coat)
            "weatherlib_clothes_knit" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_knit)
            "weatherlib_clothes_trenchcoat" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_trenchcoat)
            "weatherlib_clothes_sunglasses" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_sunglasses)
            "weatherlib_clothes_muffler" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_muffler)
            "weatherlib_clothes_umbrella" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_umbrella)
            "weatherlib_clothes_gloves" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_gloves)
            "weatherlib_clothes_sandals" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_sandals)
            "weatherlib_clothes_hoodie" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_hoodie)
            "weatherlib_clothes_jacket" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_jacket)
            "weatherlib_clothes_shortpants" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_shortpants)
            "weatherlib_clothes_turtleneck" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_turtleneck)
            "weatherlib_clothes_shortsleevedtshirt" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_shortsleevedtshirt)
            "weatherlib_clothes_lightpadding" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_lightpadding)
            "weatherlib_clothes_sweatshirt" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_sweatshirt)
            "weatherlib_clothes_hat" -> sensoryName = mContext.getString(R.string.weatherlib_clothing_icon_hat)
        }
        return sensoryName
    }

    /**
     * Shortens Korean addresses for display. Three conditions must all hold: the zone is exactly
     * Asia/Seoul, isProbablyKorean accepts the name, and splitting on single spaces gives more
     * than two words. Then only the last two words are kept, so a four-word address keeps words
     * three and four. Any other input comes back unchanged.
     */
    fun getDisplayAddress(localityName: String, placeTimezone: String?): String {
        var displayLanguage = localityName
        try {
            if (placeTimezone == "Asia/Seoul" && isProbablyKorean(localityName)) {
                val addressSplit = localityName.split(" ").toTypedArray()
                if (addressSplit.size > 2) {
                    displayLanguage = addressSplit[addressSplit.size - 2] + " " + addressSplit[addressSplit.size - 1]
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return displayLanguage
    }

    /**
     * Passes isPortrait false and isWidth false. getDisplayDimension then returns the larger of
     * the full window height and the width less the side system bar insets; below API 30, it
     * returns the larger real display side.
     */
    fun getDisplayFullHeight(mContext: Context): Int {
        return getDisplayDimension(mContext, isPortrait = false, isWidth = false, isFullHeight = true)
    }

    fun getDisplayHeight(mContext: Context, isPortrait: Boolean): Int {
        return getDisplayDimension(mContext, isPortrait, isWidth = false, isFullHeight = false)
    }

    fun getDisplayWidth(mContext: Context, isPortrait: Boolean): Int {
        return getDisplayDimension(mContext, isPortrait, isWidth = true, isFullHeight = false)
    }

    /**
     * Takes the worse, that is higher, of the two pollutant grades. With the built-in bands, PM10
     * 45 gives 2 and PM2.5 60 gives 4, so the result is 4. The starting -1 is returned only if an
     * exception is thrown.
     */
    fun getDustGrade(pM10Value: Int, pM25Value: Int, pM10Grade: Int, pM25Grade: Int, dustSelectedStandard: Boolean): Int {
        //Dust Grade
        var dustGrade = - 1
        try {
            dustGrade = getDustGradePm10(pM10Value, pM10Grade, dustSelectedStandard)
            dustGrade = dustGrade.coerceAtLeast(getDustGradePm25(pM25Value, pM25Grade, dustSelectedStandard))
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return dustGrade
    }

    /**
     * Grades 0 to 4 map to icons 1 to 5 in order. Grade 5 maps to icon 7, and any other value,
     * such as -1, maps to icon 6.
     */
    fun getDustGradeDrawableId(grade: Int): Int {
        //Dust Grade Drawable
        var drawableId = 0
        drawableId = when (grade) {
            0 -> R.drawable.weatherlib_dust_ico_1
            1 -> R.drawable.weatherlib_dust_ico_2
            2 -> R.drawable.weatherlib_dust_ico_3
            3 -> R.drawable.weatherlib_dust_ico_4
            4 -> R.drawable.weatherlib_dust_ico_5
            5 -> R.drawable.weatherlib_dust_ico_7
            else -> R.drawable.weatherlib_dust_ico_6
        }
        return drawableId
    }

    /**
     * Grades 0 to 5 map to the six grade labels; any other grade, such as -1, gives the
     * data-exception text. addMarker matches against the first five labels, so it depends on this
     * mapping.
     */
    fun getDustGradeText(mContext: Context, grade: Int): String {
        //Dust Grade Text
        var gradeText = ""
        gradeText = when (grade) {
            0 -> mContext.getString(R.string.weatherlib_grade_graph_index1)
            1 -> mContext.getString(R.string.weatherlib_grade_graph_index2)
            2 -> mContext.getString(R.string.weatherlib_grade_graph_index3)
            3 -> mContext.getString(R.string.weatherlib_grade_graph_index4)
            4 -> mContext.getString(R.string.weatherlib_grade_graph_index5)
            5 -> mContext.getString(R.string.weatherlib_grade_graph_index6)
            else -> mContext.getString(R.string.weatherlib_data_exception_text)
        }
        return gradeText
    }

    /**
     * Looks up colours by resource name through ColorResolver's mode colour. Grade 5 uses
     * weatherlib_dust_6, and any other value outside 0 to 5 uses the error colour.
     */
    fun getGradeColor(mContext: Context, grade: Int): Int {
        //Dust Grade Color
        return ColorResolver.getInstance(mContext).let {
            when (grade) {
                0 -> it.getModeColor("weatherlib_dust_1")
                1 -> it.getModeColor("weatherlib_dust_2")
                2 -> it.getModeColor("weatherlib_dust_3")
                3 -> it.getModeColor("weatherlib_dust_4")
                4 -> it.getModeColor("weatherlib_dust_5")
                5 -> it.getModeColor("weatherlib_dust_6")
                else -> it.getModeColor("weatherlib_error_Color")
            }
        }
    }

    /**
     * Picks a humidity icon for the nearest 10 percent. A negative humidity returns 0 without
     * reading settings. The level rounds to the nearest multiple of 10 with halves going up: 4
     * gives 0, 47 gives 50, and 95 or more gives 100. Within a level, the shadow variant wins when
     * isMonthExternal is true; next comes the light variant when isSunrise is true outside dark
     * theme; otherwise the default icon. A settings failure is logged and returns 0.
     */
    fun getHumidityDrawableId(mContext: Context?, humidity: Int, isSunrise: Boolean, isMonthExternal: Boolean): Int {
        var humidityResId = 0
        if (humidity >= 0) {
            try {
                val isDarkTheme = SettingsDatabase.getDatabase(mContext).isDarkTheme
                val humidityLevel = when {
                    humidity < 5 -> 0
                    humidity < 15 -> 10
                    humidity < 25 -> 20
                    humidity < 35 -> 30
                    humidity < 45 -> 40
                    humidity < 55 -> 50
                    humidity < 65 -> 60
                    humidity < 75 -> 70
                    humidity < 85 -> 80
                    humidity < 95 -> 90
                    else ->100
                }

                when (humidityLevel) {
                    0 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_0
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_0_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_0
                        }
                    }

                    10 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_10
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_10_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_10
                        }
                    }

                    20 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_20
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_20_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_20
                        }
                    }

                    30 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_30
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_30_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_30
                        }
                    }

                    40 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_40
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_40_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_40
                        }
                    }

                    50 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_50
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_50_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_50
                        }
                    }

                    60 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_60
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_60_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_60
                        }
                    }

                    70 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_70
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_70_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_70
                        }
                    }

                    80 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_80
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_80_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_80
                        }
                    }

                    90 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_90
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_90_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_90
                        }
                    }

                    100 -> {
                        humidityResId = if (isMonthExternal) {
                            R.drawable.weatherlib_weather_detail_humidity_shadow_100
                        } else if (isSunrise && !isDarkTheme) {
                            R.drawable.weatherlib_weather_detail_humidity_100_light
                        } else {
                            R.drawable.weatherlib_weather_detail_humidity_100
                        }
                    }

                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return humidityResId
    }

    /**
     * Decides whether it is night at a place from its stored sunrise and sunset, each read as an
     * HHmm string. The current instant is taken first; the same Calendar is then set to today's
     * sunrise and sunset in the place's zone. Before sunrise, it returns true at once. Otherwise
     * it is night only when a sunset time was found and now is past it. A null context or a
     * database error gives false.
     */
    fun getIsNight(mContext: Context?, selectedPlaceKey: String): Boolean {
        var return_isNight = false
        try {
            val dbHelper = WeatherDbHelper.getInstance(mContext!!)
            val cal: Calendar = Calendar.getInstance()
            // The key curPlaceKey keeps the device's default zone. Other places use their stored
            // zone when one is present.
            if ("curPlaceKey" != selectedPlaceKey) {
                val zoneId = dbHelper.getPlaceTimeZone(selectedPlaceKey)
                if (!TextUtils.isEmpty(zoneId)) {
                    cal.timeZone = TimeZone.getTimeZone(zoneId)
                }
            }
            val today = dbHelper.getSunrise(selectedPlaceKey)
            val curtime = cal.timeInMillis
            if (!TextUtils.isEmpty(today)) {
                var sunriseTime: Long = 0
                // A string shorter than four characters is skipped, so the time stays 0 and the
                // sunrise test is skipped too. Only the first four characters are read, so 0530
                // means 05:30.
                if (today !!.length >= 4) {
                    try {
                        // A non-numeric prefix throws NumberFormatException; it is logged, and
                        // sunriseTime stays 0.
                        val hours = today.substring(0, 2).toInt()
                        val mins = today.substring(2, 4).toInt()
                        // A numeric but out-of-range value such as 2560 falls back to 06:00.
                        if (hours in 0..23 && 0 <= mins && mins < 60) {
                            cal[Calendar.HOUR_OF_DAY] = hours
                            cal[Calendar.MINUTE] = mins
                            cal[Calendar.SECOND] = 0
                        } else {
                            cal[Calendar.HOUR_OF_DAY] = 6
                            cal[Calendar.MINUTE] = 0
                            cal[Calendar.SECOND] = 0
                        }
                        sunriseTime = cal.timeInMillis
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                // Both values are epoch milliseconds for the same day in the place's zone: at
                // 04:00 with a 0530 sunrise, the method returns true.
                if (sunriseTime > 0 && curtime < sunriseTime) {
                    return true
                }
            }
            val today2 = dbHelper.getSunset(selectedPlaceKey)
            if (!TextUtils.isEmpty(today2)) {
                var sunsetTime: Long = 0
                if (today2 !!.length >= 4) {
                    try {
                        val hours = today2.substring(0, 2).toInt()
                        val mins = today2.substring(2, 4).toInt()
                        if (hours in 0..23 && 0 <= mins && mins < 60) {
                            cal[Calendar.HOUR_OF_DAY] = hours
                            cal[Calendar.MINUTE] = mins
                            cal[Calendar.SECOND] = 0
                        } else {
                            // An out-of-range sunset falls back to 19:00.
                            cal[Calendar.HOUR_OF_DAY] = 19
                            cal[Calendar.MINUTE] = 0
                            cal[Calendar.SECOND] = 0
                        }
                        sunsetTime = cal.timeInMillis
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                // sunsetTime stays 0 when the string was short or unparsable, and the lower bound
                // of 1 then makes the result false. With a 1912 sunset, 20:00 counts as night and
                // 12:00 does not.
                return_isNight = if (1 <= sunsetTime && sunsetTime < curtime) true else false
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return return_isNight
    }

    /**
     * Builds a raw resource name from a template and a two-digit code. At night, codes 2, 4, 8, 9
     * and 10 use 11 to 15, and code 1 returns null, so there is no name for it. Codes 17 and 22
     * share 17, while 16 and unknown codes fall back to 01. For example, night code 2 with
     * isFassdk false gives fassdk_weather_ico_11.
     */
    fun getLottieJsonName(isFassdk: Boolean, nightStatus: Boolean, weatherStateCodeEn: Int): String? {
        var jsonName: String? = null
        var itemPosition: String? = null

        jsonName = if (isFassdk) {
            "fassdk_weather_w%s"
        } else {
            "fassdk_weather_ico_%s"
        }
        when (weatherStateCodeEn) {
            1 -> itemPosition = if (nightStatus) null else "01"
            2 -> itemPosition = if (nightStatus) "11" else "02"
            3 -> itemPosition = "03"
            4 -> itemPosition = if (nightStatus) "12" else "04"
            5 -> itemPosition = "05"
            6 -> itemPosition = "06"
            7 -> itemPosition = "07"
            8 -> itemPosition = if (nightStatus) "13" else "08"
            9 -> itemPosition = if (nightStatus) "14" else "09"
            10 -> itemPosition = if (nightStatus) "15" else "10"
            11 -> itemPosition = "11"
            12 -> itemPosition = "12"
            13 -> itemPosition = "13"
            14 -> itemPosition = "14"
            15 -> itemPosition = "15"
            17, 22 -> itemPosition = "17"
            18 -> itemPosition = "18"
            19 -> itemPosition = "19"
            20 -> itemPosition = "20"
            21 -> itemPosition = "21"
            else -> itemPosition = "01"
        }
        return if (itemPosition == null) {
            null
        } else String.format(jsonName, itemPosition)
    }

    /**
     * A null name from getLottieJsonName gives 0 without a lookup. Otherwise the result is the raw
     * resource id, which is also 0 when no resource has that name.
     */
    fun getLottieResId(mContext: Context, isFassdk: Boolean, isNight: Boolean, weatherStateCode: Int): Int {
        val lottieId = getLottieJsonName(isFassdk, isNight, weatherStateCode) ?: return 0
        return mContext.resources.getIdentifier(lottieId, "raw", mContext.packageName)
    }

    /**
     * Maps a moon age to a label string. A negative age gives null; 0, 1 and any age of 30 or more
     * give the new_moon_name2 string. Ages 3-4, 8-9, 15, 21-22 and 26-27 give their named strings.
     * Every other age gives the generic moon name when isEnglish is true, and null otherwise.
     */
    fun getMoonStateText(mContext: Context, moonAge: Int, isEnglish: Boolean): String? {
        return try {
            if (moonAge < 0) {
                null
            } else if (moonAge != 0 && moonAge != 1 && moonAge < 30) {
                if (moonAge == 3 || moonAge == 4) mContext.getString(R.string.weatherlib_new_moon_name) else if (moonAge == 8 || moonAge == 9) mContext.getString(R.string.weatherlib_last_moon_name) else if (moonAge == 15) mContext.getString(R.string.weatherlib_full_moon_name) else if (moonAge == 21 || moonAge == 22) mContext.getString(R.string.weatherlib_waning_moon_name) else if (moonAge == 26 || moonAge == 27) mContext.getString(R.string.weatherlib_dark_moon_name) else if (isEnglish) mContext.getString(R.string.weatherlib_moon_name) else null
            } else {
                mContext.getString(R.string.weatherlib_new_moon_name2)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }

    /**
     * Resolves notification resource names for the current weather and temperature. The branch
     * order matters: day-only branches come first, so at night codes 1, 2, 4, 8, 9 and 10 fall
     * through to the 16, 11, 12, 13, 14 and 15 branches. Codes 18 to 21 have no background of
     * their own and take the default one (01).
     */
    fun getNotiImageData(mContext: Context, isNight: Boolean, temper: Int, weatherStateCode: Int, moonAge: Int, isCurLocation: Boolean): WeatherNotiData {
        val returnData = WeatherNotiData()
        var weatherIconResName: String? = null
        var weatherBgResName: String? = null
        var statusWeatherIconResName: String? = null
        var statusTempIconResName: String? = null
        try {
            // The weather icon name always uses the week template, because isWeek is true. It
            // therefore follows getSkyImageResource, including the moon image from the
            // notification array for code 1 or 16 at night.
            weatherIconResName = getSkyImageResource(mContext, isFassdk = false, isWeek = true, isNight, weatherStateCode, moonAge, isCurLocation)
            weatherBgResName = "weatherlib_noti_bg_%s"
            var statusWeatherIconResType = "fassdk_weather_statusbar_wt%s"
            var statusTempIconResType = "fassdk_weather_statusbar_tp%s"
            if (weatherStateCode == 1 && !isNight) {
                weatherBgResName = String.format(weatherBgResName, "01")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "01")
            } else if (weatherStateCode == 2 && !isNight) {
                weatherBgResName = String.format(weatherBgResName, "01")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "02")
            } else if (weatherStateCode == 3) {
                weatherBgResName = if (isNight) {
                    String.format(weatherBgResName, "3_night")
                } else {
                    String.format(weatherBgResName, "03")
                }
                statusWeatherIconResName = String.format(statusWeatherIconResType, "03")
            } else if (weatherStateCode == 4 && !isNight) {
                weatherBgResName = String.format(weatherBgResName, "04")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "04")
            } else if (weatherStateCode == 5) {
                weatherBgResName = if (isNight) {
                    String.format(weatherBgResName, "5_night")
                } else {
                    String.format(weatherBgResName, "05")
                }
                statusWeatherIconResName = String.format(statusWeatherIconResType, "05")
            } else if (weatherStateCode == 6) {
                weatherBgResName = if (isNight) {
                    String.format(weatherBgResName, "6_night")
                } else {
                    String.format(weatherBgResName, "06")
                }
                statusWeatherIconResName = String.format(statusWeatherIconResType, "06")
            } else if (weatherStateCode == 7) {
                weatherBgResName = if (isNight) {
                    String.format(weatherBgResName, "7_night")
                } else {
                    String.format(weatherBgResName, "07")
                }
                statusWeatherIconResName = String.format(statusWeatherIconResType, "07")
            } else if (weatherStateCode == 8 && !isNight) {
                weatherBgResName = String.format(weatherBgResName, "08")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "08")
            } else if (weatherStateCode == 9 && !isNight) {
                weatherBgResName = String.format(weatherBgResName, "09")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "09")
            } else if (weatherStateCode == 10 && !isNight) {
                weatherBgResName = String.format(weatherBgResName, "10")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "10")
            } else if (weatherStateCode == 11 || weatherStateCode == 2) {
                weatherBgResName = String.format(weatherBgResName, "11")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "11")
            } else if (weatherStateCode == 12 || weatherStateCode == 4) {
                weatherBgResName = String.format(weatherBgResName, "12")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "12")
            } else if (weatherStateCode == 13 || weatherStateCode == 8) {
                weatherBgResName = String.format(weatherBgResName, "13")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "13")
            } else if (weatherStateCode == 14 || weatherStateCode == 9) {
                weatherBgResName = String.format(weatherBgResName, "14")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "14")
            } else if (weatherStateCode == 15 || weatherStateCode == 10) {
                weatherBgResName = String.format(weatherBgResName, "15")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "15")
            } else if (weatherStateCode == 16 || weatherStateCode == 1) {
                weatherBgResName = String.format(weatherBgResName, "16")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "16")
            } else if (weatherStateCode == 17 || weatherStateCode == 22) {
                weatherBgResName = if (isNight) {
                    String.format(weatherBgResName, "5_night")
                } else {
                    String.format(weatherBgResName, "05")
                }
                statusWeatherIconResName = String.format(statusWeatherIconResType, "17")
            } else if (weatherStateCode == 18) {
                weatherBgResName = String.format(weatherBgResName, "01")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "18")
            } else if (weatherStateCode == 19) {
                weatherBgResName = String.format(weatherBgResName, "01")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "19")
            } else if (weatherStateCode == 20) {
                weatherBgResName = String.format(weatherBgResName, "01")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "20")
            } else if (weatherStateCode == 21) {
                weatherBgResName = String.format(weatherBgResName, "01")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "21")
            } else {
                weatherBgResName = String.format(weatherBgResName, "01")
                statusWeatherIconResName = String.format(statusWeatherIconResType, "01")
            }
            // The status temperature name is tp plus the value, or tpm plus the absolute value
            // below zero. So 23 gives fassdk_weather_statusbar_tp23, -5 gives
            // fassdk_weather_statusbar_tpm5 and 0 gives fassdk_weather_statusbar_tp0.
            if (temper == 0) {
                statusTempIconResName = String.format(statusTempIconResType, "0")
            } else {
                statusTempIconResName = if (temper < 0) {
                    "fassdk_weather_statusbar_tpm" + Math.abs(temper)
                } else {
                    "fassdk_weather_statusbar_tp" + temper
                }
            }
            returnData.weatherIconResName = weatherIconResName
            returnData.weatherBgResName = weatherBgResName
            returnData.statusWeatherIconResName = statusWeatherIconResName
            returnData.statusTempIconResName = statusTempIconResName
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            returnData.weatherIconResName = weatherIconResName
            returnData.weatherBgResName = weatherBgResName
            returnData.statusWeatherIconResName = statusWeatherIconResName
            returnData.statusTempIconResName = null
        } finally {
            // finally runs after either the try or the catch and assigns the locals again, so the
            // returned fields always equal the local values as they stood when the block ended.
            returnData.weatherIconResName = weatherIconResName
            returnData.weatherBgResName = weatherBgResName
            returnData.statusWeatherIconResName = statusWeatherIconResName
            returnData.statusTempIconResName = statusTempIconResName
        }
        return returnData
    }

    /**
     * Applies the wind chill formula 13.12 + 0.6215T - 11.37V^0.16 + 0.3965TV^0.16, with T in
     * degrees and V in km/h, at every temperature and wind speed. Winds below 1.3 m/s are replaced
     * by 4.68 km/h, which is 1.3 times 3.6. For 0 degrees and 5 m/s, V is 18, 18^0.16 is about
     * 1.588, and the result -4.94 rounds to -5.
     */
    fun getSensibleTemperature(tmp: Float, wSpd: Float): Int {
        // 풍속(m/s)을 km/h로 환산해 체감 온도를 구한다.
        val windSpeed: Double = (if (wSpd < 1.3f) 4.68f else wSpd * 3.6f).toDouble()
        val temperature: Double = tmp.toDouble()
        val exp = 0.16
        val windChillFactor = (13.12 + 0.6215 * temperature - 11.37 * Math.pow(windSpeed, exp) + 0.3965 * Math.pow(windSpeed, exp) * temperature)
        return (windChillFactor).roundToInt()
    }

    /**
     * Turns getSkyImageResource's name into a drawable id, which is 0 when no drawable has that
     * name.
     */
    fun getSkyImageResInt(mContext: Context, isFassdk: Boolean, isWeek: Boolean, isNight: Boolean, weatherStateCodeEn: Int, moonAge: Int, isCurLocation: Boolean): Int {
        val res_name = getSkyImageResource(mContext, isFassdk, isWeek, isNight, weatherStateCodeEn, moonAge, isCurLocation)
        return (mContext.resources.getIdentifier(res_name, "drawable", mContext.packageName))
    }

    /**
     * Chooses a drawable name for a weather code. The template depends on isWeek (with a dark
     * variant for the current location) and then on isFassdk. Day-only branches come first, so at
     * night codes 2, 4, 8, 9 and 10 fall through to 11 to 15, and code 1 falls through to the moon
     * branch.
     */
    fun getSkyImageResource(mContext: Context, isFassdk: Boolean, isWeek: Boolean, isNight: Boolean, weatherStateCodeEn: Int, moonAge: Int, isCurLocation: Boolean): String {
        var res_name: String? = null
        var type: String? = null
        type = if (isWeek) {
            if (isCurLocation) "weatherlib_weather_week_ico_dark_%s" else "weatherlib_weather_week_ico_%s"
        } else {
            if (isFassdk) {
                "fassdk_weather_w_%s"
            } else {
                "weatherlib_weather_ico_%s"
            }
        }
        res_name = when {
            weatherStateCodeEn == 1 && !isNight -> String.format(type, "01")
            weatherStateCodeEn == 2 && !isNight -> String.format(type, "02")
            weatherStateCodeEn == 3 -> String.format(type, "03")
            weatherStateCodeEn == 4 && !isNight -> String.format(type, "04")
            weatherStateCodeEn == 5 -> String.format(type, "05")
            weatherStateCodeEn == 6 -> String.format(type, "06")
            weatherStateCodeEn == 7 -> String.format(type, "07")
            weatherStateCodeEn == 8 && !isNight -> String.format(type, "08")
            weatherStateCodeEn == 9 && !isNight -> String.format(type, "09")
            weatherStateCodeEn == 10 && !isNight -> String.format(type, "10")
            weatherStateCodeEn == 11 || weatherStateCodeEn == 2 -> String.format(type, "11")
            weatherStateCodeEn == 12 || weatherStateCodeEn == 4 -> String.format(type, "12")
            weatherStateCodeEn == 13 || weatherStateCodeEn == 8 -> String.format(type, "13")
            weatherStateCodeEn == 14 || weatherStateCodeEn == 9 -> String.format(type, "14")
            weatherStateCodeEn == 15 || weatherStateCodeEn == 10 -> String.format(type, "15")
            weatherStateCodeEn == 16 || weatherStateCodeEn == 1 -> {
                // 달 모양 이미지
                val moonDrawableNames = if (isWeek) {
                    mContext.resources.getStringArray(R.array.weatherlib_noti_moon_drawable_name)
                } else {
                    mContext.resources.getStringArray(R.array.weatherlib_moon_drawable_name)
                }
                // The moon name is read from a string array indexed by moonAge, so each array must
                // hold at least 31 names to cover ages 0 to 30. Ages outside that range use the
                // plain 16 image. Week icons and regular icons read separate arrays.
                if (moonAge in 0..30) {
                    moonDrawableNames[moonAge]
                } else {
                    String.format(type, "16")
                }
            }
            weatherStateCodeEn == 17 || weatherStateCodeEn == 22 -> String.format(type, "17")
            weatherStateCodeEn == 18 -> String.format(type, "18")
            weatherStateCodeEn == 19 -> String.format(type, "19")
            weatherStateCodeEn == 20 -> String.format(type, "20")
            weatherStateCodeEn == 21 -> String.format(type, "21")
            else -> String.format(type, "01")
        }
        return res_name
    }

    /**
     * A null or empty zone id leaves the device's default zone. An unknown id is mapped by
     * TimeZone.getTimeZone to GMT.
     */
    fun getTimeZoneDateFormat(format: String?, zoneId: String?): SimpleDateFormat {
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        if (!TextUtils.isEmpty(zoneId)) {
            dateFormat.timeZone = TimeZone.getTimeZone(zoneId)
        }
        return dateFormat
    }

    /**
     * Night codes 11 to 15 share the text of their day codes, and 22 has its own text. Code 16 and
     * any unknown code fall back to the clear text.
     */
    fun getWeatherStateText(mContext: Context, weatherStateCodeEn: Int): String {
        val text: String
        text = when (weatherStateCodeEn) {
            1 -> mContext.getString(R.string.weatherlib_sky_sunny)
            2, 11 -> mContext.getString(R.string.weatherlib_sky_partly_cloudy)
            3 -> mContext.getString(R.string.weatherlib_sky_cloudy)
            4, 12 -> mContext.getString(R.string.weatherlib_sky_very_cloudy)
            5 -> mContext.getString(R.string.weatherlib_sky_rain)
            6 -> mContext.getString(R.string.weatherlib_sky_snow)
            7 -> mContext.getString(R.string.weatherlib_sky_sleet)
            8, 13 -> mContext.getString(R.string.weatherlib_sky_clouds_rain)
            9, 14 -> mContext.getString(R.string.weatherlib_sky_clouds_snow)
            10, 15 -> mContext.getString(R.string.weatherlib_sky_clouds_sleet)
            17 -> mContext.getString(R.string.weatherlib_sky_showers)
            18 -> mContext.getString(R.string.weatherlib_sky_fog)
            19 -> mContext.getString(R.string.weatherlib_sky_heat)
            20 -> mContext.getString(R.string.weatherlib_sky_cold)
            21 -> mContext.getString(R.string.weatherlib_sky_strong_winds)
            22 -> mContext.getString(R.string.weatherlib_sky_thunderstorm)
            else -> mContext.getString(R.string.weatherlib_sky_clear)
        }
        return text
    }

    /**
     * Maps ptyState and skyCode to the weather code used by the icon and text methods. ptyState 1,
     * 2 and 3 give 5, 7 and 6, or 8, 10 and 9 when skyCode is 3; ptyState 4 gives 17 whatever the
     * sky. For any other ptyState, skyCode 2 gives 2, 3 gives 4, 4 gives 3 and anything else gives
     * 1. For example, ptyState 0 with skyCode 3 gives 4.
     */
    fun getWeatherStateCodeKr(ptyState: Int, skyCode: Int): Int {
        //KR
        var weatherStateCode = 1
        when (ptyState) {
            1 -> weatherStateCode = if (skyCode == 3) 8 else 5
            2 -> weatherStateCode = if (skyCode == 3) 10 else 7
            3 -> weatherStateCode = if (skyCode == 3) 9 else 6
            4 -> weatherStateCode = 17
            else -> {
                when (skyCode) {
                    2 -> weatherStateCode = 2
                    3 -> weatherStateCode = 4
                    4 -> weatherStateCode = 3
                }
            }
        }
        return weatherStateCode
    }

    /**
     * Reads the unit string for a type from WeatherSettingDb: 0 temperature, 1 speed, 2 length, 3
     * distance and 4 atmospheric pressure. Any other type throws IllegalStateException.
     */
    fun getWeatherUnit(mContext: Context, type: Int): String {
        val instance = WeatherSettingDb.getInstance(mContext)
        return when (type) {
            0 -> {
                instance.getTemperatureUnit().toString()
            }
            1 -> {
                instance.getSpeedUnit().toString()
            }
            2 -> {
                instance.getLengthUnit().toString()
            }
            3 -> {
                instance.getDistanceUnit().toString()
            }
            4 -> {
                instance.getAtmosphericPressureUnit().toString()
            }
            else -> throw IllegalStateException("Unexpected value: $type")
        }
    }

    /**
     * Splits the circle into 16 sectors of 22.5 degrees, shifted by half a sector, so j is
     * (degrees + 11.25) / 22.5 truncated. Only eight names exist: j 0 or 16 is north, 4 east, 8
     * south and 12 west, and the values between take the diagonal name. So 30 degrees gives j 1
     * (northeast), 90 and 100 give 4 (east), and 350 gives 16 (north). Degrees of 371.25 or more
     * give j above 16 and return null. A Korean locale picks the _ko strings.
     */
    fun getWindDirectionText(mContext: Context, windDirection: Int): String? {
        var directionName: String? = null
        val j = ((windDirection + (360 / 16.0) / 2.0) / (360 / 16.0)).toInt()
        if (j == 0 || j == 16) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_n_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_n)
            }
        } else if (j < 4) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_ne_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_ne)
            }
        } else if (j == 4) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_e_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_e)
            }
        } else if (j < 8) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_se_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_se)
            }
        } else if (j == 8) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_s_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_s)
            }
        } else if (j < 12) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_sw_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_sw)
            }
        } else if (j == 12) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_w_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_w)
            }
        } else if (j < 16) {
            directionName = if (CommonUtil.isKoreanLocale()) {
                mContext.getString(R.string.weatherlib_wind_direction_nw_ko)
            } else {
                mContext.getString(R.string.weatherlib_wind_direction_nw)
            }
        }
        return directionName
    }

    /**
     * Uses the same sector index as getWindDirectionText to pick one of eight arrow drawables. The
     * variant follows the same priority as getHumidityDrawableId: shadow first, then light, then
     * default. A negative direction returns 0 without reading settings, and an index above 16
     * matches no branch and also returns 0.
     */
    fun getWindDrawableId(mContext: Context?, windDirection: Int, isSunrise: Boolean, isMonthExternal: Boolean): Int {
        var windResId = 0
        var windPngIdx = 0
        if (windDirection >= 0) {
            val windMaxAngle = 360 / 16.0
            windPngIdx = ((windDirection + windMaxAngle / 2.0) / windMaxAngle).toInt()
            try {
                val isDarkTheme = SettingsDatabase.getDatabase(mContext).isDarkTheme
                if (windPngIdx == 0 || windPngIdx == 16) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_w
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_n
                    } else {
                        R.drawable.weatherlib_weather_detail_1_n_w
                    }
                } else if (windPngIdx < 4) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_ne
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_ne
                    } else {
                        R.drawable.weatherlib_weather_detail_1_ne_w
                    }
                } else if (windPngIdx == 4) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_e
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_e
                    } else {
                        R.drawable.weatherlib_weather_detail_1_e_w
                    }
                } else if (windPngIdx < 8) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_se
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_se
                    } else {
                        R.drawable.weatherlib_weather_detail_1_se_w
                    }
                } else if (windPngIdx == 8) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_s
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_s
                    } else {
                        R.drawable.weatherlib_weather_detail_1_s_w
                    }
                } else if (windPngIdx < 12) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_sw
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_sw
                    } else {
                        R.drawable.weatherlib_weather_detail_1_sw_w
                    }
                } else if (windPngIdx == 12) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_w
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_w
                    } else {
                        R.drawable.weatherlib_weather_detail_1_w_w
                    }
                } else if (windPngIdx < 16) {
                    windResId = if (isMonthExternal) {
                        R.drawable.weatherlib_weather_detail_1_shadow_nw
                    } else if (isSunrise && !isDarkTheme) {
                        R.drawable.weatherlib_weather_detail_1_nw
                    } else {
                        R.drawable.weatherlib_weather_detail_1_nw_w
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return windResId
    }

    /**
     * Returns one window dimension in pixels. From API 30 it starts from the current window
     * bounds: the width always loses the side system bar insets, and the height loses the top and
     * bottom insets unless isFullHeight is set or a landscape width is requested. Older versions
     * use the real display size with no insets removed. A portrait width returns the width and a
     * portrait height the height; in landscape, a width returns the shorter side and a height the
     * longer one. On an older 1080x2400 device, getDisplayWidth(mContext, false) gives 1080.
     */
    private fun getDisplayDimension(mContext: Context, isPortrait: Boolean, isWidth: Boolean, isFullHeight: Boolean): Int {
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width: Int
        var height: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager2 = windowManager.currentWindowMetrics
            val insets = windowManager2.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            width = windowManager2.bounds.width() - insets.left - insets.right
            height = if (isPortrait || !isWidth) {
                if (isFullHeight) {
                    windowManager2.bounds.height()
                } else {
                    windowManager2.bounds.height() - insets.bottom - insets.top
                }
            } else {
                windowManager2.bounds.height()
            }
        } else {
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            width = point.x
            height = point.y
        }
        if (isPortrait) {
            if (isWidth) {
                height = width
            }
        } else {
            if (isWidth) {
                height = width.coerceAtMost(height)
            } else {
                height = width.coerceAtLeast(height)
            }
        }
        return height
    }

    /**
     * With dustSelectedStandard, the grade comes from fixed PM10 bands: below 16 is 0, 16 to 30 is
     * 1, 31 to 50 is 2, 51 to 100 is 3 and 101 or more is 4, so 45 gives 2. Otherwise the supplied
     * grade is used as it is, except that a value below 16 forces 0.
     */
    fun getDustGradePm10(aPm10Value: Int, aPm10Grade: Int, dustSelectedStandard: Boolean): Int {
        //PM10 Grade
        var grade = 0
        if (dustSelectedStandard) {
            grade = if (aPm10Value >= 16) {
                if (aPm10Value < 31) {
                    1
                } else if (aPm10Value < 51) {
                    2
                } else if (aPm10Value < 101) {
                    3
                } else {
                    4
                }
            } else {
                0
            }
        } else {
            if (aPm10Value >= 16) {
                grade = aPm10Grade
            }
        }
        return grade
    }

    /**
     * Uses the same scheme for PM2.5 with different bands: below 8 is 0, 8 to 15 is 1, 16 to 25 is
     * 2, 26 to 50 is 3 and 51 or more is 4, so 20 gives 2. Without the standard, the supplied
     * grade is used unless the value is below 8.
     */
    fun getDustGradePm25(aPm25Value: Int, aPm25Grade: Int, dustSelectedStandard: Boolean): Int {
        //PM25 Grade
        var grade = 0
        if (dustSelectedStandard) {
            grade = if (aPm25Value >= 8) {
                if (aPm25Value < 16) {
                    1
                } else if (aPm25Value < 26) {
                    2
                } else if (aPm25Value < 51) {
                    3
                } else {
                    4
                }
            } else {
                0
            }
        } else {
            if (aPm25Value >= 8) {
                grade = aPm25Grade
            }
        }
        return grade
    }

    /**
     * Adds a halo around the bitmap's opaque shape and returns a new, larger bitmap. It returns
     * null when an exception is thrown, and the callers then use the original bitmap.
     */
    private fun applyOuterGlow(mContext: Context, sourceBitmap: Bitmap): Bitmap? {
        try {
            val glowRadius = convertDpToPx(mContext, 2f)
            // An OUTER blur of 2dp covers only the area outside the shape's edge, so extractAlpha
            // returns an alpha mask of the halo alone, larger than the source.
            val blurFilter = BlurMaskFilter(glowRadius.toFloat(), BlurMaskFilter.Blur.OUTER)
            val paint = Paint()
            paint.maskFilter = blurFilter
            val offset = IntArray(2)
            // extractAlpha fills offset with the mask's position relative to the source, which is
            // negative where the mask extends past the source's top-left. copy makes a mutable
            // ARGB_8888 bitmap that the canvas can draw on.
            val returnBitmap = sourceBitmap.extractAlpha(paint, offset).copy(Bitmap.Config.ARGB_8888, true)
            val c = Canvas(returnBitmap)
            // Drawing the source at minus the offset puts it back in its place inside the halo, so
            // the result is the original image framed by its glow.
            c.drawBitmap(sourceBitmap, - offset[0].toFloat(), - offset[1].toFloat(), null)
            return returnBitmap
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
        // Only Exception is caught here. An OutOfMemoryError goes to the caller, and addMarker has
        // its own catch for it.
        return null
    }

    /**
     * Compares the stored temperature unit with the localized Fahrenheit label, using the same
     * string match as convertWeatherUnit type 0.
     */
    fun isFahrenheit(mContext: Context): Boolean {
        //섭씨/화씨 단위 적용값 구하기
        return getWeatherUnit(mContext, 0) == mContext.getString(R.string.weatherlib_unit_setting_fahrenheit)
    }

    /**
     * True when every code point, after removing plain space characters (tabs are kept), lies from
     * 0xAC00 up to but not including 0xD801. A string that is empty or holds only spaces is also
     * true.
     */
    fun isFullKorean(string: String): Boolean {
        var string = string
        string = string.replace(" ".toRegex(), "")
        var i = 0
        while (i < string.length) {
            val codePoint = string.codePointAt(i)
            // Stepping by Character.charCount moves over a surrogate pair as one code point, so
            // supplementary characters are checked whole and never as halves.
            if (!(0xAC00 <= codePoint && codePoint < 0xD801)) return false
            i += Character.charCount(codePoint)
        }
        return true
    }



    /**
     * Reads getDefAtmosphericPressureUnit, not the getAtmosphericPressureUnit value that
     * getWeatherUnit and convertWeatherUnit use.
     */
    fun isHectopascal(mContext: Context): Boolean {
        return WeatherSettingDb.getInstance(mContext).getDefAtmosphericPressureUnit() == mContext.getString(R.string.weatherlib_unit_setting_hectopascal)
    }

    /**
     * Likewise compares getDefSpeedUnit, not getSpeedUnit, with the kph label.
     */
    fun isMetricUnitKm(mContext: Context): Boolean {
        val weatherSettingDb = WeatherSettingDb.getInstance(mContext)
        return weatherSettingDb.getDefSpeedUnit() == mContext.getString(R.string.weatherlib_unit_setting_kph)
    }

    /**
     * Looser than isFullKorean: one code point in the same range is enough, and spaces are not
     * stripped. An empty string gives false.
     */
    fun isProbablyKorean(str: String): Boolean {
        var i = 0
        while (i < str.length) {
            val ch = str.codePointAt(i)
            if (0xAC00 <= ch && ch < 0xD801) {
                return true
            }
            i += Character.charCount(ch)
        }
        return false
    }

    /**
     * True when either the network or the GPS provider is enabled. checkedLocationOnOff relies on
     * this when the settings client cannot be used.
     */
    fun isProviderEnabled(mContext: Context): Boolean {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    /**
     * Takes the direction from the default locale, not from a view or configuration, and logs
     * every RTL result.
     */
    fun isRtl(): Boolean {
        val cfg: Int = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
        val bCheck = cfg == View.LAYOUT_DIRECTION_RTL
        if (bCheck) {
            LogUtil.e("WeatherLibrary", "WeatherUtil > RTL")
        }
        return bCheck
    }

    /**
     * Returns a mirrored copy and leaves the source unchanged. The negative scale alone would move
     * pixels to negative coordinates, but Bitmap.createBitmap places the transformed bounds at the
     * origin, so the copy keeps the same size. With filter false, pixels are copied without
     * smoothing.
     */
    fun reverseBitmap(source: Bitmap, horizontal: Boolean): Bitmap {
        val matrix = Matrix()
        if (horizontal) {
            // 좌우반전
            matrix.setScale(- 1f, 1f)
        } else {
            // 상하반전
            matrix.setScale(1f, - 1f)
        }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    /**
     * Fills an image and a label from one clothes drawable name. The icon follows the dark-theme
     * rule of getClothesIconId; the image changes only when a drawable comes back. The label text
     * is always set, even when it is empty for an unknown name.
     */
    fun setClothesIcon(mContext: Context, clothesImg: ImageView, clothesTxt: TextView, draNm: String) {
        var clothesImgId: Int
        var clothesImgNm: String? = null
        clothesImgId = getClothesIconId(mContext, draNm)
        val clothesIcon = ContextCompat.getDrawable(mContext, clothesImgId)
        clothesImgNm = getClothesName(mContext, draNm)
        if (clothesIcon != null) {
            clothesImg.setImageDrawable(clothesIcon)
        }
        clothesTxt.text = clothesImgNm
    }

    /**
     * Below API 29 the view gets a software layer; on 29 and above its layer type is left alone.
     */
    fun setLayerTypeSoft(view: View?) {
        if (view != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }
    }

    /**
     * Gives the web view a software layer only when ScreenInfo reports one of the listed device
     * names. Any other name, or null, leaves it as it is.
     */
    fun setWebViewLayerTypeSoft(mContext: Context?, webView: WebView?) {
        if (webView != null) {
            val deviceNm = ScreenInfo.getInstance(mContext).device
            if (deviceNm != null) {
                when (deviceNm) {
                    "jaltektt", "jalteskt", "ks01ltektt", "ks01lteskt", "jactiveltektt", "jactivelteskt" -> webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    else -> {}
                }
            }
        }
    }

    /**
     * Shows a two-button prompt. The negative button only closes it; the positive button opens the
     * system location settings for result with request code 30000 and then closes it. Any failure
     * while building or showing the dialog is only logged.
     */
    fun showRequestLocationDialog(aActivity: Activity) {
        try {
            val alertDialog = AlertDialog2(aActivity, true)
            val info = aActivity.getString(R.string.weatherlib_dialog_request_location_on)
            alertDialog.setMessage(info)
            alertDialog.setNegativeButton(aActivity.getString(R.string.weatherlib_dialog_btn_text2)) { v -> dismissLocationDialog(alertDialog, v) }
            alertDialog.setPositiveButton(aActivity.getString(R.string.weatherlib_dialog_btn_text4)) { v -> openLocationSettings(aActivity, alertDialog, v) }
            alertDialog.show()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Works like showRequestLocationDialog, but the positive button opens this app's settings page
     * through openAppSettings. The SHOW event is logged after show() on API 30 and above only, the
     * same versions on which openAppSettings logs its click event.
     */
    fun showRequestPermDialog(mContext: Context) {
        try {
            val alertDialog = AlertDialog2(mContext, true)
            val info = mContext.getString(R.string.weatherlib_dialog_request_permission)
            alertDialog.setMessage(info)
            alertDialog.setNegativeButton(mContext.getString(R.string.weatherlib_dialog_btn_text2)) { v -> dismissPermissionDialog(alertDialog, v) }
            alertDialog.setPositiveButton(mContext.getString(R.string.weatherlib_dialog_btn_text4)) { v -> openAppSettings(mContext, alertDialog, v) }
            alertDialog.show()

            if (Build.VERSION.SDK_INT > 29) {
                AnalyticsLogger(mContext).writeLog("SHOW_APP_SETTINGS_PERMISSION", null)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

}
