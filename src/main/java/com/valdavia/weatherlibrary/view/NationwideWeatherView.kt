/*
 * Shows a map of twenty fixed weather locations, with a tab row that switches every slot between
 * present, day and night readings. Construction binds the inflated layout's item views into an
 * index-addressed array and, in compact mode, shrinks the layout. getNationwideData wires the tab
 * listeners, can fetch and store fresh data, and then hands off to loadLocationsFromCache. That
 * method parses the stored JSON into locations and clicks the present tab, whose listener draws
 * through setViewData. The cache path ends by hiding the host's progress indicator, and hides this
 * view when no location could be read.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.activity.WeatherBannerActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import p1.NationwideWeatherBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import u8.WeatherLocation
import y8.WeatherApiClient
import y8.WeatherDatabase

/**
 * When showAllLocations is true, every slot is shown and animated. When it is false, the mini
 * layout is applied and only entries flagged isMain stay visible.
 */
class NationwideWeatherView(context: Context, private val showAllLocations: Boolean) : WeatherCommonFrameLayout(context) {

    /**
     * Mode values passed to setViewData. currentMode is a var starting at 0 and is compared before
     * the other two.
     */
    var currentMode = 0
    val dayMode = 1
    val nightMode = 2

    /**
     * Slot positions into itemViews. Indices 0 through 19 exactly fill the 20-element array.
     */
    private var indexSeoul = 0
    private val indexIncheon = 1
    private val indexSuwon = 2
    private val indexChuncheon = 3
    private val indexGangneung = 4
    private val indexCheongju = 5
    private val indexUlleung = 6
    private val indexDaejeon = 7
    private val indexHongseong = 8
    private val indexAndong = 9
    private val indexDaegu = 10
    private val indexPohang = 11
    private val indexJeonju = 12
    private val indexGwangju = 13
    private val indexMokpo = 14
    private val indexYeosu = 15
    private val indexUlsan = 16
    private val indexBusan = 17
    private val indexChangwon = 18
    private val indexJeju = 19

    /**
     * Every slot is null until bindItemViews fills it. The size must match the number of index
     * constants.
     */
    private val itemViews = arrayOfNulls<NationwideWeatherItemView>(20)
    /**
     * Filled by loadLocationsFromCache and read again by setViewData on every tab click.
     */
    var locations: ArrayList<WeatherLocation> = ArrayList()
    /**
     * Inflated without a parent, so bindItemViews has to add the root itself. Declared before
     * init, so the binding already exists when init runs.
     */
    val binding: NationwideWeatherBinding = NationwideWeatherBinding.inflate(LayoutInflater.from(context))

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so binding and
     * itemViews are ready here. bindItemViews must come before applyMiniLayout, which dereferences
     * the Ulleung slot with !!.
     */
    init {
        bindItemViews()
        if (!showAllLocations) {
            applyMiniLayout()
        }
    }

