/*
 * Hosts a hideable bottom sheet that shows places as a swipeable pager when collapsed and as a
 * vertical list when expanded. setBottomSheetData records the current place, reloads user places
 * from WeatherDatabase and calls refreshSheet, which rebuilds the shared sheetItems list for
 * whichever mode the sheet is in. The BottomSheetBehavior callback calls refreshSheet again on
 * each expand or collapse, carrying the pager's page into the list and back through
 * selectedItemPosition and pagerPlace. Add or delete events from either adapter reload everything
 * with the last current place.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

import p1.MapBottomSheetBinding

import s8.PlaceListAdapter
import s8.PlacePagerAdapter

import u8.PlaceItem

import x8.BottomSheetStateListener
import x8.OnSheetListItemClickListener
import x8.PlaceModifyListener

import y8.WeatherDatabase
import y8.WeatherUtil

class MapBottomSheetView(context: Context) : FrameLayout(context) {

    private lateinit var binding: MapBottomSheetBinding
    private val weatherUtil: WeatherUtil = WeatherUtil.getInstance()
    private lateinit var listAdapter: PlaceListAdapter
    private val userPlaces: ArrayList<PlaceItem> = ArrayList()

    // 아이템 항목을 가지고 있도록 한다.
    private var sheetItems: ArrayList<PlaceItem> = ArrayList()
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    private var currentPlace: PlaceItem? = null
    /**
     * The place the pager showed when the sheet was last expanded; it heads the list in expanded
     * mode.
     */
    private var pagerPlace: PlaceItem? = null
    private var isSheetExpanded = false
    var selectedItemPosition = 0

    private var bottomSheetStateListener: BottomSheetStateListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val inflater = LayoutInflater.from(context)
        binding = MapBottomSheetBinding.inflate(inflater)

        // The typeface is applied later via post, after init has added the root view; a failure is
        // only logged.
        binding.root.post {
            applyTypeface(context, this)
        }
        // A 7 dp page margin plus 22 dp side padding with clipToPadding off lets neighbouring
        // pages show at the pager's edges.
        val dp_10 = weatherUtil.convertDpToPx(context, 7f)
        binding.bottomSheetPager.setPageTransformer(MarginPageTransformer(dp_10))
        binding.bottomSheetPager.clipToPadding = false
        binding.bottomSheetPager.setPadding(
            weatherUtil.convertDpToPx(context, 22f),
            0,
            weatherUtil.convertDpToPx(
                context, 22f
            ),
            0
        )
        listAdapter = PlaceListAdapter(context)
        listAdapter.setOnPlaceModifyListener(object : PlaceModifyListener {
            override fun onAddPlace() {
                setBottomSheetData(currentPlace)
            }

            override fun onDeletePlace(place: PlaceItem?) {
                setBottomSheetData(currentPlace)
            }
        })
        binding.bottomSheetRecycler.adapter = listAdapter
        sheetBehavior = BottomSheetBehavior.from(binding.bottomSheetContainer)
        sheetBehavior.isHideable = true
        // Expanded and collapsed rebuild the content, hidden is forwarded to the listener, and
        // dragging or settling states are ignored.
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    isSheetExpanded = true
                    refreshSheet()
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    isSheetExpanded = false
                    refreshSheet()
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetStateListener?.onStateHidden()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // Starts hidden, so nothing shows until openBottomSheet moves it to collapsed.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        binding.bottomSheetPager.visibility = VISIBLE
        binding.bottomSheetRecycler.visibility = GONE
        addView(binding.root)
    }

    private fun applyTypeface(context: Context, view: MapBottomSheetView) {
        try {
            val typeface = FineFontManager.getInstance(context).currentTypface
            if (typeface != null) {
                GraphicsUtil.setTypepace(view.binding.root, typeface)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun addOnSheetViewListItemClickListener(onSheetListItemClickListener: OnSheetListItemClickListener?) {
        listAdapter.setOnListViewItemClickListener(onSheetListItemClickListener)
    }

    fun addOnSheetViewPageChangeListener(onPageChangeCallback: ViewPager2.OnPageChangeCallback?) {
        // A null callback throws NullPointerException from the !! operator.
        binding.bottomSheetPager.registerOnPageChangeCallback(onPageChangeCallback!!)
    }

    private fun refreshSheet() {
        if (isSheetExpanded) {

            // 펼쳐짐
            val fromPager = binding.bottomSheetPager.visibility == VISIBLE
            binding.bottomSheetPager.visibility = GONE
            binding.bottomSheetRecycler.visibility = VISIBLE
            if (sheetItems.isNotEmpty() && fromPager) {
                selectedItemPosition = binding.bottomSheetPager.currentItem
                pagerPlace = sheetItems[selectedItemPosition]
            }
            // Example: collapsed items [C, U1, U2] with page 2 showing give selectedItemPosition 2
            // and pagerPlace U2, so the list becomes [U2, U1, U2].
            sheetItems.clear()
            pagerPlace?.let {
                sheetItems.add(it)
            }
            if (userPlaces.isNotEmpty()) {
                sheetItems.addAll(userPlaces)
            }
            listAdapter.setListData(sheetItems)
        } else {

            // 접힘
            binding.bottomSheetPager.visibility = VISIBLE
            binding.bottomSheetRecycler.visibility = GONE
            // Collapsing rebuilds from currentPlace, not pagerPlace, so in the example above the
            // pager again holds [C, U1, U2] and returns to page 2.
            sheetItems.clear()
            currentPlace?.let { sheetItems.add(it) }
            if (userPlaces.isNotEmpty()) {
                sheetItems.addAll(userPlaces)
            }
            // A new pager adapter is built on each collapse; deleting from it reloads with
            // currentPlace, as the list adapter does.
            val adapter = PlacePagerAdapter(
                context, sheetItems
            )
            adapter.setOnPlaceModifyListener(object : PlaceModifyListener {
                override fun onAddPlace() {
                    setBottomSheetData(currentPlace)
                }

                override fun onDeletePlace(place: PlaceItem?) {
                    setBottomSheetData(currentPlace)
                }
            })
            binding.bottomSheetPager.adapter = adapter
            binding.bottomSheetPager.currentItem = selectedItemPosition
        }
    }

    // 바텀시트를 닫게 한다.
    fun closeBottomSheet(): Boolean {
        // Steps the sheet down one level per call and returns true; returns false when it is
        // already hidden or between states, so callers can tell whether anything was closed.
        return if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            true
        } else if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            true
        } else {
            false
        }
    }

    // 아이템 관련 모델을 반환한다.
    fun getItem(position: Int): PlaceItem? {
        // Positions past the end give null rather than an exception.
        return if (position < sheetItems.size) sheetItems[position] else null
    }

    // 바텀시트를 화면에 나오게 한다
    fun openBottomSheet() {
        // Has no effect unless the sheet is hidden; the collapse then triggers refreshSheet
        // through the callback.
        if (sheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) sheetBehavior.state =
            BottomSheetBehavior.STATE_COLLAPSED
    }

    fun setBottomSheetData(place: PlaceItem?) {
        // 현재위치
        // 설정된 위치

        // 현재 위치를 변경한다
        place?.let {
            currentPlace = place
            it.skyCode = if (it.skyCode == -1) weatherUtil.getWeatherStateCodeKr(
                it.pty, it.sky
            ) else it.skyCode
        }
        val places = WeatherDatabase.getInstance(context).userPlaceData
        // With no stored places userPlaces is left empty.
        userPlaces.clear()
        if (places.isNotEmpty()) {
            for (userPlace in places) {
                // Only user places whose timezone matches Asia/Seoul, ignoring case, are copied
                // into PlaceItem form; others are dropped.
                if ("Asia/Seoul".equals(
                        userPlace.timezone, ignoreCase = true
                    )
                ) {
                    val item = PlaceItem()
                    item.stationName = userPlace.address
                    item.lat = userPlace.latitude
                    item.lng = userPlace.longitude
                    item.pm10Value = userPlace.pm10Value
                    item.pm10Grade = userPlace.pm10Grade
                    item.pm25Value = userPlace.pm25Value
                    item.pm25Grade = userPlace.pm25Grade
                    item.temperature = userPlace.curTemp
                    item.skyCode = userPlace.weatherStateCode
                    item.key = userPlace.key
                    // The entry whose key is curPlaceKey is flagged as the current location.
                    item.isCurrentLocation = "curPlaceKey" == userPlace.key
                    userPlaces.add(item)
                }
            }
        }
        // Reset before refreshSheet so a collapsed pager opens on its first page; in expanded mode
        // the list is rebuilt from userPlaces and the kept pagerPlace.
        selectedItemPosition = 0
        refreshSheet()
    }

    fun setOnBottomSheetStateListener(listener: BottomSheetStateListener?) {
        bottomSheetStateListener = listener
    }
}
