/*
 * Shows a screen that fetches hourly clothing forecasts for a stored place, builds a row of tabs
 * and a ViewPager2 page for each forecast entry, and lists eleven temperature bands with suggested
 * clothes. The band that holds the selected entry's temperature is highlighted. Data flows from
 * loadClothingData into clothingList, then into setupPager and the tab views. Each page change
 * runs selectTab, which sets temperature and redraws the band list through refreshClothingItems.
 * temperature starts at -100, so a list drawn by hideProgress before any page is selected has no
 * highlight. When the app is not the full version, a top banner loads at creation and a bottom
 * banner loads once the band list scrolls into view.
 */
package com.valdavia.weatherlibrary.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.ClothingItem
import com.valdavia.weatherlibrary.view.ObservableScrollView

import app.model.ClothingInfoItem

import app.weather.AnalyticsLogger
import app.weather.ColorResolver
import app.weather.WeatherApiClient

import app.weather.binding.ClothingActivityBinding
import app.weather.binding.ClothingInfoItemBinding
import app.weather.binding.ClothingTabViewBinding
import app.weather.binding.DottedLineViewBinding

import place.search.ui.WeatherPagerAdapter2 as ClothingPagerAdapter

import app.weather.listener.ScrollChangeListener

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mWeatherUtil, mWeatherDBManager, isFullVersion, customTypeface, isShowProgress and the progress
 * methods are not declared in this class, so they come from WeatherBannerActivity.
 */
class ClothingByTempActivity : WeatherBannerActivity() {

    /**
     * Assigned in setupViews during onCreate. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ClothingActivityBinding

    /**
     * Read once in setupViews. It picks the unit sent in the request, the band labels in
     * createClothingRange, and the range table in getCurrentRangeIndex.
     */
    private var fahrenheit: Boolean = false
    /**
     * Latch so SCROLL_TO_CLOTHING_BOTTOM is logged once per arrival at the bottom. It resets when
     * the user scrolls back above that point.
     */
    private var mAtClothingBottom = false
    /**
     * One-way latch, so the bottom banner is requested at most once per activity instance.
     */
    private var mWideBottomAdShown = false
    /**
     * Fallback key for when the intent has no "placeKey" extra. setupViews overwrites it from the
     * extras.
     */
    private var placeKey: String = "curPlaceKey"
    /**
     * Replaced wholesale by each successful response. Its indices match the tab tags, tabViews
     * positions and pager positions.
     */
    private var clothingList: ArrayList<ClothingItem.Data.Clothing> = arrayListOf()
    /**
     * Tab TextViews in the order they were added, so a position here equals the tab's tag and its
     * pager position.
     */
    private var tabViews: ArrayList<TextView> = arrayListOf()

    /**
     * -100 is a sentinel meaning no tab has been selected yet. createClothingRange checks for it
     * before highlighting a band.
     */
    private var temperature: Int = -100

    //region 화면 실행용 클래스메소드

