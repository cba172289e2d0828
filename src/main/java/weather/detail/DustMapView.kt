/*
 * Shows a Google Map of fine-dust stations with a place search box and a bottom sheet of station
 * details, all wired once in initView from the init block. Camera movement drives the data: each
 * idle callback that changes the target or zoom calls loadDustData. At zoom 6.8 or below it draws
 * cached or fixed-radius station data; above that it fetches by a zoom-derived radius, thins the
 * list and redraws the markers. selectedStation, searchedStation, awaitingLocation and
 * markerSelected are set by marker taps, search picks, the my-location button and sheet swipes,
 * and the next load consumes them to pick the highlighted, bouncing marker and the sheet's
 * content. Bounce loops run on bounceHandler and are cancelled whenever markers are cleared and in
 * destroy, which also forwards onDestroy to the MapView.
 */
package weather.detail

import permission.PermissionChecker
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
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.model.PlaceData
import app.model.StationInfo
import app.weather.AnalyticsLogger
import app.weather.LocationFetcher
import app.weather.PlaceSearchManager
import app.weather.WeatherDbHelper
import app.weather.WeatherUtil
import app.weather.binding.WeatherMapDustBinding
import com.lantatix.fineadscreensdk.R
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
import app.weather.manager.WeatherLibraryManager
import app.weather.listener.BottomSheetStateListener
import app.weather.listener.FineDustListener
import app.weather.listener.LocationCallback
import app.weather.listener.LocationCallback2
import app.weather.listener.PlaceListListener
import app.weather.listener.SheetItemClickListener
import place.search.ui.PlaceListAdapter

/**
 * 미세먼지 지도 화면
 */
class DustMapView(context: Context) : FrameLayout(context) {
    /** 뷰 */
    lateinit var binding: WeatherMapDustBinding
    /**
     * Shared helper used here for the RTL check, dp-to-px conversion, the location settings check
     * and drawing every marker through addMarker.
     */
    private val mapHelper: WeatherUtil = WeatherUtil.getInstance()
    /**
     * Created in initView with placeListListener, so both incremental and full search results come
     * back through that listener's onSuccess.
     */
    private var searchHelper: PlaceSearchManager? = null
    var typeface: Typeface? = null
    var googleMap: GoogleMap? = null

    /**
     * Read once at construction and passed unchanged to every addMarker call.
     */
    private val defaultWhoEnabled: Boolean = WeatherDbHelper.getInstance(context).isDefaultWho()
    /**
     * Holds every marker this view has drawn, so each load can remove all of them before
     * redrawing; a null result from addMarker is never added.
     */
    private val markers = ArrayList<Marker>()
    /**
     * Main-looper handler that runs every bounce frame; removeCallbacksAndMessages(null) on it
     * cancels all running bounce loops at once.
     */
    private val bounceHandler = Handler(Looper.getMainLooper())
    /**
     * Equals 24,576,000. The idle handler divides it by 2^zoom (capped at 2^10) and by 1000. For
     * example, zoom 8 gives 24,576,000 / 256 / 1000 = 96.
     */
    private val searchRadiusScale = 12288 * 2000 // 검색 반경 계산 기준값
    /**
     * The last zoom seen by the idle handler. It starts at 13, so the first idle at the initial
     * zoom of 6.8 counts as a change and triggers a load. loadDustData compares it with 6.8 to
     * choose its path.
     */
    private var zoomLevel = 13f // 줌 레벨
    /**
     * Set only in onMapReady, when the my-location layer is on and the tagged button view is an
     * ImageView; until then setLocationButtonLayoutParam does nothing.
     */
    private var locationButton: ImageView? = null
    /** 하단 Bottom Sheet */
    private var bottomSheet: WeatherBottomSheetView? = null

    /** 검색된 위치 */
    private var searchedStation: StationInfo? = null

