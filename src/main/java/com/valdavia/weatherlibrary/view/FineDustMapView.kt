/*
 * Shows an embedded Google Map with one marker per fine-dust station, a place-search box with a
 * results list, and a bottom sheet with the selected station's readings. The map, once ready,
 * sends each camera stop to onCameraIdle, which calls loadStations. At zoom 6.8 or below it draws
 * every station from the stored list, or fetches them if none is stored; above that it fetches
 * stations around the center and thins them out. Marker clicks, search picks, the my-location
 * button and sheet page swipes all set selectedStation, pendingStation or awaitingLocation first.
 * The next load reads those fields to decide which marker bounces and what the sheet shows. All
 * marker and bounce state lives in mMarkers and bounceHandler, which are cleared before every
 * redraw.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.lantatix.util.RManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.valdavia.weatherlibrary.activity.WeatherMapActivity

import adapter.PlaceSearchAdapter
import api.FineDustFetcher
import databinding.FineDustMapBinding
import listener.FineDustCallback
import listener.LocationCallback
import listener.LocationSwitchCallback
import listener.PlaceSearchCallback
import listener.SheetItemClickListener
import listener.SheetStateListener
import model.FineDustItem
import model.PlaceData
import permission.PermissionChecker
import util.LocationHelper
import util.LogWriter
import util.PlaceSearcher
import util.WeatherDatabase
import util.WeatherUtil

import kotlin.math.pow

/**
 * 미세먼지 지도 뷰
 */
class FineDustMapView : FrameLayout {
    /**
     * Inflated and assigned in initView, which the constructor calls, so it is usable right after
     * construction.
     */
    lateinit var binding: FineDustMapBinding
    /**
     * 폰트
     */
    private var typeface: Typeface? = null
    /**
     * Stays null until getMapAsync delivers the map, and is set back to null in destroy. Each map
     * call goes through ?. or a null check, except loadStations, which relies on a camera idle or
     * marker click having happened first.
     */
    private var googleMap: GoogleMap? = null
    /**
     * The map's own my-location ImageView, found by tag in onMapReady. It is only set when
     * my-location is enabled, so the layout and icon updates skip it otherwise.
     */
    private var locationButton: ImageView? = null
    private var bottomSheet: MapBottomSheetView? = null
    private val markerHelper = WeatherUtil.getInstance()
    private var placeSearcher: PlaceSearcher? = null
    /**
     * A place picked from the search list, waiting for its readings. The next high-zoom load
     * copies readings from the first fetched station into it, promotes it to selectedStation and
     * clears it.
     */
    private var pendingStation: FineDustItem? = null
    /**
     * Station shown in the bottom sheet and drawn with the highlighted, bouncing marker. Loads
     * compare stations with it by stationName.
     */
    private var selectedStation: FineDustItem? = null
    /**
     * Thinned list from the last high-zoom fetch. Its first entry becomes the current-location
     * station when awaitingLocation is set.
     */
    private var stationList: ArrayList<FineDustItem>? = null
    /**
     * Latest search text. Search results that arrive after the box has been emptied are dropped
     * because this is empty then.
     */
    private var searchQuery: String? = null
    /**
     * Camera center from the last idle that caused a load. Both values start at 0.0, so the first
     * idle away from that point always loads.
     */
    private var lastLatitude = 0.0
    private var lastLongitude = 0.0
    /**
     * Camera center recorded while awaitingLocation is true. The my-location icon shows its "on"
     * drawable only while the camera center equals it exactly.
     */
    private var lastLocation: LatLng? = null
    /**
     * Set by the my-location button and cleared by marker clicks, search picks, or the load that
     * turns the first station into the current-location entry.
     */
    private var awaitingLocation = false
    /**
     * Set by a marker click so that the next high-zoom load opens the sheet again after it redraws
     * the markers.
     */
    private var pendingSheetOpen = false
    /**
     * Read once at construction and passed to every addMarker call, so a later change in the
     * database only shows on a new view.
     */
    private val useDefaultWho = WeatherDatabase.getInstance(context).isDefaultWho

    constructor(context: Context) : super(context) {
        // Secondary constructor bodies run after all property initializers, so mMarkers,
        // bounceHandler and the other fields below are ready when initView runs.
        initView()
    }