    companion object {
        /**
         * 옷차림을 보여주는 화면을 실행
         *
         * @param context 컨텍스트
         * @param color 색상
         * @param placeKey 지역 키
         */
        fun startActivity(context: Context, color: Int, placeKey: String) {
            LogUtil.e(
                "WeatherLibrary",
                "ClothingByTempActivity >> startActivity"
            )
            // SINGLE_TOP reuses an instance already at the top of the task. This class reads the
            // extras only in setupViews during onCreate.
            var intent = Intent(context, ClothingByTempActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The keys "bgColor" and "placeKey" must match the reads in setupViews.
            intent.putExtra("bgColor", color)
            intent.putExtra("placeKey", placeKey)
            context.startActivity(intent)
        }
    }

    //end region

    //region 라이프 사이클

    /**
     * onCreate
     *
     * @param savedInstanceState 저장된 인스턴스
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    /**
     * onBackPressed
     *
     */
    override fun onBackPressed() {
        // While the progress overlay is up, the first back press only dismisses it, which also
        // reveals the content through the hideProgress override. A later press leaves the screen.
        if (isShowProgress) {
            hideProgress()
        } else {
            super.onBackPressed()
        }
    }

    //end region

    //region 초기 설정

    /**
     * 화면 뷰 설정
     *
     */
    private fun setupViews() {
        // Status bar and theme are set before inflation, so the inflated views pick up the theme.
        updateStatusBarColor(false)
        applyTheme(
            "WeatherTheme.LightMode",
            "WeatherTheme.DarkMode"
        )
        // Inflation must come first, because every later step reads binding.
        binding = ClothingActivityBinding.inflate(layoutInflater)

        // The root goes to the base class to be attached, so setContentView is not called here.
        attachViewWithAds(binding.root, false)
        showProgress(1000L)
        // Must run before loadClothingData, because the request body and the band tables depend on
        // it.
        fahrenheit = mWeatherUtil.isFahrenheit(this)

        // Without extras, the default background and the "curPlaceKey" fallback stay in place.
        intent.extras?.let {
            // getInt returns 0 when the key is missing, and 0 as a color is fully transparent.
            var bgColor: Int = it.getInt("bgColor")
            binding.root.setBackgroundColor(bgColor)
            placeKey = it.getString("placeKey", "curPlaceKey")
        }
        setupWideAd()
        loadClothingData()

        binding.ivBackBtn.setOnClickListener(this@ClothingByTempActivity::onCloseClick)
        //Observable 뷰의 스크롤 리스너 설정
        binding.scrollView.setOnScrollViewListener(object : ScrollChangeListener {
            override fun onScrollChanged(
                scrollView: ObservableScrollView,
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int
            ) {
                // Compares the vertical scroll offset with the view's bottom edge in its parent's
                // coordinates.
                if (y >= scrollView.bottom) {
                    if (!mAtClothingBottom) {
                        mAtClothingBottom = true
                        AnalyticsLogger(this@ClothingByTempActivity).writeLog(
                            "SCROLL_TO_CLOTHING_BOTTOM",
                            null
                        )
                    }
                } else {
                    mAtClothingBottom = false
                }

                // 비광 활성화시에만 광고 표시.
                if (!isFullVersion && !mWideBottomAdShown) {
                    // A null result is treated like false, so the request is retried on later
                    // scroll events until the check returns true.
                    scrollView.isViewVisibleTop(binding.llClothingItemContainer)?.let {
                        if (it) {
                            mWideBottomAdShown = true
                            setupWideBottomAd()
                        }
                    }
                }
            }
        })

    }

    //endregion

    //region API 연동

    /**
     * 옷차림 데이터 받아오기
     *
     */
    private fun loadClothingData() {
        // When no place is stored under placeKey, no request is made and the tabs stay empty.
        val place = mWeatherDBManager.getPlaceData(placeKey)
        place?.let {
            // The body carries the app key, coordinates, device language and country, the unit
            // ("F" or "C") and the fixed os value "AOS".
            var requestBody = JsonObject()
            requestBody.addProperty(
                "appKey",
                ConfigManager.getInstance(applicationContext).getAppKey()
            )
            requestBody.addProperty("lat", it.latitude)
            requestBody.addProperty("lng", it.longitude)
            requestBody.addProperty(
                "langCode",
                Locale.getDefault().language
            )
            requestBody.addProperty(
                "countryCode",
                Locale.getDefault().country
            )
            requestBody.addProperty(
                "temperatureUnitType",
                if (fahrenheit) "F" else "C"
            )
            requestBody.addProperty(
                "os",
                "AOS"
            )

            // The call is asynchronous. Retrofit on Android delivers these callbacks on the main
            // thread, which the view work below relies on.
            WeatherApiClient.getInstance().service.getClothing(requestBody)
                .enqueue(object : Callback<ClothingItem> {
                    override fun onResponse(
                        call: Call<ClothingItem>,
                        response: Response<ClothingItem>
                    ) {
                        // Exceptions from building views are logged rather than crashing the
                        // screen, but tabs already added stay in place.
                        try {
                            if (response.isSuccessful) {
                                response.body()?.run {
                                    // Any other resultCode, or a null body, is silently ignored
                                    // and leaves the previous state.
                                    if (resultCode == "0000") {

                                        // Clears the old tabs before rebuilding them from the new
                                        // list.
                                        binding.llTabContainer.removeAllViews()

                                        clothingList = (data.clothing)

                                        // The adapter is installed before the tabs exist. Tab
                                        // styling happens later, when a page is selected.
                                        setupPager()

                                        //tab 생성
                                        clothingList.forEachIndexed { index, clothing ->
                                            var binding: ClothingTabViewBinding =
                                                ClothingTabViewBinding.inflate(
                                                    layoutInflater,
                                                    this@ClothingByTempActivity.binding.llTabContainer,
                                                    false
                                                )
                                            // Only the first tab gets a 20dp left margin and only
                                            // the last gets a 20dp right margin. A one-item list
                                            // takes just the first branch.
                                            try {
                                                if (index == 0) { // 첫번째 아이템일때는 왼쪽 margin을 추가해줌.
                                                    // Inflating with the container as parent gives the
                                                    // root LinearLayout params. A failed cast is caught
                                                    // and the default margins are kept.
                                                    var params: LinearLayout.LayoutParams =
                                                        binding.root.layoutParams as LinearLayout.LayoutParams
                                                    params.setMargins(
                                                        mWeatherUtil.convertDpToPx(
                                                            this@ClothingByTempActivity,
                                                            20.0f
                                                        ), 0, 0, 0
                                                    )
                                                    binding.root.layoutParams = params
                                                } else if (index == clothingList.size - 1) { // 마지막 아이템일때는 오른쪽 margin을 추가해줌.
                                                    var params: LinearLayout.LayoutParams =
                                                        binding.root.layoutParams as LinearLayout.LayoutParams
                                                    params.setMargins(
                                                        0,
                                                        0,
                                                        mWeatherUtil.convertDpToPx(
                                                            this@ClothingByTempActivity,
                                                            20.0f
                                                        ),
                                                        0
                                                    )
                                                    binding.root.layoutParams = params
                                                }
                                            } catch (e: Exception) {
                                                LogUtil.printStackTrace(e)
                                            }
                                            try {
                                                // Entries other than the current one are labelled
                                                // with the first two characters of fcstTime as an
                                                // integer. A short or non-numeric value is caught
                                                // and leaves the inflated default text.
                                                binding.root.text = if (clothing.isCurrent) {
                                                    getString(R.string.weatherlib_now)
                                                } else {
                                                    getString(
                                                        R.string.weatherlib_detail_short_forecast_time,
                                                        clothing.fcstTime.substring(0, 2).toInt()
                                                    )
                                                }
                                            } catch (e: Exception) {
                                                LogUtil.printStackTrace(e)
                                            }
                                            // onTabClick reads the index back from this tag.
                                            binding.root.tag = index
                                            binding.root.typeface = customTypeface
                                            binding.root.setOnClickListener(this@ClothingByTempActivity::onTabClick)

                                            try {
                                                // A dotted divider is added just before the tab
                                                // whose fcstTime equals "0000".
                                                if (clothing.fcstTime == "0000") {
                                                    var dottedLine = DottedLineViewBinding.inflate(
                                                        this@ClothingByTempActivity.layoutInflater,
                                                        this@ClothingByTempActivity.binding.llTabContainer,
                                                        false
                                                    )
                                                    this@ClothingByTempActivity.binding.llTabContainer.addView(
                                                        dottedLine.root
                                                    )
                                                }
                                            } catch (e: Exception) {
                                                LogUtil.printStackTrace(e)
                                            }
                                            //tab 리스트에 탭 추가
                                            tabViews.add(binding.root)

                                            //컨테이너에 탭 추가
                                            this@ClothingByTempActivity.binding.llTabContainer.addView(
                                                binding.root
                                            )
                                        }

                                        // Jumps to the first page without animation. Tab styling
                                        // and temperature are set only through the page-change
                                        // callback.
                                        binding.pagerClothing.setCurrentItem(0, false)
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }

                    override fun onFailure(call: Call<ClothingItem>, t: Throwable) {
                        // A network failure is only logged, and the tabs stay as they were.
                        LogUtil.printStackTrace(t)
                    }
                })
        }
    }

    //endregion

    //region 유틸 메소드

    /**
     * 한 구간의 옷정보 생성
     *
     * @param level 구간 레벨(1~11)
     * @param top 첫번째 옷 키
     * @param bottom 두번째 옷 키
     * @param shoes 세번째 옷 키
     * @return 구간의 옷차림 정보
     */
    private fun createClothingRange(
        level: Int,
        top: String,
        bottom: String,
        shoes: String
    ): ClothingInfoItem {
        // A level outside 1..11 leaves both colorKey and temp empty.
        var colorKey: String = ""
        var temp: String = ""

        when (level) {
            1 -> colorKey = "weatherlib_clothes_01"
            2 -> colorKey = "weatherlib_clothes_02"
            3 -> colorKey = "weatherlib_clothes_03"
            4 -> colorKey = "weatherlib_clothes_04"
            5 -> colorKey = "weatherlib_clothes_05"
            6 -> colorKey = "weatherlib_clothes_06"
            7 -> colorKey = "weatherlib_clothes_07"
            8 -> colorKey = "weatherlib_clothes_08"
            9 -> colorKey = "weatherlib_clothes_09"
            10 -> colorKey = "weatherlib_clothes_10"
            11 -> colorKey = "weatherlib_clothes_11"
        }

        // These labels mirror the ranges in getCurrentRangeIndex for the same level. Both must be
        // changed together.
        when (level) {
            1 -> temp = if (fahrenheit) "81˚ ~" else "28˚ ~"
            2 -> temp = if (fahrenheit) "72~80˚" else "23~27˚"
            3 -> temp = if (fahrenheit) "68~71˚" else "20~22˚"
            4 -> temp = if (fahrenheit) "61~67˚" else "17~19˚"
            5 -> temp = if (fahrenheit) "53~60˚" else "12~16˚"
            6 -> temp = if (fahrenheit) "50~52˚" else "10~11˚"
            7 -> temp = if (fahrenheit) "41~49˚" else "6~9˚"
            8 -> temp = if (fahrenheit) "31~40˚" else "0~5˚"
            9 -> temp = if (fahrenheit) "19~30˚" else "-7~-1˚"
            10 -> temp = if (fahrenheit) "11~18˚" else "-12~-8˚"
            11 -> temp = if (fahrenheit) "~ 10˚" else "~ -13˚"
        }

        // Non-blank names are joined with ", ". For example, top "A", a blank bottom and shoes "C"
        // give "A, C".
        var clothes: StringBuilder = StringBuilder()
        val topName = mWeatherUtil.getClothesName(this, top)
        if (topName.isNotBlank()) {
            clothes.append(topName)
            clothes.append(", ")
        }
        val bottomName = mWeatherUtil.getClothesName(this, bottom)
        if (bottomName.isNotBlank()) {
            clothes.append(bottomName)
            clothes.append(", ")
        }
        val shoesName = mWeatherUtil.getClothesName(this, shoes)
        if (shoesName.isNotBlank()) {
            clothes.append(shoesName)
        }

        // The row is highlighted only after a tab has set temperature and its band equals this
        // level.
        return ClothingInfoItem(
            ColorResolver.getInstance(this).getModeColor(colorKey),
            temp,
            clothes.toString(),
            mWeatherUtil.getClothesIconId(this, top),
            mWeatherUtil.getClothesIconId(this, bottom),
            mWeatherUtil.getClothesIconId(this, shoes),
            temperature != -100 && getCurrentRangeIndex() == level
        )
    }

    /**
     * 현재 설정된 온도에 해당하는 옷차림 구간을 반환
     *
     * @return 옷차림 구간 레벨(1~11)
     */
    private fun getCurrentRangeIndex(): Int {
        // Example: 25 in Celsius falls in 23..27 and gives 2. -20 matches no range and gives 11.
        // Level 1 has no upper limit because its range runs to Int.MAX_VALUE.
        if (fahrenheit) {
            return when (temperature) {
                in 81..Int.MAX_VALUE -> 1
                in 72..80 -> 2
                in 68..71 -> 3
                in 61..67 -> 4
                in 53..60 -> 5
                in 50..52 -> 6
                in 41..49 -> 7
                in 31..40 -> 8
                in 19..30 -> 9
                in 11..18 -> 10
                else -> 11
            }
        } else {
            return when (temperature) {
                in 28..Int.MAX_VALUE -> 1
                in 23..27 -> 2
                in 20..22 -> 3
                in 17..19 -> 4
                in 12..16 -> 5
                in 10..11 -> 6
                in 6..9 -> 7
                in 0..5 -> 8
                in -7..-1 -> 9
                in -12..-8 -> 10
                else -> 11
            }
        }
    }

    /**
     * 지정된 탭을 선택하고 해당시간에 해당하는 내용을 보여줌
     *
     * @param currentIndex 선택된 탭 인덱스
     */
    private fun selectTab(currentIndex: Int) {
        // The selected entry's temperature goes through convertWeatherUnit, and the result is
        // truncated toward zero: 22.7 becomes 22 and -0.5 becomes 0.
        temperature =
            mWeatherUtil.convertWeatherUnit(this, 0, clothingList[currentIndex].temperature.toFloat()).toInt()

        // Only the selected tab is bold and isSelected. All the others are set back to normal.
        tabViews.forEachIndexed { index, view ->
            if (currentIndex == index) {
                view.setTypeface(customTypeface, Typeface.BOLD)
                view.isSelected = true
            } else {
                view.setTypeface(customTypeface, Typeface.NORMAL)
                view.isSelected = false
            }
        }

        // The tab's left and right come from its position in the tab container, and they are
        // compared with the content container's width.
        var parentWidth: Int = binding.llContentContainer.width
        var leftSide: Int = tabViews[currentIndex].left
        var rightSide: Int = tabViews[currentIndex].right

        // 선택된 View가 보이는 영역 이외에 있으면 스크롤 이동
        if (parentWidth < rightSide) {
            // Each adjustment scrolls by half the visible width, not to the tab's exact position.
            binding.tabScroll.smoothScrollBy(parentWidth / 2, 0)
        } else if (parentWidth > leftSide) {
            binding.tabScroll.smoothScrollBy((-parentWidth / 2), 0)
        }

        // Redraws the band list so the highlight follows the new temperature.
        refreshClothingItems()
    }

    /**
     * 옷차림 구간 정보 생성
     *
     * @return 전체 옷차림 구간 리스트
     */
    private fun getClothingRanges(): ArrayList<ClothingInfoItem> {
        // The order of adds is the display order, from level 1 (warmest) at the top to level 11 at
        // the bottom.
        var clothingRanges: ArrayList<ClothingInfoItem> = arrayListOf()

        clothingRanges.add(
            createClothingRange(
                1,
                "weatherlib_clothes_shortsleevedtshirt",
                "weatherlib_clothes_shortpants",
                "weatherlib_clothes_sandals"
            )
        )
        clothingRanges.add(
            createClothingRange(
                2,
                "weatherlib_clothes_shortsleevedtshirt",
                "weatherlib_clothes_shortpants",
                "weatherlib_clothes_sneakers"
            )
        )

        clothingRanges.add(
            createClothingRange(
                3,
                "weatherlib_clothes_sweatshirt",
                "weatherlib_clothes_longpants",
                "weatherlib_clothes_sneakers"
            )
        )
        clothingRanges.add(
            createClothingRange(
                4,
                "weatherlib_clothes_cardigan",
                "weatherlib_clothes_longsleevedtshirt",
                "weatherlib_clothes_longpants"
            )
        )
        clothingRanges.add(
            createClothingRange(
                5,
                "weatherlib_clothes_jacket",
                "weatherlib_clothes_longsleevedtshirt",
                "weatherlib_clothes_longpants"
            )
        )
        clothingRanges.add(
            createClothingRange(
                6,
                "weatherlib_clothes_trenchcoat",
                "weatherlib_clothes_sweatshirt",
                "weatherlib_clothes_longpants"
            )
        )
        clothingRanges.add(
            createClothingRange(
                7,
                "weatherlib_clothes_coat",
                "weatherlib_clothes_knit",
                "weatherlib_clothes_longpants"
            )
        )
        clothingRanges.add(
            createClothingRange(
                8,
                "weatherlib_clothes_shortpadding",
                "weatherlib_clothes_turtleneck",
                "weatherlib_clothes_undershirt"
            )
        )
        clothingRanges.add(
            createClothingRange(
                9,
                "weatherlib_clothes_longpadding",
                "weatherlib_clothes_turtleneck",
                "weatherlib_clothes_undershirt"
            )
        )
        clothingRanges.add(
            createClothingRange(
                10,
                "weatherlib_clothes_longpadding",
                "weatherlib_clothes_turtleneck",
                "weatherlib_clothes_muffler"
            )
        )
        clothingRanges.add(
            createClothingRange(
                11,
                "weatherlib_clothes_longpadding",
                "weatherlib_clothes_muffler",
                "weatherlib_clothes_gloves"
            )
        )

        return clothingRanges
    }

    /**
     * 옷차림 구간 리스트 정보를 표시
     *
     */
    private fun refreshClothingItems() {
        // Every call clears the list and rebuilds all eleven rows from scratch.
        binding.llClothingItemContainer.removeAllViews()

        getClothingRanges().forEach {
            var itemBinding: ClothingInfoItemBinding =
                ClothingInfoItemBinding.inflate(layoutInflater)
            itemBinding.apply {
                divTemperature.setBackgroundColor(it.color)
                tvTemperature.text = it.temp
                tvTemperature.setTextColor(it.color)
                tvClothing.text = it.clothes
                // The drawable ids come from getClothesIconId for each clothing key.
                ivClothingIcon1.setImageDrawable(ContextCompat.getDrawable(this@ClothingByTempActivity, it.icon1))
                ivClothingIcon2.setImageDrawable(ContextCompat.getDrawable(this@ClothingByTempActivity, it.icon2))
                ivClothingIcon3.setImageDrawable(ContextCompat.getDrawable(this@ClothingByTempActivity, it.icon3))
            }

            // 현재 온도가 포함된 구간은 색상을 입힘
            if (it.isCurTempRange) {
                // Alpha 38 out of 255 tints the highlighted row at roughly 15% of the band color.
                var bgDrawable: GradientDrawable = GradientDrawable()
                bgDrawable.setColor(it.color)
                bgDrawable.alpha = 38

                itemBinding.root.background = bgDrawable
            }

            binding.llClothingItemContainer.addView(itemBinding.root)
        }

        // Runs after every row has been added, so it applies to the whole rebuilt list.
        GraphicsUtil.setTypepace(binding.llClothingItemContainer)
    }

    /**
     * ViewPager2-Adapter 설정
     *
     */
    private fun setupPager() {
        // The adapter gets the current clothingList reference, so a page index maps directly to a
        // list entry.
        binding.pagerClothing.adapter =
            ClothingPagerAdapter(supportFragmentManager, lifecycle, clothingList)
        // Page selection is the only path to selectTab. Tab clicks reach it by moving the pager.
        binding.pagerClothing.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    //endregion

    //region 화면 하단 확장 배너 설정

    /**
     * WideAd 화면 설정 및 광고 로드
     *
     */
    private fun setupWideAd() {
        // The top banner uses the "wide_sub" key. Its load callback is what hides the progress
        // overlay here.
        if (!isFullVersion) {
            FineADManager.Builder(this@ClothingByTempActivity, binding.wideAd.root)
                .showAd(true)
                .loadWideBannerAd(
                    true,
                    "wide_sub",
                    object : FineADListener.SimpleFineADListener() {
                        override fun onADLoaded(fineADView: FineADView?) {
                            hideProgress()
                            AnimationUtils.loadAnimation(
                                this@ClothingByTempActivity,
                                R.anim.fassdk_wide_banner_fade_in
                            ).also {
                                // Fades the loaded banner in.
                                binding.wideAd.root.startAnimation(it)
                            }
                        }

                        override fun onADFailed(fineADError: FineADError) {
                            // On failure the whole top banner container is hidden.
                            binding.wideAdContainer.visibility = View.GONE
                        }
                    }
                )
                .build()
        } else {
            // In the full version the top banner area is hidden and nothing is requested.
            binding.wideAdContainer.visibility = View.GONE
        }
    }

    /**
     * 광고 영역 보이는 경우 광고 로드 실행
     *
     */
    private fun setupWideBottomAd() {
        // Uses the "wide_sub2" key. Called only from the scroll listener after it has checked
        // isFullVersion.
        if (!isFullVersion) {
            FineADManager.Builder(this@ClothingByTempActivity, binding.wideBottomAd.root)
                .showAd(true)
                .loadWideBannerAd(
                    true,
                    "wide_sub2",
                    object : FineADListener.SimpleFineADListener() {
                        override fun onADFailed(fineADError: FineADError) {
                            binding.wideBottomAd.root.visibility = View.GONE
                        }
                    }
                )
                .build()
        } else {
            binding.wideBottomAd.root.visibility = View.GONE
        }
    }

    //endregion

    //region Overrides

    /**
     * override fun hideProgress
     *
     */
    override fun hideProgress() {
        // After the base class hides the overlay, the content is revealed and the band list is
        // drawn. Before any tab is selected, temperature is still -100, so no row is highlighted.
        super.hideProgress()
        binding.llContentContainer.visibility = View.VISIBLE
        refreshClothingItems()
    }

    //endregion

    //region 클릭 리스너

    /**
     * onCloseClick
     *
     * @param view X 버튼 클릭
     */
    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * 탭 선택 클릭 리스너
     *
     * @param view 선택된 View
     */
    private fun onTabClick(view: View) {
        // The tag was set to an Int index, and it is read back through its string form.
        var index: Int = view.tag.toString().toInt()
        // Moving the pager fires onPageSelected, which runs selectTab for this index.
        binding.pagerClothing.setCurrentItem(index, false)
        AnalyticsLogger(this).writeLog("CLICK_CLOTHING_TIME_TAB", null)
    }

    //endregion
}