    /**
     * For each location, the method picks the reading set by type, finds the slot from locationId,
     * and writes the name, temperature and icon. For example, type 2 selects nightTemperature and
     * nightWeatherIcon. A type that matches no mode leaves degree and icon at 0. Locations sharing
     * an id write the same slot, so the last one wins.
     */
    private fun setViewData(type: Int) {
        for (locationData in locations) {
            val title = locationData.locationName
            var degree = 0
            var weatherIcon = 0

            // Because currentMode is tested first, it would take precedence if it were ever set
            // equal to dayMode or nightMode.
            if (type == currentMode) {
                degree = weatherUtil.convertWeatherUnit(context, 0, locationData.presentTemperature).toInt()
                weatherIcon = locationData.presentWeatherIcon
            } else if (type == dayMode) {
                degree = weatherUtil.convertWeatherUnit(context, 0, locationData.dayTemperature).toInt()
                weatherIcon = locationData.dayWeatherIcon
            } else if (type == nightMode) {
                degree = weatherUtil.convertWeatherUnit(context, 0, locationData.nightTemperature).toInt()
                weatherIcon = locationData.nightWeatherIcon
            }

            // Unknown location ids fall back to the Seoul slot
            var index = indexSeoul

            // Each listed locationId string selects its own slot. Any id not listed keeps the
            // default index set above.
            when (locationData.locationId) {
                "서울" -> index = indexSeoul
                "인천" -> index = indexIncheon
                "수원" -> index = indexSuwon
                "춘천" -> index = indexChuncheon
                "강릉" -> index = indexGangneung
                "청주" -> index = indexCheongju
                "울릉" -> index = indexUlleung
                "대전" -> index = indexDaejeon
                "홍성" -> index = indexHongseong
                "안동" -> index = indexAndong
                "대구" -> index = indexDaegu
                "포항" -> index = indexPohang
                "전주" -> index = indexJeonju
                "광주" -> index = indexGwangju
                "목포" -> index = indexMokpo
                "여수" -> index = indexYeosu
                "울산" -> index = indexUlsan
                "부산" -> index = indexBusan
                "창원" -> index = indexChangwon
                "제주" -> index = indexJeju
            }

            // A null name leaves the slot untouched, including its visibility.
            if (title != null) {
                itemViews[index]?.setName(title)
                itemViews[index]?.setTemperature(degree)
                itemViews[index]?.setWeatherIcon(weatherIcon)
                // Non-main entries become INVISIBLE rather than GONE, so they keep their space in
                // the layout. Nothing here sets a slot back to VISIBLE, so a hidden slot stays
                // hidden across tab switches.
                if (showAllLocations || locationData.isMain) {
                    itemViews[index]?.showAnimation()
                } else {
                    itemViews[index]?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Called before every redraw, so animation starts again only for slots that setViewData
     * refills.
     */
    fun hideAllAnimations() {
        for (item in itemViews) item?.hideAnimation()
    }

    /**
     * removeAllViews detaches binding.root if it was added before. This lets a repeated call
     * re-add it without addView rejecting a view that already has a parent. The array entries are
     * simply overwritten.
     */
    fun bindItemViews() {
        removeAllViews()
        addView(binding.root)
        itemViews[indexSeoul] = binding.itemSeoul
        itemViews[indexIncheon] = binding.itemIncheon
        itemViews[indexSuwon] = binding.itemSuwon
        itemViews[indexChuncheon] = binding.itemChuncheon
        itemViews[indexGangneung] = binding.itemGangneung
        itemViews[indexCheongju] = binding.itemCheongju
        itemViews[indexUlleung] = binding.itemUlleung
        itemViews[indexDaejeon] = binding.itemDaejeon
        itemViews[indexHongseong] = binding.itemHongseong
        itemViews[indexAndong] = binding.itemAndong
        itemViews[indexDaegu] = binding.itemDaegu
        itemViews[indexPohang] = binding.itemPohang
        itemViews[indexJeonju] = binding.itemJeonju
        itemViews[indexGwangju] = binding.itemGwangju
        itemViews[indexMokpo] = binding.itemMokpo
        itemViews[indexYeosu] = binding.itemYeosu
        itemViews[indexUlsan] = binding.itemUlsan
        itemViews[indexBusan] = binding.itemBusan
        itemViews[indexChangwon] = binding.itemChangwon
        itemViews[indexJeju] = binding.itemJeju
    }

    /**
     * Listeners are bound first because loadLocationsFromCache triggers a click on the present
     * tab. Without them, that click would draw nothing.
     */
    fun getNationwideData(fromNetwork: Boolean) {
        bindTabClickListeners()

        if (fromNetwork) {
            // enqueue is asynchronous, so this method returns at once and the results arrive in
            // the callback.
            WeatherApiClient("https://weather-api.example/").getService().getNationwide()
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        try {
                            if (response.isSuccessful) {
                                // A successful response with a null body does nothing: it loads no
                                // cache and leaves the progress indicator showing.
                                response.body()?.let {
                                    // Only a "0000" result code is cached; any other code shows
                                    // the last stored response.
                                    if (it["resultCode"].asString == "0000") {
                                        // Stores the whole response text, which
                                        // loadLocationsFromCache reads back from under its "data"
                                        // key.
                                        WeatherDatabase.getInstance(context).insertNationwideData(it.toString())
                                        loadLocationsFromCache()
                                    } else {
                                        loadLocationsFromCache()
                                    }
                                }
                            } else {
                                // An HTTP error hides the view and the progress indicator, while a
                                // network failure falls back to the last stored response.
                                visibility = GONE
                                ((context as? WeatherBannerActivity) as? WeatherMapActivity)?.hideProgress()
                            }
                        } catch (e: Exception) {
                            // Any exception is logged here, for example a missing resultCode. The
                            // progress indicator is then hidden, but the view stays visible with
                            // no data loaded.
                            LogUtil.printStackTrace(e)
                            ((context as? WeatherBannerActivity) as? WeatherMapActivity)?.hideProgress()
                        }
                    }
                    // Loads whatever was stored earlier. With nothing stored, the view is hidden.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) { loadLocationsFromCache() }
                })
        } else {
            loadLocationsFromCache()
        }
    }

    /**
     * Expects data.locations to be an array whose entries have locationId, locationName, lat, lng,
     * isMain, and day, night and present objects, each holding sky, pty, weatherIcon and
     * temperature. Parsed entries are appended to locations.
     */
    fun loadLocationsFromCache() {
        val json = WeatherDatabase.getInstance(context).getNationwideData()
        if (json != null) {
            // The outer data and locations keys are read outside the per-element try. Each entry
            // is parsed inside its own try, so one malformed entry is logged and skipped while the
            // rest still load.
            for (element in json["data"].asJsonObject["locations"].asJsonArray) {
                try {
                    val item = element.asJsonObject
                    val location = WeatherLocation()
                    location.locationId = item["locationId"].asString
                    location.locationName = item["locationName"].asString
                    location.lat = item["lat"].asDouble
                    location.lng = item["lng"].asDouble
                    item["day"].asJsonObject.let {
                        location.daySky = it["sky"].asInt
                        location.dayPty = it["pty"].asInt
                        location.dayWeatherIcon = it["weatherIcon"].asInt
                        location.dayTemperature = it["temperature"].asFloat
                    }
                    item["night"].asJsonObject.let {
                        location.nightSky = it["sky"].asInt
                        location.nightPty = it["pty"].asInt
                        location.nightWeatherIcon = it["weatherIcon"].asInt
                        location.nightTemperature = it["temperature"].asFloat
                    }
                    item["present"].asJsonObject.let {
                        location.presentSky = it["sky"].asInt
                        location.presentPty = it["pty"].asInt
                        location.presentWeatherIcon = it["weatherIcon"].asInt
                        location.presentTemperature = it["temperature"].asFloat
                    }
                    // isMain decides which slots stay visible in compact mode.
                    location.isMain = item["isMain"].asBoolean
                    locations.add(location)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
            // If every entry failed to parse, the list is empty and the view is hidden.
            if (locations.isEmpty()) {
                visibility = GONE
            } else {
                // Runs the present tab's listener, which selects that tab and fills the slots.
                binding.tvCurrentBtn.performClick()
            }
        } else {
            visibility = GONE
        }
        ((context as? WeatherBannerActivity) as? WeatherMapActivity)?.hideProgress()
    }

    /**
     * Each listener marks its own tab selected and bold, resets the other two tabs to normal,
     * clears animations and redraws with its mode. setOnClickListener replaces any earlier
     * listener, so calling this again does not stack handlers.
     */
    fun bindTabClickListeners() {
        binding.tvCurrentBtn.setOnClickListener {
            binding.tvCurrentBtn.isSelected = true
            binding.tvCurrentBtn.setTypeface(binding.tvCurrentBtn.typeface, Typeface.BOLD)
            binding.tvDayBtn.isSelected = false
            // The normal variants are built from tvCurrentBtn's typeface with Typeface.create, so
            // only the style changes and the font family stays the same.
            binding.tvDayBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)
            binding.tvNightBtn.isSelected = false
            binding.tvNightBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)
            hideAllAnimations()
            setViewData(currentMode)
        }

        binding.tvDayBtn.setOnClickListener {
            binding.tvCurrentBtn.isSelected = false
            binding.tvCurrentBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)
            binding.tvDayBtn.isSelected = true
            binding.tvDayBtn.setTypeface(binding.tvCurrentBtn.typeface, Typeface.BOLD)
            binding.tvNightBtn.isSelected = false
            binding.tvNightBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)
            hideAllAnimations()
            setViewData(dayMode)
        }

