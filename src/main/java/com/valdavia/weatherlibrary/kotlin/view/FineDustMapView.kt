/*
 * Hosts a fine-dust map screen. It inflates a layout with a map view, a place search box with a
 * result list, and a bottom sheet of station details, then wires their listeners. Once the map is
 * ready, each camera idle passes the camera target and zoom to loadStations. At zoom 6.8 or below
 * that draws stored dust data, or a fixed-radius API reply when none is stored; above it, it
 * fetches stations within a zoom-derived radius and thins them into markers. selectedStation,
 * newStation and isFollowingMyLocation are shared by the search, marker-click, my-location and
 * load paths, and they decide which station is highlighted, bounced and shown in the sheet.
 */
package com.valdavia.weatherlibrary.kotlin.view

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

import manager.PlaceSearcher
import manager.WeatherDBManager
import manager.AppLogger
import manager.WeatherUtil
import manager.LocationFinder

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.lantatix.util.RManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.valdavia.weatherlibrary.kotlin.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.view.MapBottomSheetView

import permission.PermissionChecker

import databinding.WeatherMapDustBinding

import api.FineDustApi

import data.FineDustStation
import data.PlaceData

import adapter.PlaceSearchAdapter

import listener.BottomSheetStateListener
import listener.FineDustCallback
import listener.ListItemClickListener
import listener.LocationCheckListener
import listener.OnLocationResultListener
import listener.PlaceSearchListener

import kotlin.math.pow

/**
 * 미세먼지 지도 뷰
 */
class FineDustMapView : FrameLayout {
    //바인딩
    lateinit var binding: WeatherMapDustBinding

    /**
     * Font read in applyTypeface; stays null if the font manager returns none or throws, and then
     * the layout keeps its fonts.
     */
    private var typeface: Typeface? = null

    //구글 맵 관련
    private var googleMap: GoogleMap? = null
    /**
     * The map's own my-location view, found by tag in onMapReady only when my-location is enabled;
     * while it is null, setLocationButtonLayoutParam and the icon switching in onCameraIdle do
     * nothing.
     */
    private var myLocationButton: ImageView? = null
    /**
     * Created in initView and placed in the sheet container; its page changes move the camera and
     * its hidden state moves the location button back down.
     */
    private var bottomSheet: MapBottomSheetView? = null

    //검색 관련
    private var placeSearcher: PlaceSearcher? = null
    /**
     * Place picked from the search results, waiting for the next far-zoom load to copy dust data
     * from the first returned station into it; that load then makes it selectedStation and clears
     * this field.
     */
    private var newStation: FineDustStation? = null
    /**
     * Station currently highlighted: its marker is drawn selected and bounced, and its data fills
     * the bottom sheet. Set by marker clicks, sheet paging and loads; cleared by a search pick and
     * by the my-location button.
     */
    private var selectedStation: FineDustStation? = null
    /**
     * Thinned copy of the last far-zoom API reply, rebuilt on each such load.
     */
    private var stationList: java.util.ArrayList<FineDustStation>? = null
    /**
     * Latest search box text; search results that arrive while it is null or empty are dropped, so
     * a cleared box does not reopen the list.
     */
    private var searchQuery: String? = null

    //마지막 위치 정보
    private var lastLatitude: Double = 0.0
    /**
     * With lastLatitude and zoomLevel, this is the camera state of the last load; onCameraIdle
     * skips loading when none of them changed. Because it starts at 0.0, the first idle anywhere
     * else always loads.
     */
    private var lastLongitude: Double = 0.0
    /**
     * Camera target recorded while following the user's location. onCameraIdle compares the camera
     * with it to pick the on or off icon, and a far-zoom load uses it as the current-location
     * station's coordinates.
     */
    private var myLatLng: LatLng? = null
    /**
     * Set by the my-location button and consumed by the next far-zoom load that finds myLatLng
     * set, which then selects the current-location station; a search pick and a marker click clear
     * it.
     */
    private var isFollowingMyLocation = false
    /**
     * Set by a marker click, so the next far-zoom load refreshes the bottom sheet once after
     * redrawing the selected marker.
     */
    private var markerSelected = false
    private val mapHelper: WeatherUtil = WeatherUtil.getInstance()
    /**
     * Read once in initView and passed unchanged to every addMarker call.
     */
    private var defaultWho = false
    /**
     * Every marker this view has added. Each load that receives data removes and clears them all
     * before drawing, so markers do not pile up across loads.
     */
    private val markers: ArrayList<Marker> = ArrayList()
    /**
     * Main-thread handler that runs MarkerBounceTask frames; removing its callbacks stops every
     * running bounce, which each redraw and destroy do before markers are replaced.
     */
    private val bounceHandler = Handler(Looper.getMainLooper())

