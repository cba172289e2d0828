/*
 * Shows a map of twenty Korean city slots, each with a temperature and weather icon for one of
 * three tabs: current, day or night. getNationwideData sets up the tab listeners. It then either
 * fetches from WeatherApiClient and stores the JSON through WeatherDbHelper, or goes straight to
 * the stored copy. In both cases loadCachedData parses the stored JSON into the locations list and
 * clicks the current tab. Each tab handler restyles the three buttons, stops item animations and
 * calls setViewData, which maps each location id to its slot in itemViews.
 */
package weather.detail

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.LocationWeather
import app.weather.WeatherApiClient
import app.weather.WeatherDbHelper
import app.weather.binding.NationwideWeatherBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.view.NationwideWeatherItemView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * widgetMode decides two things: whether adjustMapLayout runs at construction, and whether
 * non-main locations are hidden in setViewData.
 */
class NationwideWeatherView(context: Context, private val widgetMode: Boolean) : TypefaceFrameLayout(context) {

    /**
     * Slot 0 of itemViews, and also the fallback slot for any location id not matched in
     * setViewData.
     */
    private val seoulIndex = 0

    /**
     * Tab codes passed to setViewData. They are a separate numbering from the city slot indices,
     * so currentIndex and seoulIndex both being 0 links nothing.
     */
    private val currentIndex = 0
    private val dayIndex = 1
    private val nightIndex = 2

    // 지역별 인덱스
    private val incheonIndex = 1
    private val suwonIndex = 2
    private val chuncheonIndex = 3
    private val gangneungIndex = 4
    private val cheongjuIndex = 5
    private val ulleungIndex = 6
    private val daejeonIndex = 7
    private val hongseongIndex = 8
    private val andongIndex = 9
    private val daeguIndex = 10
    private val pohangIndex = 11
    private val jeonjuIndex = 12
    private val gwangjuIndex = 13
    private val mokpoIndex = 14
    private val yeosuIndex = 15
    private val ulsanIndex = 16
    private val busanIndex = 17
    private val changwonIndex = 18
    private val jejuIndex = 19

    /**
     * One slot per city index from 0 to 19. bindItemViews fills every slot from the binding, and
     * adjustMapLayout dereferences the Ulleung slot, so bindItemViews must run first.
     */
    private val itemViews = arrayOfNulls<NationwideWeatherItemView?>(20)

    /**
     * Filled only by loadCachedData and read by setViewData. Entries that failed to parse are
     * absent, so their slots keep whatever the layout already showed.
     */
    private var locations = ArrayList<LocationWeather>()

    /**
     * Inflated without a parent; bindItemViews attaches its root to this layout.
     */
    val binding = NationwideWeatherBinding.inflate(LayoutInflater.from(context))

    init {
        // Must come before adjustMapLayout, which finds the map in this view's hierarchy and
        // dereferences itemViews[ulleungIndex]. Both exist only once the binding root is added and
        // the slots are filled.
        bindItemViews()

        if (!widgetMode) {
            adjustMapLayout()
        }
    }

    /**
     * Makes the current button the only selected, bold one, then redraws every slot from present
     * values. The day and night buttons get a normal-weight typeface derived from the current
     * button's typeface, so all three keep one family. Reached from setTabListeners and, through
     * performClick, from loadCachedData.
     */
    private fun onCurrentTabClick(binding: NationwideWeatherBinding, view: NationwideWeatherView, view2: View) {
        binding.tvCurrentBtn.isSelected = true
        binding.tvCurrentBtn.setTypeface(binding.tvCurrentBtn.typeface, Typeface.BOLD)

        binding.tvDayBtn.isSelected = false
        binding.tvDayBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)

