/*
 * Wraps a hideable Material bottom sheet that lists a selected place followed by the user's saved
 * places in the Asia/Seoul time zone. When collapsed, it shows them as pager cards headed by the
 * place last passed to setBottomSheetData. When expanded, it shows a list headed by the card that
 * was on screen at the moment of expanding. Every data change and every expand or collapse
 * rebuilds the shared sheetItems list through refreshSheetContent, and getItem reads that same
 * list. The sheet starts hidden; openBottomSheet brings it to collapsed, and closeBottomSheet
 * steps it back one level at a time.
 */
package weather.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.weather.listener.BottomSheetStateListener
import app.weather.listener.PlaceModifyListener
import app.weather.listener.SheetItemClickListener
import app.model.StationInfo
import app.weather.WeatherDbHelper as PlaceManager
import app.weather.WeatherUtil
import app.weather.binding.MapBottomSheetBinding
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import place.search.ui.PlaceListAdapter2
import place.search.ui.PlaceListAdapter3

class WeatherBottomSheetView(context: Context) : FrameLayout(context) {
    private val binding: MapBottomSheetBinding
    private val weatherUtil: WeatherUtil
    private val placeAdapter: PlaceListAdapter3
    private val koreanPlaces = ArrayList<StationInfo>()
    private var sheetItems = ArrayList<StationInfo>()
    /**
     * Place the pager showed when the sheet expanded; it heads the expanded list and keeps its
     * value across later refreshes.
     */
    private var currentPlace: StationInfo? = null
    /**
     * Last non-null place given to setBottomSheetData; it heads the collapsed pager list.
     */
    private var bottomSheetPlace: StationInfo? = null
    private var expanded: Boolean = false
    /**
     * Pager page restored on the next collapse; setBottomSheetData resets it to 0 and
     * setSelectedItemPosition overwrites it.
     */
    private var currentPosition = 0
    private var behavior: BottomSheetBehavior<*>
    private var stateListener: BottomSheetStateListener? = null

    init {
        weatherUtil = WeatherUtil.getInstance()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = MapBottomSheetBinding.inflate(LayoutInflater.from(context))
        placeAdapter = PlaceListAdapter3(context)

        binding.root.post { applyTypeface(context, this) }
        // A 7 dp gap between pages, plus 22 dp side padding with clipping off, lets neighbouring
        // cards show at the pager's edges.
        val splitPoint = weatherUtil.convertDpToPx(context, 7f)
        binding.bottomSheetPager?.setPageTransformer(MarginPageTransformer(splitPoint))
        binding.bottomSheetPager?.clipToPadding = false
        binding.bottomSheetPager?.setPadding(
            weatherUtil.convertDpToPx(context, 22f), 0,
            weatherUtil.convertDpToPx(context, 22f), 0
        )

        // Adding or deleting a place reloads the saved places while keeping the same selected
        // place.
        placeAdapter.setOnPlaceModifyListener(object : PlaceModifyListener {
            override fun onAddPlace() {
                setBottomSheetData(bottomSheetPlace)
            }

            override fun onDeletePlace(place: StationInfo) {
                setBottomSheetData(bottomSheetPlace)
            }
        })

        binding.bottomSheetRecycler?.adapter = placeAdapter
        behavior = BottomSheetBehavior.from(binding.bottomSheetContainer)
        // Hiding must be allowed for the hidden start state and for the last step of
        // closeBottomSheet.
        behavior.isHideable = true
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging and settling states are ignored, so content only switches once the
                // sheet rests expanded or collapsed.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        expanded = true
                        refreshSheetContent()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        expanded = false
                        refreshSheetContent()
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        stateListener?.onStateHidden()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        binding.bottomSheetPager?.visibility = View.VISIBLE
        binding.bottomSheetRecycler?.visibility = View.GONE

        addView(binding.root)
    }

    fun setOnBottomSheetStateListener(stateListener: BottomSheetStateListener?) {
        this.stateListener = stateListener
    }

    fun addOnSheetViewListItemClickListener(listener: SheetItemClickListener?) {
        placeAdapter.setOnListViewItemClickListener(listener)
    }

    fun addOnSheetViewPageChangeListener(listener: ViewPager2.OnPageChangeCallback?) {
        binding.bottomSheetPager?.registerOnPageChangeCallback(listener!!)
    }