    /** 최대 거리 */
    private val maxDistance = 24576000

    /** 줌 레벨 */
    private var zoomLevel = 13f

    /**
     * 생성자
     * @param context
     */
    constructor(context: Context) : super(context) {
        // All wiring, including map start-up, runs here during construction.
        initView()
    }

    /**
     * 화면 초기화
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        // Read before any marker is drawn, because every addMarker call passes it.
        defaultWho = WeatherDBManager.getInstance(context).isDefaultWho()
        binding = WeatherMapDustBinding.inflate(LayoutInflater.from(context))
        // Posted, so the font is applied on a later main-thread pass, after addView below has
        // attached the root.
        binding.root.post { applyTypeface() }
        addView(binding.root)
        // Mirrors the back arrow horizontally in right-to-left layouts.
        if (mapHelper.isRtl)    //RTL 처리
            binding.weatherMapDustBackBtn.rotationY = 180F
        bottomSheet = MapBottomSheetView(context)
        bottomSheet?.apply {
            //바텀시트 관련 리스너 등록한다.
            addOnSheetViewPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    //바텀시트 위치가 변경되었을때, 호출

                    //데이지의 좌표를 가져와, 이동한다.
                    selectedStation = bottomSheet?.getItem(position)
                    // Items with a null stationName leave the camera where it is.
                    selectedStation?.let {
                        if (it.stationName == null)
                            return
                        val pos = LatLng(it.lat, it.lng)
                        // At overview zoom (6.8 or below) paging also zooms to 12, so the idle
                        // that follows loads in far-zoom mode; at closer zoom it only pans and
                        // keeps the current zoom.
                        if (zoomLevel <= 6.8f) {
                            googleMap?.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    pos, 12f
                                )
                            )
                        } else {
                            googleMap?.animateCamera(
                                CameraUpdateFactory.newLatLng(
                                    pos
                                )
                            )
                        }
                    }
                }
            })

            // When the sheet hides, the location button drops back to its 14dp bottom margin.
            setOnBottomSheetStateListener(object : BottomSheetStateListener {
                override fun onStateHidden() {
                    //바텀시트가 닫혔을때 호출
                    setLocationButtonLayoutParam(true)

                }
            })

            // A tap in the sheet's list selects that item's page, then closes the sheet.
            addOnSheetViewListItemClickListener(object : ListItemClickListener {
                override fun onClick(position: Int) {
                    //바텀시트에 리스트에서 클릭이 된경우
                    bottomSheet?.setSelectedItemPosition(position)
                    bottomSheet?.closeBottomSheet()
                }
            })
        }
        //지도 하단 바텀시트 부분 컨테이너에 붙인다.
        binding.weatherMapBottomSheetContainer.addView(bottomSheet)

        val searchEdit = binding.weatherMapDustSearchEdit
        val placeSearchAdapter = PlaceSearchAdapter(context, searchEdit)
        // Results are shown only while searchQuery is non-empty, so a reply that comes after the
        // box was cleared leaves the list hidden; failures are ignored.
        placeSearcher = PlaceSearcher(context, object : PlaceSearchListener {
            override fun onSuccess(placeList: java.util.ArrayList<PlaceData>) {
                if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
                    binding.weatherMapDustListRv.visibility = View.VISIBLE
                    placeSearchAdapter.setSearchListData(placeList)
                }
            }

            override fun onFailure() {}

        }, true)

        // Clearing the text fires afterTextChanged with an empty string, which also sets
        // searchQuery to empty and hides the list.
        placeSearchAdapter.setOnItemClickListener { position ->
            //검색 결과 항목이 클릭되었을때, 처리한다.
            binding.weatherMapDustListRv.visibility = View.GONE
            binding.weatherMapDustSearchEdit.setText("")
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)

            // A missing item or an empty address stops here, after the list is hidden and the
            // keyboard is dropped, so the camera stays put.
            val result = placeSearchAdapter.getItem(position) ?: return@setOnItemClickListener
            result.address?.let {
                if (!TextUtils.isEmpty(it)) {
                    // The picked place becomes a pending station with distance 0. The zoom-12
                    // camera move ends in onCameraIdle; with newStation set and selectedStation
                    // cleared, that load gets responseDust false, and its far-zoom callback fills
                    // this station with the first result's data and selects it.
                    selectedStation = null
                    isFollowingMyLocation = false
                    val pos = LatLng(result.latitude, result.longitude)
                    val station = FineDustStation()
                    station.distance = 0.0
                    station.lat = result.latitude
                    station.lng = result.longitude
                    station.stationName = it
                    station.key = result.key
                    newStation = station
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 12f))
                    AppLogger.getInstance(context)?.writeLog("LOCAL_SEARCH_MAP", null)
                }
            }
        }

        //검색 리스트 결과 리사이클러뷰 처리
        binding.weatherMapDustListRv.adapter = placeSearchAdapter

        binding.weatherMapDustBackBtn.setOnClickListener { onBackClick(it) }
        binding.weatherMapDustSearchBtn.setOnClickListener { onSearchClick(it) }
        binding.weatherMapDustSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Every edit records the query; non-empty text starts a search, and empty text hides
            // the results list.
            override fun afterTextChanged(p0: Editable?) {
                //검색창의 텍스트가 변경되었을때
                p0?.let {
                    searchQuery = p0.toString()
                    if (p0.isNotEmpty()) {
                        placeSearcher?.onSearchTextChanged(p0)
                    } else {
                        binding.weatherMapDustListRv.visibility = View.GONE
                    }
                }
            }
        })
        binding.weatherMapDustSearchEdit.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(v, actionId, event) }
        binding.weatherMapDustSearchEdit.setOnTouchListener { v, event -> onSearchTouch(v, event) }
        // MapView lifecycle calls are forwarded by hand: it is created and resumed here, and
        // onDestroy is sent only from destroy().
        binding.weatherMapDustMv.onCreate(null)
        binding.weatherMapDustMv.onResume()
        // onMapReady runs later; until then googleMap is null, so camera calls such as those from
        // sheet paging or a search pick do nothing.
        binding.weatherMapDustMv.getMapAsync { googleMap ->
            //구글 맵 객체를 가져와 설정한다.
            onMapReady(googleMap)
        }
    }

    /**
     * typeface 설정
     */
    private fun applyTypeface() {
        // Any exception while reading or applying the font is only logged.
        try {
            typeface = FineFontManager.getInstance(this.context).currentTypface
            typeface?.let {
                GraphicsUtil.setTypepace(binding.root, it)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }


    /**
     * 뒤로 가기를 처리한다.
     */
    private fun onBackClick(view: View) {
        // Closes only when the context is an Activity; otherwise the back button does nothing.
        if (context is Activity) {
            val activity = context as Activity
            activity.finish()
        }
    }

    /**
     * 구글 맵이 준비되었을때, 처리
     * @param googleMap
     */
    private fun onMapReady(googleMap: GoogleMap?) {
        //구글 맵이 셋팅되었을때 호출한다.
        this.googleMap = googleMap
        googleMap?.apply {

            //맵 이벤트를 설정한다.
            uiSettings.isZoomControlsEnabled = true
            uiSettings.isMyLocationButtonEnabled = true
            uiSettings.isMapToolbarEnabled = false
            // The my-location layer and its button are enabled only if the permission group is
            // granted; the button lookup below depends on this flag.
            isMyLocationEnabled = PermissionChecker(context).isGrantedByGroup("GROUP_WEATHER_PERMISSION")
            //모든 시/도가 한번에 출력 될 수 있도록 조정한다.
            moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(35.910772, 127.573787), 6.8f))

            //줌 버튼 위치 조정
            var child = binding.weatherMapDustMv.findViewWithTag<View?>("GoogleMapZoomInButton")
            // Moves the built-in zoom controls: their parent is re-anchored from the bottom to the
            // vertical centre, 21dp from the right. If no view has that tag, nothing changes.
            child?.let {
                val layoutParams = it.parent as View
                val rlp = layoutParams.layoutParams as RelativeLayout.LayoutParams
                rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                rlp.rightMargin = mapHelper.convertDpToPx(context, 21f)
            }
            // Replaces the built-in my-location icon and keeps the view so it can be moved and its
            // icon switched later.
            if (isMyLocationEnabled) {
                child = binding.weatherMapDustMv.findViewWithTag<View?>("GoogleMapMyLocationButton")
                if (child is ImageView) {
                    myLocationButton = child
                    myLocationButton?.setImageResource(
                        RManager.getDrawableID(
                            context, "weatherlib_dustmap_location"
                        )
                    )
                }
            }
            // Starts the button at its lower position, as with a closed sheet.
            setLocationButtonLayoutParam(true)
            setOnMyLocationButtonClickListener { onMyLocationButtonClick() }
            // Idle fires after camera movements end, whether from gestures or from this view's
            // animateCamera calls, so it drives all station loading.
            setOnCameraIdleListener { onCameraIdle(this) }
            setOnMarkerClickListener { marker -> onMarkerClick(marker) }
            setOnMapClickListener { latLng -> onMapClick(latLng) }
            // The progress indicator is hidden only once the map has finished loading.
            setOnMapLoadedCallback { onMapLoaded() }
        }
    }