        binding.tvNightBtn.isSelected = false
        binding.tvNightBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)

        view.hideAllAnimations()
        view.setViewData(view.currentIndex)
    }

    /**
     * Same pattern as onCurrentTabClick with the day button selected. The bold typeface is taken
     * from the current button just after it was set to normal, so the day button stays in the same
     * family.
     */
    private fun onDayTabClick(binding: NationwideWeatherBinding, view: NationwideWeatherView, view2: View) {
        binding.tvCurrentBtn.isSelected = false
        binding.tvCurrentBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)

        binding.tvDayBtn.isSelected = true
        binding.tvDayBtn.setTypeface(binding.tvCurrentBtn.typeface, Typeface.BOLD)

        binding.tvNightBtn.isSelected = false
        binding.tvNightBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)

        view.hideAllAnimations()
        view.setViewData(view.dayIndex)
    }

    /**
     * Mirror of onDayTabClick for the night button and night values.
     */
    private fun onNightTabClick(binding: NationwideWeatherBinding, view: NationwideWeatherView, view2: View) {
        binding.tvCurrentBtn.isSelected = false
        binding.tvCurrentBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)

        binding.tvDayBtn.isSelected = false
        binding.tvDayBtn.setTypeface(Typeface.create(binding.tvCurrentBtn.typeface, Typeface.NORMAL), Typeface.NORMAL)

        binding.tvNightBtn.isSelected = true
        binding.tvNightBtn.setTypeface(binding.tvCurrentBtn.typeface, Typeface.BOLD)

        view.hideAllAnimations()
        view.setViewData(view.nightIndex)
    }

    /**
     * Walks locations in order and writes the name, converted temperature and icon into the slot
     * for each location id. A tab value other than the three codes leaves temperature and icon at
     * 0. Unknown ids share slot 0, so a later unknown entry overwrites what Seoul showed; the last
     * write wins.
     */
    private fun setViewData(tab: Int) {
        for (idx in locations.indices) {
            val location = locations[idx]
            val locationName: String? = location.locationName

            var temperature = 0
            var weatherIcon = 0

            // Each branch reads the matching float temperature and icon from the location. Every
            // branch passes 0 as the second argument of convertWeatherUnit.
            if (tab == currentIndex) {
                temperature = weatherUtil.convertWeatherUnit(
                    context,
                    0,
                    location.presentTemperature
                ).toInt()
                weatherIcon = location.presentWeatherIcon
            } else if (tab == dayIndex) {
                temperature = weatherUtil.convertWeatherUnit(
                    context,
                    0,
                    location.dayTemperature
                ).toInt()
                weatherIcon = location.dayWeatherIcon
            } else if (tab == nightIndex) {
                temperature = weatherUtil.convertWeatherUnit(
                    context,
                    0,
                    location.nightTemperature
                ).toInt()
                weatherIcon = location.nightWeatherIcon
            }

            // Unknown location ids fall back to the Seoul slot
            var itemIdx = seoulIndex
            when (location.locationId) {
                "서울" -> itemIdx = seoulIndex
                "강릉" -> itemIdx = gangneungIndex
                "대전" -> itemIdx = daejeonIndex
                "대구" -> itemIdx = daeguIndex
                "광주" -> itemIdx = gwangjuIndex
                "전주" -> itemIdx = jeonjuIndex
                "부산" -> itemIdx = busanIndex
                "인천" -> itemIdx = incheonIndex
                "수원" -> itemIdx = suwonIndex
                "춘천" -> itemIdx = chuncheonIndex
                "청주" -> itemIdx = cheongjuIndex
                "울릉" -> itemIdx = ulleungIndex
                "홍성" -> itemIdx = hongseongIndex
                "안동" -> itemIdx = andongIndex
                "포항" -> itemIdx = pohangIndex
                "목포" -> itemIdx = mokpoIndex
                "여수" -> itemIdx = yeosuIndex
                "울산" -> itemIdx = ulsanIndex
                "창원" -> itemIdx = changwonIndex
                "제주" -> itemIdx = jejuIndex
            }

            // A location with a null name leaves its slot untouched, including its visibility and
            // animation.
            if (locationName != null) {
                itemViews[itemIdx]?.setName(locationName)
                itemViews[itemIdx]?.setTemperature(temperature)
                itemViews[itemIdx]?.setWeatherIcon(weatherIcon)

                // Outside widget mode, only main locations are shown and animated. The rest are
                // set INVISIBLE, which, unlike GONE, keeps their space in the layout. In widget
                // mode every named location animates.
                if (!widgetMode && !location.isMain) {
                    itemViews[itemIdx]?.visibility = View.INVISIBLE
                } else {
                    itemViews[itemIdx]?.showAnimation()
                }
            }
        }
    }

    /**
     * Each tab handler calls this before setViewData, so the previous tab's animations stop before
     * the new ones start. Empty slots are skipped.
     */
    fun hideAllAnimations() {
        for (view in itemViews) {
            view?.hideAnimation()
        }
    }

    /**
     * Calling removeAllViews first makes a second call replace the binding root rather than add it
     * twice. The slots are then pointed again at the same binding's item views.
     */
    fun bindItemViews() {
        removeAllViews()
        addView(binding.root)

        itemViews[seoulIndex] = binding.itemSeoul
        itemViews[incheonIndex] = binding.itemIncheon
        itemViews[suwonIndex] = binding.itemSuwon
        itemViews[chuncheonIndex] = binding.itemChuncheon
        itemViews[gangneungIndex] = binding.itemGangneung
        itemViews[cheongjuIndex] = binding.itemCheongju
        itemViews[ulleungIndex] = binding.itemUlleung
        itemViews[daejeonIndex] = binding.itemDaejeon
        itemViews[hongseongIndex] = binding.itemHongseong
        itemViews[andongIndex] = binding.itemAndong
        itemViews[daeguIndex] = binding.itemDaegu
        itemViews[pohangIndex] = binding.itemPohang
        itemViews[jeonjuIndex] = binding.itemJeonju
        itemViews[gwangjuIndex] = binding.itemGwangju
        itemViews[mokpoIndex] = binding.itemMokpo
        itemViews[yeosuIndex] = binding.itemYeosu
        itemViews[ulsanIndex] = binding.itemUlsan
        itemViews[busanIndex] = binding.itemBusan
        itemViews[changwonIndex] = binding.itemChangwon
        itemViews[jejuIndex] = binding.itemJeju
    }

    /**
     * isInternetOk chooses between a network fetch and the stored copy. Listeners are set first
     * because every path that draws data goes through loadCachedData, which selects the current
     * tab with performClick. Without listeners that click would do nothing and no data would be
     * drawn.
     */
    fun getNationwideData(isInternetOk: Boolean) {
        setTabListeners()

        if (isInternetOk) {
            val apiClient = WeatherApiClient()
            apiClient.service.getNationwide().enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        // A body with resultCode 0000 is stored and then loaded. Any other code
                        // only loads the previous store. A null body on a successful response
                        // takes no action.
                        if (response.isSuccessful()) {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                // Only resultCode "0000" is cached and rendered; any other code
                                // shows the last stored response. A missing resultCode throws, and the
                                // catch below logs it and hides the progress indicator.
                                if ("0000" == responseBody["resultCode"].asString) {
                                    // Stores the raw JSON text, so loadCachedData reads the same
                                    // path whether the data came from the network just now or from
                                    // an earlier run.
                                    WeatherDbHelper.getInstance(context).insertNationwideData(responseBody.toString())
                                    loadCachedData()
                                } else {
                                    loadCachedData()
                                }
                            }
                        } else {
                            // An HTTP error hides the whole view and the progress indicator,
                            // while a network failure (onFailure) falls back to the last
                            // stored response.
                            visibility = GONE
                            (context as? WeatherMapActivity)?.hideProgress()
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                        (context as? WeatherMapActivity)?.hideProgress()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A transport failure uses whatever was stored before; if nothing was stored,
                    // loadCachedData hides the view.
                    loadCachedData()
                }
            })
        } else {
            loadCachedData()
        }
    }

    /**
     * Parses stored JSON shaped as data.locations[]. Each entry holds locationId, locationName,
     * lat, lng and isMain, plus day, night and present objects, each with sky, pty, weatherIcon
     * and temperature. Finishes by hiding the progress indicator when the context is a
     * WeatherMapActivity.
     */
    fun loadCachedData() {
        val json: JsonObject? = WeatherDbHelper.getInstance(context).getNationwideData()
        if (json != null) {
            val locationsArray = json["data"].asJsonObject["locations"].asJsonArray
            for (locationElement in locationsArray) {
                // Each entry is parsed inside its own try, so a malformed entry is logged and
                // skipped while the rest are kept. For example, 20 entries where one lacks night
                // yield 19 locations.
                try {
                    val locationObj = locationElement.asJsonObject
                    val location = LocationWeather()
                    location.locationId = locationObj["locationId"].asString
                    location.locationName = locationObj["locationName"].asString
                    location.lat = locationObj["lat"].asDouble
                    location.lng = locationObj["lng"].asDouble

                    val dayObj = locationObj["day"].asJsonObject
                    location.daySky = dayObj["sky"].asInt
                    location.dayPty = dayObj["pty"].asInt
                    location.dayWeatherIcon = dayObj["weatherIcon"].asInt
                    location.dayTemperature = dayObj["temperature"].asFloat

                    val nightObj = locationObj["night"].asJsonObject
                    location.nightSky = nightObj["sky"].asInt
                    location.nightPty = nightObj["pty"].asInt
                    location.nightWeatherIcon = nightObj["weatherIcon"].asInt
                    location.nightTemperature = nightObj["temperature"].asFloat

                    val presentObj = locationObj["present"].asJsonObject
                    location.presentSky = presentObj["sky"].asInt
                    location.presentPty = presentObj["pty"].asInt
                    location.presentWeatherIcon = presentObj["weatherIcon"].asInt
                    location.presentTemperature = presentObj["temperature"].asFloat

                    location.isMain = locationObj["isMain"].asBoolean

                    locations.add(location)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            // The view is hidden when nothing is stored or no entry parsed. Otherwise clicking the
            // current button selects that tab and draws it through onCurrentTabClick.
            if (locations.isEmpty()) {
                visibility = GONE
            } else {
                binding.tvCurrentBtn.performClick()
            }
        } else {
            visibility = GONE
        }

        (context as? WeatherMapActivity)?.hideProgress()
    }

    /**
     * Each listener passes this view and its binding to its handler, along with the clicked View.
     */
    fun setTabListeners() {
        binding.tvCurrentBtn.setOnClickListener { view: View ->
            this@NationwideWeatherView.onCurrentTabClick(
                this@NationwideWeatherView.binding, this@NationwideWeatherView, view
            )
        }
        binding.tvDayBtn.setOnClickListener { view: View ->
            this@NationwideWeatherView.onDayTabClick(
                this@NationwideWeatherView.binding, this@NationwideWeatherView, view
            )
        }
        binding.tvNightBtn.setOnClickListener { view: View ->
            this@NationwideWeatherView.onNightTabClick(
                this@NationwideWeatherView.binding, this@NationwideWeatherView, view
            )
        }
    }

    /**
     * Runs from init, outside widget mode only. Repositions the map and the button column, shrinks
     * the button text to 13sp, and calls setMiniSize on every filled slot.
     */
    fun adjustMapLayout() {
        val weatherMapView = this.findViewById<View?>(R.id.iv_korea_map) as ImageView?
        if (weatherMapView != null) {
            val layoutParams = weatherMapView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginStart = weatherUtil.convertDpToPx(context, 9f)
            layoutParams.topMargin = 0
            // In ConstraintLayout's ratio syntax, H means the height is derived from the width at
            // width:height 312:359. A map 312 px wide therefore becomes 359 px tall. verticalBias
            // 0 pins the map to the top of its constraints.
            layoutParams.dimensionRatio = "H,312:359"
            layoutParams.verticalBias = 0.0f
        }


        // Guideline percents are fractions of the parent. The map guideline sits at 91.8%, and the
        // two button guidelines at 5% and 94.9%.
        binding.guidelineMap.setGuidelinePercent(0.918f)
        binding.guidelineBtnHorizontal.setGuidelinePercent(0.05f)
        binding.guidelineBtnVertical.setGuidelinePercent(0.949f)

        val params = binding.llBtnContainer.layoutParams as ConstraintLayout.LayoutParams
        // Dp values are converted to pixels for the current screen density before being applied:
        // 86dp of height, 22dp of top margin, and a 46dp minimum width below.
        params.height = weatherUtil.convertDpToPx(context, 86f)
        params.topMargin = weatherUtil.convertDpToPx(context, 22f)

        binding.llBtnContainer.minimumWidth = weatherUtil.convertDpToPx(context, 46f)

        binding.tvCurrentBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        binding.tvDayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        binding.tvNightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)

        // Only the Ulleung item gets a new vertical bias: 0.38 places it 38% of the way from its
        // top constraint toward its bottom one.
        val ulleungParams = itemViews[ulleungIndex]!!.layoutParams as ConstraintLayout.LayoutParams
        ulleungParams.verticalBias = 0.38f

        for (view in itemViews) {
            view?.setMiniSize()
        }
    }
}