        binding.tvNightBtn.setOnClickListener {
            binding.tvCurrentBtn.isSelected = false
            binding.tvCurrentBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)
            binding.tvDayBtn.isSelected = false
            binding.tvDayBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)
            binding.tvNightBtn.isSelected = true
            binding.tvNightBtn.setTypeface(binding.tvCurrentBtn.typeface, Typeface.BOLD)
            hideAllAnimations()
            setViewData(nightMode)
        }
    }

    /**
     * Compact layout adjustments, used when not all locations are shown.
     */
    fun applyMiniLayout() {
        // Korea map image adjustments
        findViewById<ImageView>(R.id.iv_korea_map)?.let { mapImage ->
            (mapImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                // This runs from init before the view is attached, so the changed params are used
                // on the first layout pass.
                marginStart = weatherUtil.convertDpToPx(context, 9f)
                topMargin = 0
                // "H," tells ConstraintLayout to compute the height from the width at 312:359. For
                // example, a width of 312 px gives a height of 359 px.
                dimensionRatio = "H,312:359"
                verticalBias = 0f
            }
        }

        // Each value places its guideline at that fraction of the parent's size.
        binding.guidelineMap.setGuidelinePercent(0.918f)
        binding.guidelineBtnHorizontal.setGuidelinePercent(0.05f)
        binding.guidelineBtnVertical.setGuidelinePercent(0.949f)

        (binding.llBtnContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = weatherUtil.convertDpToPx(context, 86f)
            topMargin = weatherUtil.convertDpToPx(context, 22f)
        }
        binding.llBtnContainer.minimumWidth = weatherUtil.convertDpToPx(context, 46f)

        binding.tvCurrentBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        binding.tvDayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        binding.tvNightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)

        (itemViews[indexUlleung]!!.layoutParams as ConstraintLayout.LayoutParams).apply {
            verticalBias = 0.38f
        }

        // Each item view shrinks itself after the container adjustments above.
        for (item in itemViews) {
            item?.setMiniSize()
        }
    }
}
