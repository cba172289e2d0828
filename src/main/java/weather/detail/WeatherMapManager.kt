/*
 * Shows one of three weather map panels inside a single container and keeps a three-slot tab bar
 * in step with it: a nationwide view, a Google map with fine dust station markers, and an embedded
 * Windy web map. A selection index (0 = fine dust, 1 = Windy, 2 = nationwide) is stored in shared
 * preferences, and setTabSelector turns that index into the highlighted tab and the matching show
 * method. Each panel is built on first use, kept in a field and reused, and each show method first
 * empties the container. Places whose timezone is not Asia/Seoul get only the Windy panel with the
 * tabs hidden. Taps on any panel open WeatherMapActivity using the same index numbering, and
 * destroyView releases the map and web views so they are rebuilt on the next show.
 */
package weather.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity

import app.weather.manager.WeatherLibraryManager

import app.model.PlaceData
import app.model.StationInfo

import app.weather.AppPreferences
import app.weather.WeatherDbHelper as PlaceManager
import app.weather.WeatherUtil
import app.weather.binding.WeatherMapBinding

import java.util.Locale

import app.weather.listener.FineDustListener
import app.weather.listener.MapSnapshot

/**
 * 기상지도 탭 화면 관리 클래스.
 */
internal class WeatherMapManager(
    val context: Context,
    val binding: WeatherMapBinding,
    private val typeface: Typeface,
    private val placeData: PlaceData,
    private var nationwideLoaded: Boolean,
) {

    /**
     * The panel views and the map are created lazily by their show methods, stay null until then,
     * and are set back to null by destroyView (except nationwideView).
     */
    private var nationwideView: NationwideWeatherView? = null
    private var fineDustMapView: MapView? = null
    private var windyWebView: WebView? = null
    private var googleMap: GoogleMap? = null

    /**
     * Holds the persisted "fineDustMapSelectedTab" value, read with a default of 2 (nationwide)
     * wherever it is used.
     */
    private val preferences: SharedPreferences = AppPreferences.getInstance(context).preferences
    private val fineDustRepository = WeatherLibraryManager(context, false)
    /**
     * Slot order differs from the selection index: slot 0 is the nationwide tab (index 2), slot 1
     * is the fine dust tab (index 0) and slot 2 is the weather tab (index 1).
     */
    private val tabLayouts = arrayOfNulls<ConstraintLayout>(3)
    private val dustMarkers: ArrayList<Marker> = arrayListOf()
    /**
     * Passed unchanged to every WeatherMapActivity launch; -1 when the context is not a
     * WeatherContentsActivity.
     */
    private val currentPagePosition: Int = if (context is WeatherContentsActivity) {
        context.currentPagePosition
    } else {
        -1
    }

    /**
     * Stays null until the fine dust request succeeds, so addDustMarker draws nothing before then.
     */
    private var stations: ArrayList<StationInfo>? = null

    /**
     * The slots must be filled before applyTimezoneLayout runs, because it dereferences them with
     * !!, and addTabLayout must come last since it may null some slots first and then shows the
     * first panel.
     */
    init {
        tabLayouts[0] = binding.rlWeatherMapNationwideTab
        tabLayouts[1] = binding.rlWeatherMapFineDustTab
        tabLayouts[2] = binding.rlWeatherMapWeatherTab

        applyTimezoneLayout()
        addTabLayout()
    }

    /**
     * Called from the MapView's getMapAsync callback, so it runs once per newly created MapView.
     */
    private fun setupGoogleMap(googleMap: GoogleMap) {
        try {
            googleMap.apply {
                // With scroll and zoom gestures off the map works as a static preview, and taps
                // are passed on to the full map screen.
                uiSettings.isScrollGesturesEnabled = false
                uiSettings.isZoomGesturesEnabled = false
                uiSettings.isMyLocationButtonEnabled = false
                uiSettings.isMapToolbarEnabled = false

                // The camera uses zoom 6.4, the same zoom addDustMarker passes for its markers.
                moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(35.910772, 127.573787), 6.4f))
                setOnMapClickListener { onMapClick(it) }
                setOnMarkerClickListener { onDustMarkerClick(it) }
            }

            val lat = placeData.latitude
            val lng = placeData.longitude
            // The map is stored before the data request so that addDustMarker finds it non-null
            // when the success callback arrives.
            this.googleMap = googleMap

            // Station data is requested around the place's own coordinates with the value 3.0;
            // only onSuccess is handled, so on failure no markers are drawn.
            fineDustRepository.getFineDustData(lat, lng, 3.0, object : FineDustListener {

                override fun onSuccess(stationArray: ArrayList<StationInfo>) {
                    stations = stationArray
                    addDustMarker()
                }
            }, true, false)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Returning true consumes the marker click, so Google Maps skips its default marker behaviour
     * and only the full map screen opens, with index 0 (fine dust).
     */
    private fun onDustMarkerClick(marker: Marker) = true.also {
        WeatherMapActivity.startActivity(context, currentPagePosition, 0, placeData.key)
    }

    private fun onMapClick(latLng: LatLng) {
        WeatherMapActivity.startActivity(context, currentPagePosition, 0, placeData.key)
    }

    /**
     * The listener returns true for every event so the nationwide view gets no touches of its own;
     * only the finger lift opens the full map screen with index 2.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onNationwideTouch(view: View, event: MotionEvent): Boolean {
        return try {
            if (event.action == MotionEvent.ACTION_UP) {
                WeatherMapActivity.startActivity(context, currentPagePosition, 2, placeData.key)
            }
            true
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            false
        }
    }

    /**
     * Consuming every event keeps the embedded web map from being panned or zoomed in place; the
     * lift opens the full map screen with index 1 (Windy).
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onWindyTouch(view: View, event: MotionEvent): Boolean {
        return try {
            if (event.action == MotionEvent.ACTION_UP) {
                WeatherMapActivity.startActivity(context, currentPagePosition, 1, placeData.key)
            }
            true
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            false
        }
    }

    /**
     * The three tab handlers share one pattern: a tap on the tab that is already selected does
     * nothing; otherwise the new index is saved, the panel is switched, and the outer listener
     * gets the view with its tag set to the new index.
     */
    private fun onTabTwoClick(listener: View.OnClickListener?, view: View) {
        try {
            val selectedTab = preferences.getInt("fineDustMapSelectedTab", 2)
            if (selectedTab != 2) {
                // apply() writes to disk in the background, but a later getInt already returns the
                // new value, so a quick second tap is still ignored.
                preferences.edit().putInt("fineDustMapSelectedTab", 2).apply()
                setTabSelector(2)

                listener?.let {
                    view.tag = 2
                    it.onClick(view)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onTabZeroClick(listener: View.OnClickListener?, view: View) {
        try {
            val selectedTab = preferences.getInt("fineDustMapSelectedTab", 2)
            if (selectedTab != 0) {
                preferences.edit().putInt("fineDustMapSelectedTab", 0).apply()
                setTabSelector(0)

                listener?.let {
                    view.tag = 0
                    it.onClick(view)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onTabOneClick(listener: View.OnClickListener?, view: View) {
        try {
            val selectedTab = preferences.getInt("fineDustMapSelectedTab", 2)
            if (selectedTab != 1) {
                preferences.edit().putInt("fineDustMapSelectedTab", 1).apply()
                setTabSelector(1)

                listener?.let {
                    view.tag = 1
                    it.onClick(view)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Adds the captured map image as a full-size overlay (-1 is MATCH_PARENT) on top of the live
     * map in the container and then notifies the listener; a null bitmap adds nothing.
     */
    private fun onSnapshotBitmap(listener: MapSnapshot, bitmap: Bitmap?) {
        if (bitmap != null) {
            ImageView(context).also {
                it.tag = "Map Bitmap"
                binding.flWeatherMapContentsContainer.addView(it, FrameLayout.LayoutParams(-1, -1))
                it.setImageBitmap(bitmap)
                listener.onSnapshotReady()
            }
        }
    }

    /**
     * Earlier markers are removed from the map first, so calling this again does not leave
     * duplicates. No markers are added while googleMap is null, and every addMarker result must be
     * non-null.
     */
    fun addDustMarker() {
        // Clearing the list after removing keeps it matched to the markers that are really on the
        // map.
        if (dustMarkers.isNotEmpty()) {
            for (marker in dustMarkers) {
                marker.remove()
            }
            dustMarkers.clear()
        }

        if (stations != null && googleMap != null) {
            for (data in stations!!) {
                val marker = WeatherUtil.getInstance().run {
                    // Every station gets a marker at zoom 6.4, and the isDefaultWho flag from the
                    // place database is passed through.
                    addMarker(context, data, googleMap!!, 6.4f, false, PlaceManager.getInstance(context).isDefaultWho())
                }
                dustMarkers.add(marker!!)
            }
        }
    }

    /**
     * After this, the next showFineDustMap or showWindyMap builds a fresh view, because their null
     * checks see cleared fields; nationwideView is kept.
     */
    fun destroyView() {
        fineDustMapView?.onDestroy()
        fineDustMapView = null

        windyWebView?.destroy()
        windyWebView = null
        googleMap?.clear()
        googleMap = null
    }

    fun showFineDustMap() {
        // The container holds only one panel at a time, and removing the old one also detaches a
        // cached view so it can be added again below.
        binding.flWeatherMapContentsContainer.removeAllViews()
        if (fineDustMapView == null) {
            fineDustMapView = MapView(context)
            // The MapView is not bound to an activity lifecycle, so onCreate and onResume are
            // called by hand right after it is created.
            fineDustMapView?.onCreate(null)
            fineDustMapView?.onResume()
            fineDustMapView?.getMapAsync { googleMap ->
                setupGoogleMap(googleMap)
            }
        }
        binding.flWeatherMapContentsContainer.addView(fineDustMapView, FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * In Seoul the saved index is capped at 2, e.g. a stored 5 becomes 2 (nationwide); any other
     * timezone always starts on index 1 (Windy).
     */
    fun addTabLayout() {
        LogUtil.e("WeatherLibrary", "addWeatherMapTabLayout")
        val selectedTab = if (placeData.timezone == "Asia/Seoul") {
            preferences.getInt("fineDustMapSelectedTab", 2).let {
                if (it > 2) {
                    2
                } else {
                    it
                }
            }
        } else {
            1
        }

        setTabSelector(selectedTab)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showNationwideView() {
        binding.flWeatherMapContentsContainer.removeAllViews()
        if (nationwideView == null) {
            nationwideView = NationwideWeatherView(context, false)
            // Once true, the flag stays true for this manager, so later calls skip the database
            // lookup; the value is passed to getNationwideData.
            if (!nationwideLoaded) {
                nationwideLoaded = PlaceManager.getInstance(context).getNationwideUpdateTime()
            }
            nationwideView?.getNationwideData(nationwideLoaded)
            nationwideView?.setOnTouchListener { view, event -> onNationwideTouch(view, event) }
        }
        // Clipping is turned off so that the -22dp top margin set below can move the nationwide
        // view up past the container's top edge and still be drawn.
        binding.flWeatherMapContentsContainer.clipChildren = false
        binding.flWeatherMapContentsContainer.addView(nationwideView)
        // The cast works because addView without params gives the child FrameLayout.LayoutParams
        // from the container.
        nationwideView?.layoutParams.let { params ->
            (params as FrameLayout.LayoutParams).topMargin = WeatherUtil.getInstance().convertDpToPx(context, -22f)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    fun showWindyMap() {
        binding.flWeatherMapContentsContainer.removeAllViews()
        // The URL is not loaded here; a layout listener waits until the WebView has a real size,
        // loads the map once, and then removes itself.
        if (windyWebView == null) {
            try {
                windyWebView = WebView(context)
                // The web view is kept from handling taps itself, and the touch listener below
                // turns each finger lift into a launch of the full map screen.
                windyWebView?.isClickable = false
                windyWebView?.settings?.javaScriptEnabled = true

                WeatherUtil.getInstance().setWebViewLayerTypeSoft(context, windyWebView)
                windyWebView?.webViewClient = WebViewClient()
                windyWebView?.webChromeClient = WebChromeClient()
                windyWebView?.setOnTouchListener { view, event -> onWindyTouch(view, event) }

                windyWebView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            // Unit codes come from getWeatherUnit with selector 1 for wind and 0
                            // for temperature, and are put into the metricWind and metricTemp
                            // query values.
                            val codespeed = WeatherUtil.getInstance().getWeatherUnit(context, 1)
                            val codeTemp = WeatherUtil.getInstance().getWeatherUnit(context, 0)
                            //윈디맵 로딩
                            if (windyWebView!!.width > 0 && windyWebView!!.height > 0) {
                                val url =
                                    if (placeData.timezone == "Asia/Seoul") {
                                        // The Seoul URL uses a fixed map centre, so only the two
                                        // unit strings are formatted and the locale does not
                                        // change the output.
                                        String.format(
                                            Locale.getDefault(),
                                            "https://embed.windy.com/embed2.html?lat=36.318&lon=127.371&zoom=6.1&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%1\$s&metricTemp=%2\$s",
                                            codespeed, codeTemp
                                        )
                                    } else {
                                        // Locale.US keeps a dot as the decimal separator in %.3f,
                                        // e.g. a latitude of 37.56789 becomes "37.568" whatever
                                        // the device locale is.
                                        String.format(
                                            Locale.US,
                                            "https://embed.windy.com/embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6.1&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s",
                                            placeData.latitude,
                                            placeData.longitude,
                                            codespeed,
                                            codeTemp
                                        )
                                    }

                                windyWebView?.loadUrl(url)
                                // Removing the listener right after loading stops later layout
                                // passes from loading the page again.
                                windyWebView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                })
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        binding.flWeatherMapContentsContainer.addView(windyWebView, FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * Each slot's handler passes that tab's selection index: slot 0 sends 2, slot 1 sends 0 and
     * slot 2 sends 1, which matches setTabSelector. Slots set to null for other timezones get no
     * listener.
     */
    fun setTabClickListener(listener: View.OnClickListener?) {
        tabLayouts[0]?.setOnClickListener { view -> onTabTwoClick(listener, view) }
        tabLayouts[1]?.setOnClickListener { view -> onTabZeroClick(listener, view) }
        tabLayouts[2]?.setOnClickListener { view -> onTabOneClick(listener, view) }
    }

    /**
     * All three tabs are first reset to unselected, normal weight and hidden indicator, and then
     * only the chosen one is highlighted, so exactly one tab appears selected. Each tab layout
     * must have a TextView as child 0 and an indicator as child 1.
     */
    fun setTabSelector(tabIndex: Int) {
        var index = tabIndex

        // Outside Seoul only the Windy panel exists, so 0 or 2 becomes 1; e.g. setTabSelector(2)
        // for a non-Seoul place highlights slot 2 and shows the web map.
        if (placeData.timezone != "Asia/Seoul") {
            if (index == 0
                || index == 2
            ) {
                index = 1
            }
        }

        val tab = tabLayouts[0]
        tab?.let {
            val textTab = it.getChildAt(0) as TextView
            val viewIndicatorTab = it.getChildAt(1)
            textTab.isSelected = false
            textTab.setTypeface(typeface, Typeface.NORMAL)
            viewIndicatorTab?.visibility = View.GONE
        }

        val tab1 = tabLayouts[1]
        tab1?.let {
            val textTab = it.getChildAt(0) as TextView
            val viewIndicatorTab = it.getChildAt(1)
            textTab.isSelected = false
            textTab.setTypeface(typeface, Typeface.NORMAL)
            viewIndicatorTab?.visibility = View.GONE
        }

        val tab2 = tabLayouts[2]
        tab2?.let {
            val textTab = it.getChildAt(0) as TextView
            val viewIndicatorTab = it.getChildAt(1)
            textTab.isSelected = false
            textTab.setTypeface(typeface, Typeface.NORMAL)
            viewIndicatorTab?.visibility = View.GONE
        }

        // An index other than 0, 1 or 2 matches no branch, so tabs stay cleared and the container
        // keeps its current content.
        when (index) {
            0 -> {
                val tabInstance = tabLayouts[1]
                tabInstance?.let {
                    try {
                        // The fine dust and Windy panels set the more button to the full mode
                        // text, while the nationwide panel uses the indices more text.
                        binding.tvMoreBtn.setText(R.string.weatherlib_detail_map_full_mode_text)
                        val textTab = it.getChildAt(0) as TextView
                        val viewIndicatorTab = it.getChildAt(1)
                        textTab.isSelected = true
                        textTab.setTypeface(typeface, Typeface.BOLD)
                        viewIndicatorTab?.visibility = View.VISIBLE

                        showFineDustMap()
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
            2 -> {
                val tabInstance = tabLayouts[0]
                tabInstance?.let {
                    try {
                        binding.tvMoreBtn.setText(R.string.weatherlib_detail_indices_more_button_text)
                        val textTab = it.getChildAt(0) as TextView
                        val viewIndicatorTab = it.getChildAt(1)
                        textTab.isSelected = true
                        textTab.setTypeface(typeface, Typeface.BOLD)
                        viewIndicatorTab?.visibility = View.VISIBLE

                        showNationwideView()
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
            1 -> {
                val tabInstance = tabLayouts[2]
                tabInstance?.let {
                    try {
                        binding.tvMoreBtn.setText(R.string.weatherlib_detail_map_full_mode_text)
                        val textTab = it.getChildAt(0) as TextView
                        val viewIndicatorTab = it.getChildAt(1)
                        textTab.isSelected = true
                        textTab.setTypeface(typeface, Typeface.BOLD)
                        viewIndicatorTab?.visibility = View.VISIBLE

                        showWindyMap()
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
        }
    }

    /**
     * A Google Map snapshot is taken only when the text of tabLayouts[1] is selected and a map
     * exists. Otherwise the listener is told right away. When tabLayouts[1] is null, the listener
     * is always told immediately.
     */
    fun snapshotGoogleMap(listener: MapSnapshot) {
        tabLayouts[1]?.let {
            if (it.getChildAt(0).isSelected) {
                val map = googleMap
                if (map != null) {
                    map.snapshot { bitmap -> onSnapshotBitmap(listener, bitmap) }
                    // Returning here skips the immediate notification below, because
                    // onSnapshotBitmap notifies the listener once the image has been added.
                    return
                }
            }
        }

        listener.onSnapshotReady()
    }

    /**
     * Runs from init before any tab is selected. It sizes the container for Seoul places or hides
     * the tab bar for every other place.
     */
    fun applyTimezoneLayout() {
        // 해외도시의 경우에는 탭을 숨김.
        if (placeData.timezone == "Asia/Seoul") {
            // Setting the height to 0 lets the constraint ratio decide it: "H,350:359" sets height
            // from width, e.g. a width of 700px gives a height of 718px.
            val param = binding.flWeatherMapContentsContainer.layoutParams
            (param as ConstraintLayout.LayoutParams).height = 0
            param.dimensionRatio = "H,350:359"

            binding.flWeatherMapContentsContainer.clipChildren = false
        } else {
            tabLayouts[0]!!.visibility = View.GONE
            tabLayouts[1]!!.visibility = View.GONE
            tabLayouts[2]!!.visibility = View.GONE

            // Slots 0 and 1 are cleared so that setTabSelector and setTabClickListener skip them,
            // while slot 2 is kept (though hidden) to carry the Windy selection state.
            tabLayouts[0] = null
            tabLayouts[1] = null
        }
    }
}