    fun setBottomSheetData(place: StationInfo?) {
        if (place != null) {
            this.bottomSheetPlace = place
            // A sky code of -1 is replaced by one computed from pty and sky.
            place.skyCode =
                if (place.skyCode == -1) weatherUtil.getWeatherStateCodeKr(
                    place.pty,
                    place.sky
                ) else place.skyCode
        }

        val userPlaces = PlaceManager.getInstance(context).getUserPlaceData()

        // The earlier list is cleared first, so with no user places it stays empty.
        koreanPlaces.clear()
        if (!userPlaces.isEmpty()) {
            for (userPlace in userPlaces) {
                // The match ignores case, and a null time zone never matches, so such places are
                // left out.
                if ("Asia/Seoul".equals(userPlace.timezone, ignoreCase = true)) {
                    val newPlace = StationInfo()
                    newPlace.stationName = userPlace.address
                    newPlace.lat = userPlace.latitude
                    newPlace.lng = userPlace.longitude
                    newPlace.pm10Value = userPlace.pm10Value
                    newPlace.pm10Grade = userPlace.pm10Grade
                    newPlace.pm25Value = userPlace.pm25Value
                    newPlace.pm25Grade = userPlace.pm25Grade
                    newPlace.temperature = userPlace.curTemp
                    newPlace.skyCode = userPlace.weatherStateCode
                    newPlace.key = userPlace.key
                    // Only the entry keyed "curPlaceKey" is marked as the current location.
                    newPlace.isCurrentLocation = "curPlaceKey" == userPlace.key
                    koreanPlaces.add(newPlace)
                }
            }
        }
        currentPosition = 0
        refreshSheetContent()
    }

    private fun refreshSheetContent() {
        if (expanded) {
            // The pager selection is captured only when switching away from the pager; a refresh
            // while already expanded, such as after adding a place, keeps the earlier
            // currentPlace.
            val fromPager = binding.bottomSheetPager?.visibility == VISIBLE
            binding.bottomSheetPager?.visibility = GONE
            binding.bottomSheetRecycler?.visibility = VISIBLE
            if (!sheetItems.isEmpty() && fromPager) {
                // The pager index is read against sheetItems, which still holds the pager's list
                // in the same order; e.g. with [P, A, B] and page 1 shown, currentPlace becomes A
                // and the list becomes [A, A, B].
                currentPosition = binding.bottomSheetPager!!.currentItem
                currentPlace = sheetItems[currentPosition]
            }
            sheetItems.clear()
            // If no pager card was ever captured, the expanded list holds only the saved places.
            currentPlace?.let { sheetItems.add(it) }
            if (!koreanPlaces.isEmpty()) sheetItems.addAll(koreanPlaces)
            placeAdapter.setListData(sheetItems)
        } else {
            binding.bottomSheetPager?.visibility = VISIBLE
            binding.bottomSheetRecycler?.visibility = GONE
            sheetItems.clear()
            bottomSheetPlace?.let { sheetItems.add(it) }
            if (!koreanPlaces.isEmpty()) sheetItems.addAll(koreanPlaces)
            // A fresh pager adapter is built on each collapse, and the stored position is
            // reapplied so the card shown before expanding returns.
            val adapter = PlaceListAdapter2(context, sheetItems)
            adapter.setOnPlaceModifyListener(object : PlaceModifyListener {
                override fun onAddPlace() {
                    setBottomSheetData(bottomSheetPlace)
                }

                override fun onDeletePlace(place: StationInfo) {
                    setBottomSheetData(bottomSheetPlace)
                }
            })
            binding.bottomSheetPager?.adapter = adapter
            binding.bottomSheetPager?.setCurrentItem(currentPosition)
        }
    }

    fun openBottomSheet() {
        // Only a hidden sheet is raised, to collapsed; a collapsed or expanded sheet is left as it
        // is.
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun closeBottomSheet(): Boolean {
        // Expanded goes to collapsed and collapsed to hidden; in any other state nothing changes
        // and false is returned.
        when (behavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            BottomSheetBehavior.STATE_COLLAPSED -> behavior.state = BottomSheetBehavior.STATE_HIDDEN
            else -> return false
        }

        return true
    }

    fun getItem(index: Int): StationInfo? {
        return if (index < sheetItems.size) sheetItems[index] else null
    }

    fun setSelectedItemPosition(position: Int) {
        currentPosition = position
    }

    companion object {
        fun applyTypeface(context: Context, view: WeatherBottomSheetView) {
            try {
                val typeface = FineFontManager.getInstance(context).currentTypface
                // Without a typeface from the font manager, the views keep their current fonts;
                // errors are logged.
                if (typeface != null) GraphicsUtil.setTypepace(view.binding.root, typeface)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
}