    private fun applyTypeface() {
        try {
            // Any exception from the font lookup or from applying it is only logged, and the view
            // keeps its default fonts.
            typeface = FineFontManager.getInstance(context).currentTypface
            if (typeface != null) {
                GraphicsUtil.setTypepace(binding.root, typeface)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Wires the bottom sheet, the search box and list, and the map. It must run once before any
     * other method, because they all use binding and bottomSheet.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        binding = FineDustMapBinding.inflate(LayoutInflater.from(context))
        // Posted so the font is applied after the inflated tree has been attached by the addView
        // below.
        binding.root.post { applyTypeface() }
        addView(binding.root)
        if (markerHelper.isRtl) {
            // Mirrors the back arrow horizontally for right-to-left layouts.
            binding.weatherMapDustBackBtn.rotationY = 180f
        }
        bottomSheet = MapBottomSheetView(context)
        // Swiping the sheet pager selects that page's station. From zoom 6.8 or below the camera
        // zooms to 12, otherwise it only pans, so the resulting idle loads around the station.
        bottomSheet!!.addOnSheetViewPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectedStation = bottomSheet?.getItem(position)
                if (selectedStation != null && selectedStation?.stationName != null) {
                    val latLng = LatLng(selectedStation!!.lat, selectedStation!!.lng)
                    // For example, at the initial zoom of 6.8 this zooms in, which makes the next
                    // load use the high-zoom fetch path.
                    if (mCurrentZoom <= 6.8f) {
                        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f))
                    } else {
                        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
                    }
                }
            }
        })
        if (bottomSheet != null) {
            // When the sheet hides, the my-location button moves back down to its 14 dp bottom
            // margin.
            bottomSheet!!.setOnBottomSheetStateListener(object : SheetStateListener {
                override fun onStateHidden() {
                    setLocationButtonLayoutParam(true)
                }
            })
        }
        if (bottomSheet != null) {
            bottomSheet!!.addOnSheetViewListItemClickListener(object : SheetItemClickListener {
                // Tapping a list row selects that page and closes the sheet. The page callback
                // above then moves the camera to that station.
                override fun onClick(position: Int) {
                    bottomSheet?.setSelectedItemPosition(position)
                    bottomSheet?.closeBottomSheet()
                }
            })
        }
        binding.weatherMapBottomSheetContainer.addView(bottomSheet)
        val placeSearchAdapter =
            PlaceSearchAdapter(context, binding.weatherMapDustSearchEdit)
        placeSearcher = PlaceSearcher(
            context,
            object : PlaceSearchCallback {
                override fun onSuccess(placeList: ArrayList<PlaceData>) {
                    // Results are shown only while searchQuery is non-empty, so a reply to an
                    // earlier query does not reopen the list after the box was cleared.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        binding.weatherMapDustListRv.setVisibility(VISIBLE)
                        placeSearchAdapter.setSearchListData(placeList)
                    }
                }

                override fun onFailure() {}
            },
            true
        )
        // Picking a result hides the list and keyboard, clears the text and turns the place into
        // pendingStation. The camera then animates to zoom 12, and the idle it causes loads
        // readings for it.
        placeSearchAdapter.setOnItemClickListener { position ->
            binding.weatherMapDustListRv.setVisibility(GONE)
            // Emptying the text also runs afterTextChanged, which sets searchQuery to "" and hides
            // the list.
            binding.weatherMapDustSearchEdit.setText("")
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
            val placeData = placeSearchAdapter.getItem(position!!)
            if (placeData != null) {
                val address = placeData.address
                if (!TextUtils.isEmpty(address)) {
                    // Clearing these makes pendingStation the only choice the next load acts on,
                    // and the idle will then pass loadAll as false.
                    selectedStation = null
                    awaitingLocation = false
                    val lat = placeData.latitude
                    val lng = placeData.longitude
                    val latLng = LatLng(lat, lng)
                    pendingStation = FineDustItem()
                    pendingStation?.distance = 0.0
                    pendingStation?.lat = placeData.latitude
                    pendingStation?.lng = placeData.longitude
                    pendingStation?.stationName = address
                    pendingStation?.key = placeData.key
                    if (googleMap != null) {
                        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f))
                    }
                    LogWriter(context).writeLog("LOCAL_SEARCH_MAP", null)
                }
            }
        }
        binding.weatherMapDustListRv.setAdapter(placeSearchAdapter)
        binding.weatherMapDustBackBtn.setOnClickListener(OnClickListener { view ->
            onBackClick(
                view
            )
        })
        binding.weatherMapDustSearchBtn.setOnClickListener(OnClickListener { view ->
            onSearchClick(
                view
            )
        })
        binding.weatherMapDustSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    searchQuery = s.toString()
                    if (s.length > 0) {
                        // Every non-empty edit starts a search through the searcher. Emptying the
                        // box only hides the list and starts no search.
                        placeSearcher?.onSearchTextChanged(s)
                    } else {
                        binding.weatherMapDustListRv.visibility = GONE
                    }
                }
            }
        })
        binding.weatherMapDustSearchEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(
                v,
                actionId,
                event
            )
        })
        binding.weatherMapDustSearchEdit.setOnTouchListener(OnTouchListener { v, event ->
            onSearchTouch(
                v,
                event
            )
        })
        // The MapView is created and resumed at once with no saved state, because this view gets
        // no lifecycle calls of its own. destroy ends it.
        binding.weatherMapDustMv.onCreate(null)
        binding.weatherMapDustMv.onResume()
        binding.weatherMapDustMv.getMapAsync(OnMapReadyCallback { googleMap -> onMapReady(googleMap) })
    }

    private fun onBackClick(view: View) {
        // Back finishes the hosting Activity. If the context is not an Activity, the click does
        // nothing.
        if (context is Activity) {
            (context as Activity).finish()
        }
    }

    /**
     * Runs once the map is ready. It sets up controls and the start camera and routes all later
     * map events to this view's handlers.
     */
    private fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        if (googleMap != null) {
            this.googleMap!!.getUiSettings().setZoomControlsEnabled(true)
            this.googleMap!!.getUiSettings().setMyLocationButtonEnabled(true)
            this.googleMap!!.getUiSettings().setMapToolbarEnabled(false)
            // The blue dot and the built-in my-location button are enabled only when the weather
            // permission group is granted.
            this.googleMap!!.setMyLocationEnabled(
                PermissionChecker(context).isGrantedByGroup(
                    "GROUP_WEATHER_PERMISSION"
                )
            )
            // Starts at a fixed center at zoom 6.8, the threshold at or below which loadStations
            // draws the full stored station list.
            this.googleMap!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        35.910772,
                        127.573787
                    ), 6.8f
                )
            )
            // Looks up the map's internal zoom control by tag and moves its container to the
            // vertical center, 21 dp from the right. If the tag is not found, the default
            // placement stays.
            val zoomInButton =
                binding.weatherMapDustMv.findViewWithTag<View>("GoogleMapZoomInButton")
            if (zoomInButton != null) {
                val params = zoomInButton.parent as View
                val buttonLayoutParams = params.layoutParams as RelativeLayout.LayoutParams
                // In RelativeLayout, addRule with -1 turns the rule on and 0 turns it off.
                buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1)
                buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                buttonLayoutParams.rightMargin =
                    markerHelper.convertDpToPx(context, 21f)
            }
            // The custom icon is applied only when my-location is enabled, because the button view
            // is only looked up then.
            if (this.googleMap!!.isMyLocationEnabled) {
                val locationButton =
                    binding.weatherMapDustMv.findViewWithTag<View>("GoogleMapMyLocationButton")
                if (locationButton is ImageView) {
                    this.locationButton = locationButton
                    this.locationButton!!.setImageResource(
                        RManager.getDrawableID(
                            context,
                            "weatherlib_dustmap_location"
                        )
                    )
                }
            }
            setLocationButtonLayoutParam(true)
            this.googleMap!!.setOnMyLocationButtonClickListener {
                onMyLocationClick()
            }
            // Every camera stop goes through onCameraIdle, and that is the only place where
            // panning and zooming reload markers.
            this.googleMap!!.setOnCameraIdleListener {
                onCameraIdle(
                    googleMap
                )
            }
            this.googleMap!!.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
            this.googleMap!!.setOnMapClickListener(GoogleMap.OnMapClickListener { latLng -> onMapClick(latLng) })
            this.googleMap!!.setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback {
                onMapLoaded()
            })
        }
    }

    private fun onMapClick(latLng: LatLng) {
        bottomSheet?.closeBottomSheet()
    }

    /**
     * Hides the progress shown while the map loads. The cast assumes the view is hosted in
     * WeatherMapActivity.
     */
    private fun onMapLoaded() {
        (context as WeatherMapActivity).hideProgress()
    }

    /**
     * Marks the next camera stops as the user's own location and drops the current selection.
     * Returning false lets the map run its default my-location camera move, and the idle after
     * that move records lastLocation.
     */
    private fun onMyLocationClick(): Boolean {
        awaitingLocation = true
        selectedStation = null
        markerHelper.checkedLocationOnOff(context, object : LocationSwitchCallback {
            override fun onFailure(isServiceEnable: Boolean) {}
            override fun onSuccess() {}
        })
        return false
    }

    /**
     * Shows progress and asks LocationHelper for a position. On success the camera flies there at
     * zoom 15; on failure or an exception the progress is hidden.
     */
    fun moveMyLocation() {
        try {
            (context as WeatherMapActivity?)!!.showProgress()
            val locationHelper = LocationHelper(context)
            locationHelper.setOnLocationListener(object : LocationCallback {
                override fun onFailure() {
                    (context as WeatherMapActivity).hideProgress()
                }

                override fun onSuccess(lat: Double, lng: Double) {
                    (context as WeatherMapActivity).hideProgress()
                    if (googleMap != null) {
                        googleMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    lat,
                                    lng
                                ), 15f
                            )
                        )
                    }
                }
            })
            locationHelper.getLocation(true)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            (context as WeatherMapActivity?)!!.hideProgress()
        }
    }

    /**
     * Clears the map and drops it, stops pending bounce frames and restarts, and ends the MapView
     * lifecycle started in initView.
     */
    fun destroy() {
        if (googleMap != null) {
            googleMap!!.clear()
            googleMap = null
        }
        bounceHandler.removeCallbacksAndMessages(null)
        binding.weatherMapDustMv.onDestroy()
    }

    /**
     * Pins the my-location button to the bottom right, 17 dp from the edge. The bottom margin is
     * 14 dp when the sheet is hidden, or 168 dp so that it sits above an open sheet.
     */
    fun setLocationButtonLayoutParam(isHidden: Boolean) {
        if (locationButton != null) {
            val buttonLayoutParams = locationButton!!.layoutParams as RelativeLayout.LayoutParams
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
            buttonLayoutParams.rightMargin = markerHelper.convertDpToPx(context, 17f)
            if (isHidden) {
                buttonLayoutParams.bottomMargin = markerHelper.convertDpToPx(context, 14f)
            } else {
                buttonLayoutParams.bottomMargin = markerHelper.convertDpToPx(context, 168f)
            }
            locationButton!!.layoutParams = buttonLayoutParams
        }
    }

    /**
     * Opens the sheet with selectedStation and lifts the location button. It does nothing while no
     * station is selected.
     */
    fun updateBottomSheet() {
        if (bottomSheet != null && selectedStation != null) {
            bottomSheet!!.setBottomSheetData(selectedStation)
            bottomSheet!!.openBottomSheet()
            setLocationButtonLayoutParam(false)
        }
    }

    /**
     * The search button and the keyboard action both run the same search on non-empty text and
     * hide the keyboard.
     */
    private fun onSearchClick(view: View) {
        val query = binding.weatherMapDustSearchEdit.getText().toString()
        if (!TextUtils.isEmpty(query)) {
            if (placeSearcher != null) {
                placeSearcher!!.searchPlace(query, false)
            }
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        }
    }

    private fun onSearchEditorAction(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        //enter key pressed!
        val query = binding.weatherMapDustSearchEdit.getText().toString()
        if (!TextUtils.isEmpty(query)) {
            if (placeSearcher != null) {
                placeSearcher!!.searchPlace(query, false)
            }
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        }
        // Returns true for every action id, so the editor action is always consumed even when the
        // text is empty.
        return true
    }

    /**
     * Closes the sheet when a touch on the search box ends. Returning false lets the field still
     * take focus and place the cursor.
     */
    private fun onSearchTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (bottomSheet != null) {
                bottomSheet!!.closeBottomSheet()
            }
        }
        return false
    }

    /**
     * The marker's tag is the FineDustItem attached when it was drawn, so the tapped station is
     * selected and its sheet opens at once.
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        selectedStation = marker.tag as FineDustItem?
        pendingSheetOpen = true
        awaitingLocation = false
        updateBottomSheet()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        // At zoom 6.8 or below the click is consumed (true) and markers are redrawn at once,
        // because no camera move follows that would trigger a load. Above that, false lets the map
        // center on the marker, and the following idle reloads.
        if (mCurrentZoom <= 6.8f) {
            loadStations(lastLatitude, lastLongitude, 0f, false)
            return true
        }
        return false
    }

    /**
     * Reloads markers only when the center or zoom differs from the last load, so repeated idles
     * at the same spot do nothing.
     */
    private fun onCameraIdle(googleMap: GoogleMap) {
        val cameraPosition = googleMap.cameraPosition
        val center = cameraPosition.target
        val zoom = cameraPosition.zoom
        if (awaitingLocation) {
            lastLocation = center
        }
        if (locationButton != null && googleMap.isMyLocationEnabled) {
            // Shows the "on" location icon only while the camera is still exactly at the recorded
            // location. Any pan switches it back.
            locationButton!!.setImageDrawable(
                ContextCompat.getDrawable(
                    context, (if ((lastLocation != null
                                && center.latitude == lastLocation!!.latitude
                                && center.longitude == lastLocation!!.longitude)
                    ) com.lantatix.fineadscreensdk.R.drawable.weatherlib_dustmap_location_on else com.lantatix.fineadscreensdk.R.drawable.weatherlib_dustmap_location)
                )
            )
        }
        val latitude = center.latitude
        if (lastLatitude != latitude || lastLongitude != center.longitude || mCurrentZoom != zoom) {
            lastLatitude = latitude
            lastLongitude = center.longitude
            mCurrentZoom = zoom
            // For example, zoom 8 gives 24576000 / 256 / 1000 = 96.0, and any zoom above 10 is
            // capped at 2^10, giving 24576000 / 1024 / 1000 = 24.0.
            val level =
                mRadius / (if (zoom > 10) 2.0.pow(10.0) else 2.0.pow(zoom.toDouble())) / 1000
            loadStations(
                center.latitude,
                center.longitude,
                level.toFloat(),
                (selectedStation != null || pendingStation == null)
            )
        }
    }

    /**
     * Moves the location button back down and returns whatever the sheet's own close reports.
     */
    fun closeBottomSheet(): Boolean {
        setLocationButtonLayoutParam(true)
        return bottomSheet!!.closeBottomSheet()
    }

    /**
     * Redraws all markers. At zoom 6.8 or below it uses the stored full list, or fetches with a
     * fixed 3.0 when none is stored; above that it fetches around lat and lng with the given
     * level. Each path removes the old markers and stops bounces before it adds new ones.
     */
    fun loadStations(lat: Double, lng: Double, level: Float, loadAll: Boolean) {
        if (mCurrentZoom <= 6.8f) {
            val stationList: ArrayList<FineDustItem>? =
                WeatherDatabase.getInstance(context).fineDustData
            if (stationList != null) {
                for (marker in mMarkers) {
                    marker.remove()
                }
                mMarkers.clear()
                // Drops queued frames from earlier bounces so that no animation keeps moving a
                // removed marker.
                bounceHandler.removeCallbacksAndMessages(null)
                for (station in stationList) {
                    try {
                        var marker: Marker? = null
                        // The station whose name matches the selection is drawn highlighted and
                        // bounces, on API 24 and up only.
                        if (selectedStation != null && selectedStation!!.stationName == station.stationName) {
                            marker = markerHelper.addMarker(
                                context,
                                station,
                                googleMap!!,
                                mCurrentZoom,
                                true,
                                useDefaultWho
                            )
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                setMarkerBounce(marker)
                            }
                        } else {
                            marker = markerHelper.addMarker(
                                context,
                                station,
                                googleMap!!,
                                mCurrentZoom,
                                false,
                                useDefaultWho
                            )
                        }
                        if (marker != null) {
                            marker.tag = station
                            mMarkers.add(marker)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    } catch (e: OutOfMemoryError) {
                        LogUtil.printStackTrace(e)
                    }
                }
            } else {
                val fetcher =
                    FineDustFetcher(context, false)
                fetcher.getFineDustData(
                    lat,
                    lng,
                    3.0,
                    object : FineDustCallback {
                        override fun onSuccess(fineDustDataList: ArrayList<FineDustItem>) {
                            for (marker in mMarkers) {
                                marker.remove()
                            }
                            mMarkers.clear()
                            bounceHandler.removeCallbacksAndMessages(null)
                            for (station in fineDustDataList) {
                                try {
                                    var marker: Marker? = null
                                    if (selectedStation != null && selectedStation!!.stationName == station.stationName) {
                                        marker = markerHelper.addMarker(
                                            context,
                                            station,
                                            googleMap!!,
                                            mCurrentZoom,
                                            true,
                                            useDefaultWho
                                        )
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            setMarkerBounce(marker)
                                        }
                                    } else {
                                        marker = markerHelper.addMarker(
                                            context,
                                            station,
                                            googleMap!!,
                                            mCurrentZoom,
                                            false,
                                            useDefaultWho
                                        )
                                    }
                                    if (marker != null) {
                                        marker.tag = station
                                        mMarkers.add(marker)
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                } catch (e: OutOfMemoryError) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                        }
                    },
                    true,
                    false
                )
            }
        } else {
            val fetcher = FineDustFetcher(context, false)
            fetcher.getFineDustData(
                lat,
                lng,
                level.toDouble(),
                object : FineDustCallback {
                    override fun onSuccess(fineDustDataList: ArrayList<FineDustItem>) {
                        // An empty result leaves the existing markers in place.
                        if (!fineDustDataList.isEmpty()) {
                            var step = 1
                            val size = fineDustDataList.size
                            // Lists of more than 10 are thinned by zoom. For example, 30 stations
                            // at zoom 8 give step 3, which keeps indices 0, 3, …, 27, or 10
                            // markers; at zoom 12 and above every station is kept.
                            if (size > 10) {
                                step = if (mCurrentZoom < 9f) {
                                    3
                                } else if (mCurrentZoom < 12f) {
                                    2
                                } else {
                                    1
                                }
                            }
                            stationList = ArrayList()
                            for (i in 0 until size step step) {
                                val station = fineDustDataList[i]
                                stationList!!.add(station)
                            }
                            for (marker in mMarkers) {
                                marker.remove()
                            }
                            mMarkers.clear()
                            bounceHandler.removeCallbacksAndMessages(null)
                            if (awaitingLocation && lastLocation != null) {
                                // The first entry of the thinned list becomes the current-location
                                // station. It is the same object as stationList[0], so the name
                                // and readings set below also change that list entry.
                                selectedStation = stationList!![0]
                                try {
                                    // Readings stored under "curPlaceKey" replace the station's
                                    // own values. If the lookup fails, the station keeps its
                                    // fetched values and is still used.
                                    val placeData =
                                        WeatherDatabase.getInstance(context).getPlaceData(
                                            "curPlaceKey"
                                        )
                                    if (placeData != null) {
                                        val address: String = placeData.getAddress()
                                        if (!TextUtils.isEmpty(address)) {
                                            selectedStation?.stationName = address
                                        }
                                        selectedStation?.setPm10Grade(placeData.getPm10Grade())
                                        selectedStation?.setPm10Value(placeData.getPm10Value())
                                        selectedStation?.setPm25Grade(placeData.getPm25Grade())
                                        selectedStation?.setPm25Value(placeData.getPm25Value())
                                        selectedStation?.setSkyCode(placeData.getWeatherStateCode())
                                        selectedStation?.setTemperature(placeData.getCurTemp())
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                                // lastLocation is set in onCameraIdle whenever awaitingLocation is
                                // true. A load that returns before that idle leaves the request open.
                                selectedStation?.lat = lastLocation!!.latitude
                                selectedStation?.lng = lastLocation!!.longitude
                                selectedStation?.setCurrentLocation(true)
                                awaitingLocation = false
                                updateBottomSheet()
                            }
                            // A searched place takes the readings of the first fetched station and
                            // becomes the selection. This runs after the location branch, so a
                            // pending search wins when both are set.
                            if (pendingStation != null) {
                                val firstStation = fineDustDataList[0]
                                pendingStation!!.setPm10Grade(firstStation.getPm10Grade())
                                pendingStation!!.setPm10Value(firstStation.getPm10Value())
                                pendingStation!!.setPm25Grade(firstStation.getPm25Grade())
                                pendingStation!!.setPm25Value(firstStation.getPm25Value())
                                pendingStation!!.setTemperature(firstStation.getTemperature())
                                pendingStation!!.setPty(firstStation.getPty())
                                pendingStation!!.setSky(firstStation.getSky())
                                selectedStation = pendingStation
                                pendingStation = null
                                updateBottomSheet()
                            }
                            // The selected station gets its own highlighted, bouncing marker even
                            // if thinning dropped it from stationList.
                            if (selectedStation != null) {
                                var selectedMarker = markerHelper.addMarker(
                                    context,
                                    selectedStation!!,
                                    googleMap!!,
                                    mCurrentZoom,
                                    true,
                                    useDefaultWho
                                )
                                if (selectedMarker != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        setMarkerBounce(selectedMarker)
                                    }
                                    selectedMarker!!.tag = selectedStation
                                    mMarkers.add(selectedMarker)
                                }
                                // A marker click's request to reopen the sheet is handled here,
                                // after the marker redraw, and then cleared.
                                if (pendingSheetOpen) {
                                    updateBottomSheet()
                                    pendingSheetOpen = false
                                }
                            }
                            for (station in stationList!!) {
                                // Stations with the selected name are skipped, so the selected one
                                // is not drawn a second time as a normal marker.
                                if (selectedStation == null || selectedStation!!.stationName != station.getStationName()) {
                                    val marker = markerHelper.addMarker(
                                        context,
                                        station,
                                        googleMap!!,
                                        mCurrentZoom,
                                        false,
                                        useDefaultWho
                                    )
                                    if (marker != null) {
                                        marker.tag = station
                                        mMarkers.add(marker)
                                    }
                                }
                            }
                        }
                    }
                },
                false,
                loadAll
            )
        }
    }

    /**
     * Starts an endless bounce on the main thread. Each cycle lasts 1000 ms and is followed by a
     * 1000 ms pause, until bounceHandler's callbacks are removed.
     */
    fun setMarkerBounce(marker: Marker?) {
        try {
            val handler = bounceHandler
            val start = SystemClock.uptimeMillis()
            val duration: Long = 1000
            val interpolator: Interpolator = BounceInterpolator()
            handler.post(
                BounceAnimation(
                    start,
                    interpolator,
                    duration,
                    marker,
                    handler,
                    this
                )
            )
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private val mMarkers = ArrayList<Marker>()
    /**
     * A single main-thread handler owns every bounce frame, so one
     * removeCallbacksAndMessages(null) stops all animations.
     */
    private val bounceHandler = Handler(Looper.getMainLooper())
    private val mRadius = 24576000
    /**
     * Starts at 13 until the first camera idle replaces it with the real zoom. loadStations and
     * the click handlers compare it with the 6.8 threshold.
     */
    private var mCurrentZoom = 13f

    /**
     * One frame loop of a marker bounce. Each run lifts the marker by moving its vertical anchor,
     * then posts itself again.
     */
    private class BounceAnimation(
        private val startTime: Long,
        private val interpolator: Interpolator,
        private val duration: Long,
        private val marker: Marker?,
        private val handler: Handler,
        private val view: FineDustMapView
    ) :
        Runnable {
        companion object {
            /**
             * Starts a fresh cycle with a new start time through the view, so the loop runs until
             * its callbacks are removed.
             */
            fun restartBounce(view: FineDustMapView, marker: Marker?) {
                view.setMarkerBounce(marker)
            }
        }

        override fun run() {
            val elapsed = SystemClock.uptimeMillis() - startTime
            val t = elapsed.toFloat() / duration
            // v goes from 1 to 0 as the bouncing interpolation reaches 1. It is clamped at 0, so
            // the anchor never drops below the marker's base.
            val v = (1 - interpolator.getInterpolation(t)).coerceAtLeast(0f)
            // The anchor moves from 1.2 at the start to 1.0 at rest, so the marker first appears
            // raised by a fifth of its height and then settles.
            marker!!.setAnchor(0.5f, 1.0f + 0.2f * v)
            if (v > 0.0) {
                // About 16 ms between frames while motion remains.
                handler.postDelayed(this, 16)
            } else {
                // Once the motion has settled, the next cycle starts after a 1000 ms pause.
                handler.postDelayed({ restartBounce(view, marker) }, 1000)
            }
        }
    }
}
