/*
 * Shows a nationwide weather map where 20 region item views each display a temperature and icon
 * for one of three modes: present, day or night. Server data is first stored in the
 * WeatherDBManager cache, and populateFromCache then parses it into the locations list and selects
 * the present tab by a simulated click. Each tab click restyles the tabs, stops item animations
 * and calls setViewData, which maps each location id to an item slot. getNationwideData attaches
 * the tab listeners, so it must run before a load can select a tab.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import common.WeatherApiManager
import common.WeatherDBManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.kotlin.activity.WeatherMapActivity
import databinding.WeatherNationwideBinding
import model.WeatherLocation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

/**
 * With showAll false, the constructor shrinks the layout and setViewData shows only locations
 * whose isMain is true.
 */
class NationwideWeatherView(context: Context, private val showAll: Boolean) : WeatherCommonFrameLayout(context) {
    // 현재 모드 (비교용 기준)
    private var currentModeIndex = 0

    // 서울 위치 인덱스와 주간/야간 모드 값
    private var seoulIndex = 0
    /**
     * Mode values for setViewData: 1 selects day values and 2 selects night values, while
     * currentModeIndex 0 selects present values.
     */
    private val dayModeIndex = 1
    private val nightModeIndex = 2

    // 지역순서 정보
    private val incheonIndex = 1
    /**
     * Each index is the slot in locationItemViews for one region, so with Seoul at 0 they run from
     * 0 to 19, matching the array size of 20.
     */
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

    // View 바인딩
    val binding: WeatherNationwideBinding
    /**
     * Filled by bindItemViews. setViewData and applyMiniLayout dereference slots with !!, so they
     * rely on bindItemViews having run first, which the constructor ensures.
     */
    private val locationItemViews = arrayOfNulls<NationwideWeatherItemView>(20)

    /**
     * populateFromCache appends to this list and setViewData reads it.
     */
    private var locations = ArrayList<WeatherLocation>()

    /**
     * bindItemViews must come before applyMiniLayout, because the mini layout reads the Ulleung
     * slot and resizes every bound item.
     */
    init {
        binding = WeatherNationwideBinding.inflate(LayoutInflater.from(context))
        bindItemViews()

        if (!showAll) {
            applyMiniLayout()
        }
    }

    fun bindItemViews() {
        // Clearing children first keeps a second call from adding the binding root twice. Adding
        // the root also lets findViewById in applyMiniLayout reach the inflated map image.
        removeAllViews()
        addView(binding.root)

        locationItemViews[seoulIndex] = binding.itemSeoul
        locationItemViews[incheonIndex] = binding.itemIncheon
        locationItemViews[suwonIndex] = binding.itemSuwon
        locationItemViews[chuncheonIndex] = binding.itemChuncheon
        locationItemViews[gangneungIndex] = binding.itemGangneung
        locationItemViews[cheongjuIndex] = binding.itemCheongju
        locationItemViews[ulleungIndex] = binding.itemUlleung
        locationItemViews[daejeonIndex] = binding.itemDaejeon
        locationItemViews[hongseongIndex] = binding.itemHongseong
        locationItemViews[andongIndex] = binding.itemAndong
        locationItemViews[daeguIndex] = binding.itemDaegu
        locationItemViews[pohangIndex] = binding.itemPohang
        locationItemViews[jeonjuIndex] = binding.itemJeonju
        locationItemViews[gwangjuIndex] = binding.itemGwangju
        locationItemViews[mokpoIndex] = binding.itemMokpo
        locationItemViews[yeosuIndex] = binding.itemYeosu
        locationItemViews[ulsanIndex] = binding.itemUlsan
        locationItemViews[busanIndex] = binding.itemBusan
        locationItemViews[changwonIndex] = binding.itemChangwon
        locationItemViews[jejuIndex] = binding.itemJeju
    }

    // ================== 2. 데이터 로드 ==================

    // 전국 날씨 데이터를 가져옴 (서버 또는 DB 캐시)
    fun getNationwideData(fromServer: Boolean) {
        // Listeners are set before any load so that the performClick in populateFromCache finds a
        // handler for the present tab.
        setupTabListeners()

        if (fromServer) {
            val manager = WeatherApiManager("https://weather.example/")
            val call = manager.service.nationwide

            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        if (response.isSuccessful) {
                            val resultObject: JsonObject? = response.body()
                            // Only a body whose resultCode is "0000" is cached and shown. Any
                            // other code leaves the view visible and only hides the progress
                            // indicator, and a missing resultCode throws into the catch below.
                            if (resultObject != null && resultObject["resultCode"].asString == "0000") {
                                // The data is stored as JSON text and then read back through the
                                // cache, so server and cache loads share one parsing path.
                                WeatherDBManager.getInstance(context).insertNationwideData(resultObject.toString())
                                populateFromCache()
                            } else {
                                (context as? WeatherMapActivity)?.hideProgress()
                            }
                        } else {
                            // An HTTP error status hides the whole view, unlike a result code
                            // other than "0000".
                            visibility = GONE
                            (context as? WeatherMapActivity)?.hideProgress()
                        }
                    } catch (e: Exception) {
                        // Any parse or cache failure is logged and the progress indicator is
                        // hidden, leaving visibility unchanged.
                        LogUtil.printStackTrace(e)
                        (context as? WeatherMapActivity)?.hideProgress()
                    }
                }