    /**
     * 지도 클릭시 처리
     * @param p0
     */
    private fun onMapClick(p0: LatLng) {
        //바텀시트가 열려있는 경우 닫는다.
        bottomSheet?.closeBottomSheet()
    }

    /**
     * 지도가 모두 로딩 완료 되었을때
     */
    private fun onMapLoaded() {
        //지도가 모두 로딩이 끝나면 로딩바를 없앤다.
        (context as WeatherMapActivity).hideProgress()
    }

    /**
     * 현재 위치 버튼 클릭시 처리
     */
    private fun onMyLocationButtonClick(): Boolean {
        //현재 위치 버튼이 클릭된 경우 호출
        isFollowingMyLocation = true
        // Clearing the selection and setting the follow flag make the next far-zoom load select
        // the first returned station as the current location. Both check callbacks are empty, so
        // the check's result changes nothing here.
        selectedStation = null
        mapHelper.checkedLocationOnOff(context, object : LocationCheckListener {
            override fun onSuccess() {

            }

            override fun onFailure(needRequest: Boolean) {

            }

        })
        // Returning false keeps the map's default behaviour of moving the camera to the user's
        // location, which then ends in onCameraIdle.
        return false
    }

    /** 마커 통통 뛰게하는 메소드 */
    internal fun setMarkerBounce(marker: Marker?) {
        // Starts a one-second bounce from now. MarkerBounceTask posts its own frames and, after
        // each run, calls back here to start again, so bouncing repeats until the handler's
        // callbacks are removed.
        try {
            val start = SystemClock.uptimeMillis()
            val duration: Long = 1000

            val interpolator: Interpolator = BounceInterpolator()
            val markerHandler = bounceHandler
            markerHandler.post(
                MarkerBounceTask(
                    start,
                    interpolator,
                    duration,
                    marker,
                    markerHandler,
                    fineDustMapView = this,
                )
            )
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 지도가 손가락으로 드래그 된 뒤 처리
     */
    private fun onCameraIdle(googleMap: GoogleMap) {
        val position = googleMap.cameraPosition
        val latitude = position.target.latitude
        val longitude = position.target.longitude
        val zoom = position.zoom

        // While following, the camera target is taken as the user's position after the my-location
        // move.
        if (isFollowingMyLocation)
            myLatLng = LatLng(latitude, longitude)

        // The on icon shows only when the camera target exactly equals myLatLng; any pan away, or
        // no recorded position, shows the normal icon.
        if (myLocationButton != null && googleMap.isMyLocationEnabled) {
            if (myLatLng != null) {
                if (latitude != myLatLng!!.latitude || longitude != myLatLng!!.longitude) {
                    myLocationButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context, R.drawable.weatherlib_dustmap_location
                        )
                    )
                } else {
                    myLocationButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context, R.drawable.weatherlib_dustmap_location_on
                        )
                    )
                }
            } else {
                myLocationButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.weatherlib_dustmap_location
                    )
                )
            }
        }

        // Skips reloading when neither the target nor the zoom changed.
        if (lastLatitude == latitude && lastLongitude == longitude && zoomLevel == zoom) {
            return
        }
        lastLatitude = latitude
        lastLongitude = longitude

        // The radius halves with each zoom step and stops shrinking at zoom 10: zoom 8 gives
        // 24576000 / 2^8 / 1000 = 96.0, and zoom 10 or more gives 24.0. zoomLevel is stored before
        // loading because loadStations branches on it.
        var distance = (maxDistance.toDouble() / 2.0.pow(if (zoom > 10) 10.toDouble() else zoom.toDouble()) / 1000).toFloat()
        zoomLevel = zoom
        // responseDust is false only when a search place is pending and nothing is selected.
        loadStations(latitude, longitude, distance, selectedStation != null || newStation == null)
    }


    /**
     * 마커 클릭시 처리
     * @param marker
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        //선택 된 정류장 저장
        selectedStation = marker.tag as FineDustStation?
        markerSelected = true
        // Tapping a marker ends following; the tag holds the station stored on the marker when it
        // was drawn.
        isFollowingMyLocation = false
        // Opens the sheet right away with the tapped station.
        updateBottomSheet()

        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        // At overview zoom the tap redraws at once from stored data, so the tapped station is
        // drawn selected and bounced; the distance 0 is unused in that branch. Returning true
        // skips the map's default camera move and info window. At closer zoom, false keeps that
        // default.
        if (zoomLevel <= 6.8f) {
            loadStations(lastLatitude, lastLongitude, 0f, false)
            return true
        }
        return false
    }


    /**
     * 돋보기 검색 클릭시 처리
     * @param view
     */
    private fun onSearchClick(view: View?) {
        // The search button and the keyboard action run the same search and hide the keyboard; an
        // empty box does nothing.
        val query = binding.weatherMapDustSearchEdit.text.toString()
        if (!TextUtils.isEmpty(query)) {
            placeSearcher?.searchPlace(query, false)

            //키보드 내리기
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        }
    }

    /**
     * 텍스트 입력창에 액션이 일어난 경우, 호출
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val query = binding.weatherMapDustSearchEdit.text.toString()
        if (!TextUtils.isEmpty(query)) {
            placeSearcher?.searchPlace(query, false)
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        }
        // Always reports the action as handled, even for an empty box.
        return true
    }

    private fun onSearchTouch(view: View?, event: MotionEvent): Boolean {
        // Touching the search box closes the sheet; returning false lets the box still take the
        // touch.
        if (event.action == MotionEvent.ACTION_UP) {
            bottomSheet?.closeBottomSheet()
        }
        return false
    }

    /**
     * Moves the location button down, then returns what the sheet's close reports; bottomSheet is
     * always set by initView during construction.
     */
    fun closeBottomSheet(): Boolean {
        setLocationButtonLayoutParam(true)
        return bottomSheet!!.closeBottomSheet()
    }

    /**
     * Clears the map and drops its reference, stops all pending bounce frames, and forwards
     * onDestroy to the MapView.
     */
    fun destroy() {
        googleMap?.let {
            it.clear()
            googleMap = null
        }
        bounceHandler.removeCallbacksAndMessages(null)
        binding.weatherMapDustMv.onDestroy()
    }

    /**
     * 미세먼지 데이터 가져와 마커 처리
     * @param lat
     * @param lng
     * @param distance
     * @param responseDust
     */
    fun loadStations(lat: Double, lng: Double, distance: Float, responseDust: Boolean) {
        // The mode follows zoomLevel, not distance. At 6.8 or below every stored station is drawn,
        // or, if none is stored, a fetch with a fixed 3.0 radius is used; above it a fetch with
        // the given distance is thinned. Old markers are removed only when data arrives, so an
        // empty far-zoom reply leaves them in place.
        if (zoomLevel <= 6.8f) {    //미세먼지 농도 조회
            val dustList = WeatherDBManager.getInstance(context).fineDustData
            if (dustList != null) {
                //없앴다가 다시 추가한다.
                for (m in markers) m.remove()
                markers.clear()
                bounceHandler.removeCallbacksAndMessages(null)
                // Only the station whose name matches selectedStation is drawn selected and
                // bounced, and the bounce needs API 24 or later. An exception or out-of-memory
                // error skips just that station.
                for (station in dustList) {
                    try {
                        var marker: Marker? = null
                        if (selectedStation != null) {
                            if (selectedStation!!.stationName == station.stationName) {
                                marker = mapHelper.addMarker(context, station, googleMap, zoomLevel, true, defaultWho)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    setMarkerBounce(marker)
                                }
                            } else marker = mapHelper.addMarker(context, station, googleMap, zoomLevel, false, defaultWho)
                        } else {
                            marker = mapHelper.addMarker(context, station, googleMap, zoomLevel, false, defaultWho)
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
                //미세먼지 농도가 없는 경우엔 API로 조회한다.
                val api = FineDustApi(context)
                // Same drawing as the stored-data path, applied to the API reply.
                api.getFineDustData(lat, lng, 3.0, object : FineDustCallback() {
                    override fun onSuccess(stationArray: java.util.ArrayList<FineDustStation>) {
                        //없앴다가 다시 추가한다.
                        for (m in markers) m.remove()
                        markers.clear()
                        bounceHandler.removeCallbacksAndMessages(null)

                        for (station in stationArray) {
                            try {
                                var marker: Marker? = null
                                if (selectedStation != null) {
                                    if (selectedStation!!.stationName == station.stationName) {
                                        marker = mapHelper.addMarker(context, station, googleMap, zoomLevel, true, defaultWho)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            setMarkerBounce(marker)
                                        }
                                    } else marker = mapHelper.addMarker(context, station, googleMap, zoomLevel, false, defaultWho)
                                } else {
                                    marker = mapHelper.addMarker(context, station, googleMap, zoomLevel, false, defaultWho)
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
        } else {    //미세먼지 현황 조회
            val api = FineDustApi(context)
            api.getFineDustData(lat, lng, distance.toDouble(), object : FineDustCallback() {
                override fun onSuccess(stationArray: java.util.ArrayList<FineDustStation>) {
                    // An empty reply keeps the current markers.
                    if (stationArray.isEmpty()) return
                    var offset = 1
                    // With more than 10 results, every third station is kept below zoom 9, every
                    // second below 12, and all from 12 up; for example, 25 results at zoom 8 keep
                    // indices 0, 3, ..., 24, which is 9 stations. Ten or fewer are never thinned.
                    if (stationArray.size > 10) offset = if (zoomLevel < 9f) 3 else if (zoomLevel < 12f) 2 else 1

                    //리스트를 맵마커 갯수만큼 추출한다. 조회건수는 달라지지 않는다.
                    stationList = java.util.ArrayList()
                    var index = 0
                    while (index < stationArray.size) {
                        stationList?.add(stationArray[index])
                        index += offset
                    }

                    //없앴다가 다시 추가한다.
                    for (m in markers) m.remove()
                    markers.clear()
                    bounceHandler.removeCallbacksAndMessages(null)
                    if (isFollowingMyLocation && myLatLng != null) {
                        // Following my location picks the first thinned result, so the sheet shows
                        // the station at index 0 relabelled with the saved current place's data;
                        // myLatLng is set by onCameraIdle while following, and a load that returns
                        // before that idle leaves the request open.
                        selectedStation = stationList!![0]
                        //현재 위치의 미세먼지 농도는 저장된 장소 정보로 표시한다.
                        try {
                            // Overlays the stored current place's name (if non-empty), dust grades
                            // and values, sky code and temperature onto that station; a failed
                            // read is only logged and keeps the station's own data.
                            val curPlaceData = WeatherDBManager.getInstance(
                                context
                            ).getPlaceData("curPlaceKey")
                            if (curPlaceData != null) {
                                val address = curPlaceData.address
                                if (!TextUtils.isEmpty(address)) selectedStation?.stationName = address
                                selectedStation?.pm10Grade = curPlaceData.pm10Grade
                                selectedStation?.pm10Value = curPlaceData.pm10Value
                                selectedStation?.pm25Grade = curPlaceData.pm25Grade
                                selectedStation?.pm25Value = curPlaceData.pm25Value
                                selectedStation?.setSkyCode(curPlaceData.getWeatherStateCode())
                                selectedStation?.temperature = curPlaceData.curTemp
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                        // This is the same object held in stationList, so the loop below skips it
                        // by its new name; following ends here so later loads do not reselect it.
                        selectedStation?.lat = myLatLng!!.latitude
                        selectedStation?.lng = myLatLng!!.longitude
                        selectedStation?.isCurrentLocation = true
                        isFollowingMyLocation = false
                        updateBottomSheet()
                    }

                    // A pending search place copies its values from the first unthinned result and
                    // becomes the selection. This runs after the current-location block, so it
                    // replaces that selection if both are pending.
                    if (newStation != null) {
                        //검색한 위치에 첫 번째 측정소의 미세먼지 정보를 넣는다.
                        newStation?.pm10Grade = stationArray[0].getPm10Grade()
                        newStation?.pm10Value = stationArray[0].getPm10Value()
                        newStation?.pm25Grade = stationArray[0].getPm25Grade()
                        newStation?.pm25Value = stationArray[0].getPm25Value()
                        newStation?.temperature = stationArray[0].getTemperature()
                        newStation?.pty = stationArray[0].getPty()
                        newStation?.sky = stationArray[0].getSky()

                        selectedStation = newStation
                        newStation = null

                        updateBottomSheet()
                    }

                    // The selection is drawn first as the selected, bouncing marker, even when it
                    // is a searched place that is not in the reply.
                    if (selectedStation != null) {
                        val marker = mapHelper.addMarker(context, selectedStation, googleMap, zoomLevel, true, defaultWho)
                        if (marker != null) {
                            //마커 통통 뛰게
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                setMarkerBounce(marker)
                            marker.tag = selectedStation
                            markers.add(marker)
                        }
                        // After a marker click, one extra sheet refresh shows the selection again
                        // once this load has finished.
                        if (markerSelected) {
                            updateBottomSheet()
                            markerSelected = false
                        }
                    }

                    // The remaining thinned stations are drawn unselected; a station whose name
                    // equals the selection's is skipped so it is not drawn twice.
                    for (station in stationList!!) {
                        if (selectedStation != null) {
                            if (selectedStation!!.stationName == station.stationName) continue
                        }
                        val marker = mapHelper.addMarker(context, station, googleMap, zoomLevel, false, defaultWho)
                        if (marker != null) {
                            marker.tag = station
                            markers.add(marker)
                        }
                    }
                }
            }, false, responseDust)
        }
    }

    /**
     * 바텀시트 업데이트
     */
    fun updateBottomSheet() {
        // Does nothing without a sheet or a selection; otherwise it fills and opens the sheet and
        // lifts the location button to 168dp.
        val sheetView = bottomSheet ?: return
        val station = selectedStation ?: return
        sheetView.setBottomSheetData(station)
        sheetView.openBottomSheet()
        setLocationButtonLayoutParam(false)

    }

    /**
     * 내 위치 이동
     */
    fun moveMyLocation() {
        // Zooms the camera to 15 at the position LocationFinder reports. Success, failure and an
        // exception while starting all hide the progress, and the progress calls require the
        // context to be a WeatherMapActivity.
        try {
            (context as WeatherMapActivity).showProgress()
            val locationFinder = LocationFinder(context)
            locationFinder.setOnLocationListener(object : OnLocationResultListener {
                override fun onSuccess(lat: Double, lng: Double) {
                    (context as WeatherMapActivity).hideProgress()
                    googleMap?.let {
                        it.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
                    }
                }

                override fun onFailure() {
                    (context as WeatherMapActivity).hideProgress()
                }

            })
            locationFinder.getLocation(true)

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            (context as WeatherMapActivity).hideProgress()
        }
    }

    /**
     * 바텀시트 상태에 따른 하단 현재 위치 버튼의 레이어를 변경한다.
     * @param showAbove
     */
    fun setLocationButtonLayoutParam(showAbove: Boolean) {
        // Always pins the button to the bottom of its parent, 17dp from the right. true gives a
        // 14dp bottom margin (sheet closed) and false gives 168dp (sheet open); reassigning
        // layoutParams applies the change.
        myLocationButton?.let {
            val rlp = it.layoutParams as RelativeLayout.LayoutParams
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            rlp.rightMargin = mapHelper.convertDpToPx(context, 17f)
            if (showAbove)
                rlp.bottomMargin = mapHelper.convertDpToPx(context, 14f)
            else
                rlp.bottomMargin = mapHelper.convertDpToPx(context, 168f)
            myLocationButton?.layoutParams = rlp
        }
    }
}