    /** 선택된 위치 */
    private var selectedStation: StationInfo? = null
    /**
     * Thinned subset of the last radius fetch, rebuilt from scratch on each non-empty result.
     */
    private var stationList: ArrayList<StationInfo>? = null
    /**
     * Mirrors the search field's text, updated in afterTextChanged; search results are shown only
     * while it is non-empty.
     */
    private var searchQuery: String? = null
    /**
     * Camera target of the last load, starting at 0.0. Together with lastLongitude and zoomLevel
     * it lets the idle handler skip reloads when nothing moved. The overview-zoom marker tap also
     * reuses it.
     */
    private var lastLatitude = 0.0
    private var lastLongitude = 0.0

    //현재 위치
    private var currentLatLng: LatLng? = null

    //내위치 버튼을 클릭했다가 실제 위치를 찾았는지
    private var awaitingLocation = false

    //현재 미세먼지 마커를 클릭한 상태인지
    private var markerSelected = false

    /**
     * Suppression covers the touch listener set on the search field below, which closes the sheet
     * without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        binding = WeatherMapDustBinding.inflate(LayoutInflater.from(context))
        // The typeface is applied in a post, so it runs after the inflated tree is added below. A
        // failure is only logged and leaves the default font.
        binding.root.post {
            try {
                typeface = FineFontManager.getInstance(context).currentTypface
                if (typeface != null) {
                    GraphicsUtil.setTypepace(binding.root, typeface)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        addView(binding.root)
        // In right-to-left layouts the back arrow is mirrored by flipping it 180 degrees about the
        // Y axis.
        if (mapHelper.isRtl()) {
            binding.weatherMapDustBackBtn.rotationY = 180f
        }

        // 하단 정보
        bottomSheet = WeatherBottomSheetView(context)
        // Swiping the sheet's pager makes that page's station the selection and pans to it; a page
        // with no item or no stationName changes only selectedStation.
        bottomSheet!!.addOnSheetViewPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectedStation = bottomSheet?.getItem(position)
                if (selectedStation != null && selectedStation!!.stationName != null) {
                    val pos = LatLng(
                        selectedStation!!.lat,
                        selectedStation!!.lng
                    )
                    // At overview zoom the camera also zooms to 12, so the idle that follows
                    // leaves the cache path and does a radius fetch around the station.
                    if (zoomLevel <= 6.8f) {
                        //일정이하의 줌레벨에서는 줌레벨 12로 이동한다.
                        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 12f))
                    } else {
                        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(pos))
                    }
                }
            }
        })
        // When the sheet hides, the my-location button drops back to its closed-sheet margin of
        // 14dp.
        bottomSheet?.setOnBottomSheetStateListener(object : BottomSheetStateListener {
            override fun onStateHidden() {
                setLocationButtonLayoutParam(true)
            }
        })
        // Tapping a row in the sheet's list selects that position in the sheet and collapses it.
        bottomSheet?.addOnSheetViewListItemClickListener(object : SheetItemClickListener {
            override fun onClick(position: Int) {
                bottomSheet?.setSelectedItemPosition(position)
                bottomSheet?.closeBottomSheet()
            }
        })
        binding.weatherMapBottomSheetContainer.addView(bottomSheet)

        // 장소 검색
        val placeAdapter = PlaceListAdapter(context, binding.weatherMapDustSearchEdit)
        // Results arriving after the field was cleared are dropped, because searchQuery is empty
        // by then; a failure leaves the list as it is.
        val placeListListener = object : PlaceListListener {
            override fun onSuccess(placeList: ArrayList<PlaceData>) {
                if (!TextUtils.isEmpty(searchQuery)) {
                    binding.weatherMapDustListRv.visibility = VISIBLE
                    placeAdapter.setSearchListData(placeList)
                }
            }

            override fun onFailure() {
            }
        }
        searchHelper = PlaceSearchManager(context, placeListListener, true)
        // Picking a result hides the list and clears the field, which through afterTextChanged
        // also empties searchQuery. It then hides the keyboard and, only for results with an
        // address, records the place in searchedStation and flies the camera there.
        placeAdapter.setOnItemClickListener { position ->
            binding.weatherMapDustListRv.visibility = GONE
            binding.weatherMapDustSearchEdit.setText("")

            // Hide keyboard
            val imm = context.getSystemService((Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
            val data = placeAdapter.getItem(position)
            if (data != null) {
                val address = data.address
                if (!TextUtils.isEmpty(address)) {
                    // 검색된 장소 좌표로 이동.
                    selectedStation = null
                    awaitingLocation = false
                    val pos = LatLng(data.latitude, data.longitude)
                    searchedStation = StationInfo().also {
                        it.distance = 0.0
                        it.lat = data.latitude
                        it.lng = data.longitude
                        it.stationName = address
                        it.key = data.key
                    }
                    // Zooming to 12 keeps the next load on the radius path. If the camera already
                    // sits at this exact target and zoom, the idle check sees no change, and
                    // searchedStation waits for a later load.
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 12f))

                    // 지역검색 로그
                    val analyticsLogger = AnalyticsLogger(context)
                    analyticsLogger.writeLog(
                        "LOCAL_SEARCH_MAP",
                        null
                    )
                }
            }
        }
        binding.weatherMapDustListRv.setAdapter(placeAdapter)
        // Back closes the host screen only when the context is an Activity.
        binding.weatherMapDustBackBtn.setOnClickListener { v ->
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
        // An empty query does nothing. A non-empty one starts a full search and hides the
        // keyboard, the same as the keyboard action below.
        binding.weatherMapDustSearchBtn.setOnClickListener { v ->
            // 검색.
            val query = binding.weatherMapDustSearchEdit.text.toString()
            if (!TextUtils.isEmpty(query)) {
                searchHelper?.searchPlace(query, false)

                // Hide keyboard
                val imm = context.getSystemService((Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
            }
        }
        // Non-empty text feeds incremental search, while an empty field hides the results list;
        // searchQuery is updated first, so the listener sees the latest text.
        binding.weatherMapDustSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    searchQuery = s.toString()
                    if (s.length > 0) {
                        searchHelper?.onSearchTextChanged(s)
                    } else {
                        binding.weatherMapDustListRv.visibility = GONE
                    }
                }
            }
        })
        // Returns true for every action id, so the keyboard action is consumed here even when the
        // query is empty.
        binding.weatherMapDustSearchEdit.setOnEditorActionListener { v, actionId, event ->
            // 검색.
            val query = binding.weatherMapDustSearchEdit.text.toString()
            if (!TextUtils.isEmpty(query)) {
                searchHelper?.searchPlace(query, false)

                // Hide keyboard
                val imm = context.getSystemService((Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
            }
            true
        }
        // Returns false, so the field still gets the touch for focus and cursor placement after
        // the sheet is closed.
        binding.weatherMapDustSearchEdit.setOnTouchListener { _, event ->
            //확장눌러있는 Bottom Sheet 닫음
            if (event.action == MotionEvent.ACTION_UP) {
                bottomSheet?.closeBottomSheet()
            }
            false
        }

        // Google Map
        binding.weatherMapDustMv.onCreate(null)
        binding.weatherMapDustMv.onResume()
        // All map behaviour is wired in onMapReady. Until it runs, googleMap is null and the
        // null-safe camera calls above do nothing.
        binding.weatherMapDustMv.getMapAsync(object : OnMapReadyCallback {
            @SuppressLint("PotentialBehaviorOverride")
            override fun onMapReady(googleMap: GoogleMap?) {
                this@DustMapView.googleMap = googleMap
                if (googleMap != null) {
                    googleMap!!.uiSettings.isZoomControlsEnabled = true
                    googleMap!!.uiSettings.isMyLocationButtonEnabled = true
                    googleMap!!.uiSettings.isMapToolbarEnabled = false
                    val pc = PermissionChecker(context)
                    // The my-location layer is enabled only if this permission group is granted.
                    // Otherwise the button lookup and icon switching below are skipped.
                    val isGrantedPermission = pc.isGrantedByGroup("GROUP_WEATHER_PERMISSION")
                    googleMap!!.isMyLocationEnabled = isGrantedPermission
                    // Starts at zoom 6.8, exactly the overview threshold, so the first idle load
                    // takes the cache path.
                    googleMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(35.910772, 127.573787),
                            6.8f
                        )
                    )

                    // Finds the built-in zoom controls by their view tag; if no such view exists,
                    // their layout is left alone.
                    val zoominButton = binding.weatherMapDustMv.findViewWithTag<View>("GoogleMapZoomInButton")
                    if (zoominButton != null) {
                        val mapController = zoominButton.parent
                        val zoomControllerLayout =
                            (mapController as View).layoutParams as RelativeLayout.LayoutParams

                        //줌 인/아웃버튼의 위치를 변경한다.
                        zoomControllerLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        // Passing 0 removes the bottom alignment, so the vertical centring added
                        // above takes effect.
                        zoomControllerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                        zoomControllerLayout.rightMargin =
                            mapHelper.convertDpToPx(context, 21f)
                    }

                    // 내위치 찾기 버튼 아이콘 변경
                    if (googleMap!!.isMyLocationEnabled) {
                        val view =
                            binding.weatherMapDustMv.findViewWithTag<View>("GoogleMapMyLocationButton")
                        // Only an ImageView is kept, because the idle handler swaps its image and
                        // setLocationButtonLayoutParam moves it.
                        if (view is ImageView) {
                            locationButton = view
                            view.setImageResource(
                                RManager.getDrawableID(context, "weatherlib_dustmap_location")
                            )
                        }
                    }
                    // Places the button at its closed-sheet position as soon as it is known.
                    setLocationButtonLayoutParam(true)
                    // Returning false lets the map still run its own my-location action after
                    // these flags are set. The idle callbacks that follow then record the camera
                    // target as currentLatLng.
                    googleMap!!.setOnMyLocationButtonClickListener {
                        //내 위치 버튼 클릭시에만 내 좌표 팝업 오픈함.
                        awaitingLocation = true
                        //내 위치 찾을때 클릭한 아이템은 빈 값으로 변경한다.
                        selectedStation = null
                        // Both callbacks are empty, so the result of the location check changes
                        // nothing in this view.
                        mapHelper.checkedLocationOnOff(context, object : LocationCallback {
                            override fun onSuccess() {}

                            override fun onFailure(isDenied: Boolean) {}
                        })
                        false
                    }
                    // Runs after every pan, zoom or camera animation ends, and is the only place
                    // where camera movement triggers a load.
                    googleMap!!.setOnCameraIdleListener {
                        // 확대 축소 버튼, 이동 등.
                        val latLng = googleMap.cameraPosition.target
                        val zoom = googleMap.cameraPosition.zoom
                        // While a my-location request is open, every idle overwrites
                        // currentLatLng, so it holds wherever the camera last settled.
                        if (awaitingLocation) {
                            // 현재 좌표를 임시로 변수 저장함.
                            currentLatLng = latLng
                        }
                        // The icon shows its on state only when the camera target equals
                        // currentLatLng exactly; any later pan switches it back to the normal
                        // icon.
                        if (locationButton != null && googleMap.isMyLocationEnabled) {
                            // 내 위치 좌표를 찾은 상태일때 버튼의 아이콘 변경
                            if (currentLatLng != null && latLng.latitude == currentLatLng!!.latitude && latLng.longitude == currentLatLng!!.longitude) {
                                locationButton?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.weatherlib_dustmap_location_on
                                    )
                                )
                            } else {
                                locationButton?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.weatherlib_dustmap_location
                                    )
                                )
                            }
                        }
                        // Skips reloading when the camera settled at the same target and zoom.
                        // zoomLevel is stored before the call, so loadDustData branches on the new
                        // zoom.
                        if (lastLatitude != latLng.latitude || lastLongitude != latLng.longitude || zoomLevel != zoom) {
                            lastLatitude = latLng.latitude
                            lastLongitude = latLng.longitude
                            zoomLevel = zoom

                            // 줌 레벨에 따라 미세먼지 데이터 반경 변경.
                            val radian = searchRadiusScale.toDouble()
                            // The zoom in the divisor is capped at 10. For example, zoom 12 uses
                            // 1024, giving a radius of 24,576,000 / 1024 / 1000 = 24, while zoom 7
                            // uses 128 and gives 192.
                            val radianZoom = if (zoom > 10.toFloat()) Math.pow(2.0, 10.0) else Math.pow(2.toDouble(), zoom.toDouble())
                            // False only while a searched place is pending and nothing is
                            // selected, as right after a search pick; in every other state it is
                            // true.
                            val checkedDust = selectedStation != null || searchedStation == null
                            loadDustData(
                                latLng.latitude,
                                latLng.longitude,
                                (radian / radianZoom / 1000).toFloat(),
                                checkedDust
                            )
                        }
                    }
                    // Each marker's tag is the StationInfo it was drawn from, so a tap selects
                    // that station and opens the sheet right away. markerSelected makes the next
                    // radius load refresh the sheet once more.
                    googleMap!!.setOnMarkerClickListener { marker: Marker ->
                        // 미세먼지 데이터 마커.
                        selectedStation = marker.tag as StationInfo?
                        markerSelected = true
                        awaitingLocation = false
                        updateBottomSheet()
                        val imm = context.getSystemService((Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
                        imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
                        // At overview zoom the click returns true, so the map stays put and the
                        // cache markers are redrawn with the new selection highlighted. The
                        // camera target is passed for the no-cache fetch; the radius is unused.
                        if (zoomLevel <= 6.8f) {
                            loadDustData(lastLatitude, lastLongitude, 0f, false)
                            true
                        } else {
                            // 리턴값이 false 이면, 마커를 클릭한 위치로 지도가 이동함.
                            false
                        }
                    }
                    // A tap on empty map collapses the sheet.
                    googleMap.setOnMapClickListener {
                        //확장눌러있는 Bottom Sheet 닫음
                        bottomSheet?.closeBottomSheet()
                    }
                    // Hides the host's progress once the map tiles have loaded; the cast requires
                    // the context to be a WeatherMapActivity.
                    googleMap.setOnMapLoadedCallback {
                        (context as WeatherMapActivity?)!!.hideProgress()
                    }
                }
            }
        })
    }

    /**
     * 미세먼지 데이터 업데이트 좌표값 얻음
     */
    fun loadDustData(lat: Double, lon: Double, radius: Float, checkedDust: Boolean) {
        // The path is chosen by the stored zoomLevel, not by radius. At 6.8 or below, the radius
        // argument is ignored and the station set comes from the cache or a fixed-radius fetch.
        // Above it, the radius fetch is thinned and the selection is handled.
        if (zoomLevel <= 6.8f) {
            // 캐시 데이터 사용.
            val cacheData = WeatherDbHelper.getInstance(context).getFineDustData()
            // With cached data, every cached station is drawn without thinning. The one whose
            // stationName matches selectedStation is drawn highlighted and bouncing.
            if (cacheData != null) {
                // 기존 마커 삭제.
                for (marker in markers) {
                    marker.remove()
                }
                markers.clear()
                // Cancels the bounce loops of the markers just removed, so no queued frame keeps
                // moving them.
                bounceHandler.removeCallbacksAndMessages(null)
                for (i in cacheData.indices) {
                    val station = cacheData[i]
                    // Each station is drawn in its own try, so an exception or OutOfMemoryError
                    // skips only that marker and the loop goes on.
                    try {
                        val marker: Marker? = if (selectedStation != null && selectedStation!!.stationName == station.stationName) {
                            val stationMarker = mapHelper.addMarker(
                                context,
                                station,
                                googleMap!!,
                                zoomLevel,
                                true,
                                defaultWhoEnabled
                            )
                            // Bouncing starts only on API 24 and above; older devices show a
                            // still, highlighted marker.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                setMarkerBounce(stationMarker)
                            }
                            stationMarker
                        } else {
                            mapHelper.addMarker(context, station, googleMap!!, zoomLevel, false, defaultWhoEnabled)
                        }
                        if (marker != null) {
                            marker.tag = station
                            markers.add(marker)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    } catch (e: OutOfMemoryError) {
                        LogUtil.printStackTrace(e)
                    }
                }
            } else {
                // Without cached data, fetches around the given point with a fixed 3.0 radius and
                // draws every returned station, highlighting a stationName match as the cache path
                // does.
                val libraryManager =
                    WeatherLibraryManager(context, false)
                libraryManager.getFineDustData(lat, lon, 3.0, object : FineDustListener {
                    override fun onSuccess(stations: ArrayList<StationInfo>) {
                        // 기존 마커 삭제.
                        for (marker in markers) {
                            marker.remove()
                        }
                        markers.clear()
                        bounceHandler.removeCallbacksAndMessages(null)
                        for (i in stations.indices) {
                            val station: StationInfo = stations[i]
                            try {
                                val marker: Marker? = if (selectedStation != null && selectedStation!!.stationName == station.stationName) {
                                    val stationMarker = mapHelper.addMarker(
                                        context,
                                        station,
                                        googleMap!!,
                                        zoomLevel,
                                        true,
                                        defaultWhoEnabled
                                    )
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        setMarkerBounce(stationMarker)
                                    }
                                    stationMarker
                                } else {
                                    mapHelper.addMarker(
                                        context,
                                        station,
                                        googleMap!!,
                                        zoomLevel,
                                        false,
                                        defaultWhoEnabled
                                    )
                                }
                                if (marker != null) {
                                    marker.tag = station
                                    markers.add(marker)
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            } catch (e: OutOfMemoryError) {
                                LogUtil.printStackTrace(e)
                            }
                        }
                    }
                }, true, false)
            }
        } else {
            // Above overview zoom, fetches with the zoom-derived radius. This is the only path
            // that consumes awaitingLocation, searchedStation and markerSelected.
            val libraryManager =
                WeatherLibraryManager(context, false)
            libraryManager.getFineDustData(lat, lon, radius.toDouble(), object : FineDustListener {
                override fun onSuccess(stations: ArrayList<StationInfo>) {
                    // An empty result leaves the existing markers, selection and sheet untouched.
                    if (stations.isNotEmpty()) {
                        var step = 1
                        val totalCount = stations.size
                        // Thinning keeps every step-th station from index 0. For example, 25
                        // stations at zoom 8 give step 3 and indices 0, 3, ..., 24, which is 9
                        // stations. At zoom 10.5 the step is 2 and 13 are kept; at zoom 12 or
                        // more, or with 10 or fewer stations, all are kept.
                        if (totalCount > 10) {
                            // 총 리스트 숫자가 10개 초과일 때 간격을 두고 처리.
                            step = if (zoomLevel < 9f) {
                                3
                            } else if (zoomLevel < 12) {
                                2
                            } else {
                                1
                            }
                        }
                        stationList = ArrayList()
                        for (i in 0 until totalCount step step) {
                            stationList?.add(stations[i])
                        }

                        // 기존 마커 삭제.
                        for (marker in markers) {
                            marker.remove()
                        }
                        markers.clear()
                        // Old markers and their bounce loops are cleared only after a non-empty
                        // result, so the map never goes blank while waiting.
                        bounceHandler.removeCallbacksAndMessages(null)

                        // 내 위치 찾기를 클릭했을 때 현재 위치 정보로 선택 아이템 설정
                        if (awaitingLocation && currentLatLng != null) {
                            // Uses the first thinned station as the current-location entry. Its
                            // name and values are then overwritten from the saved current place,
                            // and its coordinates are set from currentLatLng. That value is
                            // stored by the idle handler while awaitingLocation is true; a load
                            // that returns before that idle leaves the request open.
                            selectedStation = stationList!![0]
                            try {
                                val data = WeatherDbHelper.getInstance(context)
                                    .getPlaceData("curPlaceKey")
                                if (data != null) {
                                    val address = data.address
                                    if (!TextUtils.isEmpty(address)) {
                                        selectedStation?.stationName = address
                                    }
                                    selectedStation?.pm10Grade = data.pm10Grade
                                    selectedStation?.pm10Value = data.pm10Value
                                    selectedStation?.pm25Grade = data.pm25Grade
                                    selectedStation?.pm25Value = data.pm25Value
                                    selectedStation?.skyCode = data.weatherStateCode
                                    selectedStation?.temperature = data.curTemp
                                }
                            } catch (e: java.lang.Exception) {
                                LogUtil.printStackTrace(e)
                            }
                            if (selectedStation != null) {
                                selectedStation!!.lat = currentLatLng!!.latitude
                            }
                            if (selectedStation != null) {
                                selectedStation!!.lng = currentLatLng!!.longitude
                            }
                            if (selectedStation != null) {
                                selectedStation!!.isCurrentLocation = true
                            }
                            // Closes the request, so later idles stop overwriting currentLatLng
                            // and later loads do not rebuild the current-location entry.
                            awaitingLocation = false
                            updateBottomSheet()
                        }
                        // 검색된 장소 정보, API 데이터로 업데이트함.
                        if (searchedStation != null) {
                            searchedStation!!.pm10Grade = stations[0].pm10Grade
                            searchedStation!!.pm10Value = stations[0].pm10Value
                            searchedStation!!.pm25Grade = stations[0].pm25Grade
                            searchedStation!!.pm25Value = stations[0].pm25Value
                            searchedStation!!.temperature = stations[0].temperature
                            searchedStation!!.pty = stations[0].pty
                            searchedStation!!.sky = stations[0].sky
                            selectedStation = searchedStation
                            // Cleared so the pick is applied once; after this checkedDust is true
                            // again, because selectedStation is set.
                            searchedStation = null
                            updateBottomSheet()
                        }

                        // 선택 마커 추가.
                        if (selectedStation != null) {
                            val marker = mapHelper.addMarker(context, selectedStation!!, googleMap!!, zoomLevel, true, defaultWhoEnabled)
                            if (marker != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    setMarkerBounce(marker)
                                }
                                marker.tag = selectedStation
                                markers.add(marker)
                            }
                            // After a marker tap, the sheet is refreshed once with the reloaded
                            // selection and the flag is reset.
                            if (markerSelected) {
                                updateBottomSheet()
                                markerSelected = false
                            }
                        }
                        // Stations sharing the selection's stationName are skipped, so the
                        // highlighted marker is not drawn twice.
                        for (station in stationList!!) {
                            // 선택 아이템 제외.
                            if (selectedStation == null || selectedStation!!.stationName != station.stationName) {
                                val marker: Marker? = mapHelper.addMarker(context, station, googleMap!!, zoomLevel, false, defaultWhoEnabled)
                                if (marker != null) {
                                    marker.tag = station
                                    markers.add(marker)
                                }
                            }
                        }
                    }
                }
            }, false, checkedDust)
        }
    }

    /**
     * 현재 위치를 찾아 지도를 이동한다.
     */
    fun moveMyLocation() {
        // Shows the host's progress, then hides it on either result the listener reports, or on an
        // exception. On success the camera flies to the location at zoom 15.
        try {
            (context as WeatherMapActivity?)!!.showProgress()
            val locationFetcher = LocationFetcher(context)
            locationFetcher.setOnLocationListener(object : LocationCallback2 {
                override fun onSuccess(lat: Double, lon: Double) {
                    (context as WeatherMapActivity?)!!.hideProgress()
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 15f))
                }

                override fun onFailure() {
                    (context as WeatherMapActivity?)!!.hideProgress()
                }
            })
            // The listener is registered before this call, so the result, whenever it arrives,
            // reaches the callbacks above.
            locationFetcher.getLocation(true)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            (context as WeatherMapActivity?)!!.hideProgress()
        }
    }

    /**
     * One frame of a bounce loop. Each run lifts the marker by raising its anchor, reposts itself
     * every 16ms until the lift reaches zero, and then schedules a fresh loop through
     * setMarkerBounce one second later.
     */
    private class BounceAnimator(
        private val start: Long,
        private val bounceInterpolator: Interpolator,
        private val duration: Long,
        private val marker: Marker?,
        private val handler: Handler,
        private val mapView: DustMapView
    ) : Runnable {
        override fun run() {
            // Calculate t for bounce based on elapsed time
            val elapsed = SystemClock.uptimeMillis() - start
            // t falls from 1 toward 0 as elapsed time reaches duration and is clamped at 0. With
            // anchor y = 1 + 0.2t, t = 1 gives 1.2, so the image sits 20% of its height above the
            // point; t = 0 gives 1.0 and it rests on the point.
            val t = (1 - bounceInterpolator.getInterpolation(
                elapsed.toFloat()
                        / duration
            )).coerceAtLeast(0f)

            // Set the anchor
            marker!!.setAnchor(0.5f, 1f + 0.2f * t)
            // A positive t means the bounce is still moving, so the next frame is queued; at zero
            // the loop ends and a one-second pause follows.
            if (t > 0.0) {
                // Post again 16ms later.
                handler.postDelayed(this, 16)
            } else {

                // When complete, restart the bounce.
                handler.postDelayed({ mapView.setMarkerBounce(marker) }, 1000)
            }
        }
    }

    /**
     * 미세먼지 아이콘 바운스 애니메이션
     */
    fun setMarkerBounce(marker: Marker?) {
        // Each call starts an independent loop with its own start time and a 1000ms bounce. Loops
        // stop only when bounceHandler is cleared, as loadDustData does before redrawing and
        // destroy does at teardown.
        try {
            // Every loop runs on the shared handler, which is cleared when markers are removed
            // and on destroy.
            val handler = bounceHandler
            val start = SystemClock.uptimeMillis()
            val bounceInterpolator = BounceInterpolator()
            handler.post(
                BounceAnimator(
                    start,
                    bounceInterpolator,
                    1000,
                    marker,
                    handler,
                    this
                )
            )
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 맵 뷰 종료 시 Map의 자원을 정리한다.
     */
    fun destroy() {
        // Bounces are cancelled before the map is cleared, so no queued frame touches a removed
        // marker. Nulling googleMap makes the null-safe camera calls do nothing afterwards.
        bounceHandler.removeCallbacksAndMessages(null)
        if (googleMap != null) {
            googleMap!!.clear()
            googleMap = null
        }
        // Matches the onCreate and onResume that initView forwarded to the MapView.
        binding.weatherMapDustMv.onDestroy()
    }

    /**
     * 상세 정보 창 닫기
     */
    fun closeBottomSheet(): Boolean {
        // Resets the location button first, then returns whatever the sheet reports from closing.
        // bottomSheet is set by initView, which runs from init.
        setLocationButtonLayoutParam(true)
        return bottomSheet!!.closeBottomSheet()
    }

    /**
     * 내 위치 버튼 레이아웃 변경
     * @param isNormal 하단 정보창이 닫힌 경우 true, 열린 경우 false를 넘긴다.
     * 하단 정보창이 열리면 내 위치 버튼을 위로 올린다.
     */
    fun setLocationButtonLayoutParam(isNormal: Boolean) {
        // Pins the button to the bottom right with a 17dp right margin. The bottom margin is 14dp
        // with the sheet closed and 168dp with it open, which lifts the button above the sheet.
        if (locationButton != null) {
            val lp = locationButton!!.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            lp.rightMargin = mapHelper.convertDpToPx(context, 17f)
            if (isNormal) {
                lp.bottomMargin = mapHelper.convertDpToPx(context, 14f)
            } else {
                lp.bottomMargin = mapHelper.convertDpToPx(context, 168f)
            }
            // Reassigning layoutParams makes the view pick up the changed rules and margins.
            locationButton?.layoutParams = lp
        }
    }

    /**
     * 하단 정보창 업데이트
     */
    fun updateBottomSheet() {
        // Needs both a sheet and a selection, otherwise nothing happens. Each call reloads the
        // sheet with selectedStation, opens it and raises the location button.
        if (bottomSheet != null && selectedStation != null) {
            bottomSheet!!.setBottomSheetData(selectedStation)
            bottomSheet!!.openBottomSheet()
            setLocationButtonLayoutParam(false)
        }
    }

    /**
     * Placed after every property declaration, so all property initializers, including mapHelper,
     * bounceHandler and defaultWhoEnabled, have run before initView uses them.
     */
    init {
        initView()
    }
}