                // On network failure the view is hidden, as on an HTTP error, and the progress
                // indicator in WeatherMapActivity is hidden.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    visibility = GONE
                    (context as? WeatherMapActivity)?.hideProgress()
                }
            })
        } else {
            populateFromCache()
        }
    }

    // DB 캐시에서 데이터 로드
    fun populateFromCache() {
        // A null cache falls through to the run block below, which hides the view.
        val cachedData = WeatherDBManager.getInstance(context).nationwideData

        (cachedData?.let { it["data"].asJsonObject["locations"].asJsonArray }?.also { array ->
            for (item in array) {
                // Each entry is parsed on its own. A missing field or wrong type throws, that
                // entry is logged and skipped, and the rest are still added.
                try {
                    val json = item.asJsonObject
                    val location = WeatherLocation()
                    location.locationId = json["locationId"].asString
                    location.locationName = json["locationName"].asString
                    location.lat = json["lat"].asDouble
                    location.lng = json["lng"].asDouble

                    // The day, night and present blocks hold the same four fields, one set per tab
                    // mode.
                    json["day"].asJsonObject.also { day ->
                        location.daySky = day["sky"].asInt
                        location.dayPty = day["pty"].asInt
                        location.dayWeatherIcon = day["weatherIcon"].asInt
                        location.dayTemperature = day["temperature"].asFloat
                    }

                    json["night"].asJsonObject.also { night ->
                        location.nightSky = night["sky"].asInt
                        location.nightPty = night["pty"].asInt
                        location.nightWeatherIcon = night["weatherIcon"].asInt
                        location.nightTemperature = night["temperature"].asFloat
                    }

                    json["present"].asJsonObject.also { present ->
                        location.presentSky = present["sky"].asInt
                        location.presentPty = present["pty"].asInt
                        location.presentWeatherIcon = present["weatherIcon"].asInt
                        location.presentTemperature = present["temperature"].asFloat
                    }
                    location.isMain = json["isMain"].asBoolean
                    locations.add(location)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }?.apply {
            // With at least one location, clicking the present tab runs onCurrentTabClick, which
            // renders mode 0. With no locations, the view is hidden.
            if (locations.isEmpty()) visibility = GONE
            else binding.tvCurrentBtn.performClick()
        } ?: kotlin.run { visibility = GONE })

        (context as? WeatherMapActivity)?.hideProgress()
    }

    // ================== 3. 뷰 데이터 설정 ==================

    // 현재/주간/야간 탭에 따라 각 지역의 날씨 데이터를 표시
    private fun setViewData(mode: Int) {
        // For each location, the mode picks which of the three value sets is shown. An unknown
        // mode draws 0 degrees and icon 0.
        locations?.forEach { location ->
            val locationName = location.locationName
            val temperature: Int
            val skyIcon: Int

            when (mode) {
                currentModeIndex -> {
                    // toInt truncates the converted temperature toward zero, so 23.7 becomes 23
                    // and -1.5 becomes -1.
                    temperature = weatherUtil.convertWeatherUnit(context, 0, location.presentTemperature).toInt()
                    skyIcon = location.presentWeatherIcon
                }

                dayModeIndex -> {
                    temperature = weatherUtil.convertWeatherUnit(context, 0, location.dayTemperature).toInt()
                    skyIcon = location.dayWeatherIcon
                }

                nightModeIndex -> {
                    temperature = weatherUtil.convertWeatherUnit(context, 0, location.nightTemperature).toInt()
                    skyIcon = location.nightWeatherIcon
                }

                else -> {
                    temperature = 0
                    skyIcon = 0
                }
            }

            val locationId = location.locationId
            // The locationId is matched against the Korean region names. An id outside the list
            // falls back to the Seoul slot and overwrites Seoul's item.
            val viewIndex = when (locationId) {
                "서울" -> seoulIndex
                "인천" -> incheonIndex
                "수원" -> suwonIndex
                "춘천" -> chuncheonIndex
                "강릉" -> gangneungIndex
                "청주" -> cheongjuIndex
                "울릉" -> ulleungIndex
                "대전" -> daejeonIndex
                "홍성" -> hongseongIndex
                "안동" -> andongIndex
                "대구" -> daeguIndex
                "포항" -> pohangIndex
                "전주" -> jeonjuIndex
                "광주" -> gwangjuIndex
                "목포" -> mokpoIndex
                "여수" -> yeosuIndex
                "울산" -> ulsanIndex
                "부산" -> busanIndex
                "창원" -> changwonIndex
                "제주" -> jejuIndex
                else -> seoulIndex
            }

            // Every slot is non-null after bindItemViews, so the !! holds for each index returned
            // above.
            locationItemViews[viewIndex]!!.also { item ->
                item.apply {
                    name = locationName
                    this.temperature = temperature
                    weatherIcon = skyIcon
                }
                // In mini mode, non-main items become INVISIBLE rather than GONE, so they keep
                // their place in the constraint layout.
                if (showAll || location.isMain) {
                    item.showAnimation()
                } else {
                    item.visibility = INVISIBLE
                }
            }
        }
    }

    fun hideAllItemAnimations() {
        // Null slots are skipped. This runs before each setViewData call, so items replay
        // showAnimation on every tab change.
        locationItemViews.filterNotNull().forEach { it.hideAnimation() }
    }

    // 현재/주간/야간 탭 클릭 리스너
    fun setupTabListeners() {
        // Each listener passes this view and its binding to the handler for its tab.
        binding.tvCurrentBtn.setOnClickListener { onCurrentTabClick(binding, this) }
        binding.tvDayBtn.setOnClickListener { onDayTabClick(binding, this) }
        binding.tvNightBtn.setOnClickListener { onNightTabClick(binding, this) }
    }

    /**
     * The three tab handlers differ only in which button is selected and bold and which mode they
     * render. Exactly one button ends up selected.
     */
    private fun onCurrentTabClick(binding: WeatherNationwideBinding, nationwideView: NationwideWeatherView) {
        binding.tvCurrentBtn.isSelected = true
        binding.tvCurrentBtn.setTypeface(Typeface.DEFAULT, Typeface.BOLD)

        binding.tvDayBtn.isSelected = false
        binding.tvDayBtn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        binding.tvNightBtn.isSelected = false
        binding.tvNightBtn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        nationwideView.hideAllItemAnimations()
        nationwideView.setViewData(nationwideView.currentModeIndex)
    }

    private fun onDayTabClick(binding: WeatherNationwideBinding, nationwideView: NationwideWeatherView) {
        binding.tvCurrentBtn.isSelected = false
        binding.tvCurrentBtn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        binding.tvDayBtn.isSelected = true
        binding.tvDayBtn.setTypeface(Typeface.DEFAULT, Typeface.BOLD)

        binding.tvNightBtn.isSelected = false
        binding.tvNightBtn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        nationwideView.hideAllItemAnimations()
        nationwideView.setViewData(nationwideView.dayModeIndex)
    }

    private fun onNightTabClick(binding: WeatherNationwideBinding, nationwideView: NationwideWeatherView) {
        binding.tvCurrentBtn.isSelected = false
        binding.tvCurrentBtn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        binding.tvDayBtn.isSelected = false
        binding.tvDayBtn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)

        binding.tvNightBtn.isSelected = true
        binding.tvNightBtn.setTypeface(Typeface.DEFAULT, Typeface.BOLD)

        nationwideView.hideAllItemAnimations()
        nationwideView.setViewData(nationwideView.nightModeIndex)
    }

    fun applyMiniLayout() {
        // The lookup works because bindItemViews added binding.root as a child. If the image is
        // absent, the block is skipped.
        findViewById<ImageView>(R.id.iv_korea_map)?.also { ivKoreaMap ->
            (ivKoreaMap.layoutParams as ConstraintLayout.LayoutParams).also { params ->
                params.marginStart = weatherUtil.convertDpToPx(context, 9f)
                params.topMargin = 0
                // With the H prefix, the height is derived from the width at 312:359, so a width
                // of 624 px gives a height of 718 px.
                params.dimensionRatio = "H,312:359"
                params.verticalBias = 0f
            }
        }

        binding.apply {
            // Guideline percentages are fractions of the parent's size along the guideline's axis,
            // so 0.918 places the map guideline at 91.8 percent.
            guidelineMap.setGuidelinePercent(0.918f)
            guidelineBtnHorizontal.setGuidelinePercent(0.05f)
            guidelineBtnVertical.setGuidelinePercent(0.949f)

            (llBtnContainer.layoutParams as ConstraintLayout.LayoutParams).also { params ->
                params.height = weatherUtil.convertDpToPx(context, 86f)
                params.topMargin = weatherUtil.convertDpToPx(context, 22f)
            }
            llBtnContainer.minimumWidth = weatherUtil.convertDpToPx(context, 46f)
            tvCurrentBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            tvDayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            tvNightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }

        (locationItemViews[ulleungIndex]!!.layoutParams as ConstraintLayout.LayoutParams).also { params ->
            params.verticalBias = 0.38f
        }

        // Every bound item gets its compact size, and null slots are skipped.
        for (item in locationItemViews) {
            item?.setMiniSize()
        }
    }
}
