/*
 * Renders the scrolling weather detail page for one place inside a pager hosted by
 * WeatherContentsActivity, and reaches that activity by casting `context`. setWeatherDetail stores
 * the place and weather data and derives the night and timezone flags. It then fills each card in
 * a fixed order and finally installs a scroll listener that does the deferred work. That deferred
 * work starts the dust and sun animations, loads the middle and bottom wide banners, shows or
 * hides the activity app bar, and pauses the weather animation. The host calls startAnimations,
 * pauseView, resumeView and destroyView through the page lifecycle, and fullVersion suppresses
 * every ad path.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.lantatix.finead.FineADListener
import com.lantatix.finead.config.FineADConfig
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.activity.ClothingByTempActivity
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.util.WeatherNotiManager
import config.AppInitializer
import app.model.DetailWeatherData
import app.model.PlaceData
import app.model.WeatherData
import app.model.IndexItem as WeatherIndices
import app.model.WeatherReport as WeatherReportData
import database.SettingsDatabase
import app.weather.AnalyticsLogger
import app.weather.ColorResolver
import app.weather.JsonUtils
import app.weather.ToastHelper
import app.weather.WeatherDbHelper
import app.weather.WeatherUtil
import app.weather.binding.WeatherDetailBinding
import weather.detail.WeatherDetailShortForecastView
import weather.detail.WeatherIndicesView
import weather.detail.WeatherMapManager as WeatherMapTabs
import weather.dialog.DustPopupDialog
import weather.dialog.IndicesPopupView
import weather.dialog.WeatherWebDialog
import app.weather.listener.ScrollChangeListener
import app.weather.listener.ScrollTouchCallback
import app.weather.listener.MapSnapshot
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * ObservableScrollView whose only child is the inflated WeatherDetailBinding root. mPlaceData and
 * mWeatherData are lateinit and are set in setWeatherDetail, so most public builders must not run
 * before it. clearCalendarDate and resumeView check isInitialized and can run earlier. Most work
 * is wrapped in try/catch blocks that only log, so one broken card leaves the rest of the page
 * usable.
 */
class WeatherDetailContentView constructor(context: Context, set: AttributeSet?) : ObservableScrollView(context, set) {


    /**
     * Inflated with no parent and attached in init; every card is reached through it, and several
     * methods shadow it with a local of the same name for a sub-binding.
     */
    internal val binding: WeatherDetailBinding
    /**
     * Database helper used to persist the WHO dust-standard choice and to reload the saved
     * current-location place in updateTitleBar.
     */
    private val placeRepository: WeatherDbHelper
    private val toastHelper: ToastHelper
    private val weatherUtil: WeatherUtil
    private val jsonUtil: JsonUtils
    /**
     * Falls back to Typeface.DEFAULT when the font manager returns null. It is applied to the
     * whole view tree after construction and passed to the forecast, map, dust and news sections.
     */
    private val typeface: Typeface
    /**
     * One-shot flag for the bottom wide banner. It is set before the request is built, so later
     * scroll events never build a second manager, even when the first build fails.
     */
    private var wideBottomAdShown = false
    /**
     * One-shot flag so the sun arc animation starts only the first time sunViewLayout scrolls into
     * view.
     */
    private var sunTimeAnimated = false


    lateinit var mPlaceData: PlaceData
    lateinit var mWeatherData: DetailWeatherData
    /**
     * Height of the basic-info header, measured once on its first global layout in
     * addBasicInfoLayout. While it is still 0, any positive scroll offset counts as past the
     * header.
     */
    private var headerHeight = 0
    /**
     * Height of the weather Lottie area, read after a post in setWeatherDetail. 0 means not
     * measured yet, so alpha fading is skipped and the pause threshold falls back to headerHeight.
     */
    private var animationViewHeight = 0
    /**
     * Recomputed in setWeatherDetail: true when the place's timezone equals "Asia/Seoul" ignoring
     * case. When the place has no timezone, the device default is tested instead. It gates past
     * weather and is passed to the mid forecast card.
     */
    var isKoreaTimezone = false
    /**
     * True when the place's timezone id differs from the device's. In that case the words today
     * and tomorrow are blanked, and explicit dates are shown in the sun and UV cards.
     */
    var isOtherTimezone = false
    /**
     * Owner handed to every FineADManager.Builder; it stays null until showWideAd receives a
     * non-null fragment.
     */
    var fragment: Fragment? = null
    private var bannerAdManager: FineADManager? = null
    private var wideMiddleAdManager: FineADManager? = null
    /**
     * One-shot flag for the middle wide banner, handled the same way as wideBottomAdShown.
     */
    private var wideMiddleAdShown = false
    private var wideBottomAdManager: FineADManager? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var lottieIconView: LottieAnimationView? = null
    var shortForecastView: WeatherDetailShortForecastView? = null
    private var mapManager: WeatherMapTabs? = null

    /**
     * This page's index in the pager. It is compared with the activity's currentPagePosition to
     * tell whether this page is the visible one.
     */
    var pagePosition = 0
    /**
     * Read once at construction and forced to true by removeWideBanner. Every ad-building path
     * checks it first.
     */
    private var fullVersion = false
    /**
     * Set by pauseAnimations and cleared by startAnimations and resumeAnimations. resumeAnimations
     * and resumeView only act when it is true, so resume calls without a prior pause are no-ops.
     */
    private var animationPaused = false
    private var darkTheme = false
    var isNight = false
    /**
     * When true, arrow icons are mirrored by setting rotationY to 180 degrees, because they are
     * not flipped automatically.
     */
    var isRtl = false


    init {


        // Inflating without a parent means the root's layout params come from addView below, not
        // from the XML parent.
        binding = WeatherDetailBinding.inflate(LayoutInflater.from(context))

        placeRepository = WeatherDbHelper.getInstance(context)
        toastHelper = ToastHelper(context)
        weatherUtil = WeatherUtil.getInstance()
        jsonUtil = JsonUtils.getInstance()
        typeface = FineFontManager.getInstance(context).currentTypface ?: Typeface.DEFAULT

        fullVersion = ScreenAPI.getInstance(context).isFullVersion()
        darkTheme = SettingsDatabase.getDatabase(context).isDarkTheme()


        // 폰트 적용
        post { applyTypeface(this) }

        // Read once at construction; later direction changes are not picked up by this instance.
        isRtl = weatherUtil.isRtl()

        // 기존 레이아웃 제거하고 ViewBinding의 root를 추가
        removeAllViews()
        // A ScrollView may hold only one direct child, so any existing children are removed before
        // the binding root is added.
        addView(binding.root)


        setVerticalScrollBarEnabled(false)
        // At construction no ad managers exist yet, so this only hides the ad containers and keeps
        // fullVersion true.
        if (fullVersion) {
            removeWideBanner()
        }
    }

    /**
     * The tag holds the page index stored by addPageMarkers; toString().toInt() recovers it. The
     * pager jumps without a smooth scroll.
     */
    private fun onPageMarkerClick(view: View){

        val position = view.tag.toString().toInt()
        (context as WeatherContentsActivity).setViewPagerCurrentItem(position, false)
    }

    /**
     * Shows the UV grade popup using the "gradeInt" value of the today JSON captured when
     * addUvLayout bound the click. Any failure, for example a missing field, is only logged.
     */
    private fun onUvTodayClick(obj: JsonObject, clicked: View){
        try {

            val gradeInt = jsonUtil.getAsInt(obj, "gradeInt")

            val popup = IndicesPopupView(context)
            popup.showUvPopupView(gradeInt)
            popup.show()

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }


    /**
     * Same as onUvTodayClick, but for the tomorrow JSON bound in addUvLayout.
     */
    private fun onUvTomorrowClick( obj: JsonObject, clicked : View) {
        try {
            val gradeInt = jsonUtil.getAsInt(obj, "gradeInt")

            val popup = IndicesPopupView(context)
            popup.showUvPopupView(gradeInt)
            popup.show()

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * The clicked tab's tag holds its index. It is forwarded to the activity's adapter, and
     * setWeatherMapSelectedTab here skips the current page, which has already switched itself.
     */
    private fun onMapTabClick(clicked: View) {
        val position = clicked.tag.toString().toInt()
        (context as WeatherContentsActivity).mSlidePagerAdapter?.setWeatherMapSelected(position)
    }

    /**
     * Opens the clothing screen with the activity's current background and this place's key.
     * mPlaceData.key must be non-null, because `!!` throws outside any try here.
     */
    private fun onClothingClick(clicked : View) {
        ClothingByTempActivity.startActivity(
            context,
            (context as WeatherContentsActivity).currentBg, // 의상 추천 배경 이미지 공유
            mPlaceData.key!! // 의상 추천 - 장소 !
        )
        AnalyticsLogger(context).writeLog("CLICK_CLOTHING", null)
    }

    /**
     * Pause threshold for the scroll listener: the measured Lottie height when known, otherwise
     * the header height. For example, with animationViewHeight 0 and headerHeight 600 it returns
     * 600; once the post measures 800 it returns 800.
     */
    private fun getAnimationViewHeight(): Int {
        return if (animationViewHeight <= 0) {
            headerHeight
        } else {
            animationViewHeight
        }
    }

    /**
     * Fills the minute-cast card and returns true only when the summary's remaining minutes are
     * positive, its desc is non-empty and its typeId is above 0. In that case the same text is
     * also mirrored into the short-forecast row. addShortForecast passes the result on as
     * isMinuteData, so this must run before the forecast view is built. Every other path either
     * hides the card or leaves the row hidden, and returns false.
     */
    private fun getMinuteCastData(): Boolean {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > getMinuteCastData")

        /*
        분단위 날씨 요약 텍스트, 클릭 시 이동 URL
         */
        val minuteCastData = mWeatherData.minuteCast
        // This local name shadows the field, which is why the whole layout is reached through
        // this.binding further down.
        val binding = this.binding.indexContainer.layoutWeatherMinutecast

        /* 분단위 날씨 정보 */
        if (jsonUtil.isJsonEmpty(minuteCastData)) { // 정보가 없을경우
            binding.root.visibility = View.GONE
        } else {
            val summary = jsonUtil.getAsJsonObject(minuteCastData!!, "summary")

            if (summary != null) { // summary 객체가 있을경우

                // 현재시간과 요청시간의 차이(분)를 빼서 남은 시간(분) 계산
                val requestTime = jsonUtil.getAsLong(minuteCastData!!, "requestTime")
                // Example: requestTime 10:00:00 and now 10:07:30 give 450000 ms, which is 7 whole
                // minutes because integer division truncates. A minuteValue of 30 then leaves 23.
                val timeDifferent = System.currentTimeMillis() - requestTime
                val min = (timeDifferent / (1000 * 60)).toInt()
                val leftMinuteValue = jsonUtil.getAsInt(summary, "minuteValue") - min


                // Zero or negative means the forecast window has already passed since the request,
                // so the card is hidden.
                if (leftMinuteValue > 0) { // 남은 시간이 있을 경우

                    val desc = jsonUtil.getAsString(summary, "desc")

                    if (TextUtils.isEmpty(desc)) {
                        binding.root.visibility = View.GONE
                    } else {
                        binding.root.visibility = View.VISIBLE

                        // %minute_value  부분을
                        // leftMinuteValue (남은 분) 으로 바꾸기
                        val result =
                            desc.replace("%minute_value", leftMinuteValue.toString(), false)
                        binding.tvMinutecast.text = result // 남은 분 적용된 분단위 날씨 정보

                        val link = jsonUtil.getAsString(minuteCastData!!, "link")
                        // The tap opens the link with an ACTION_VIEW intent only when the link is
                        // non-empty, but logs the analytics event either way. A failure such as no
                        // app handling the URI is logged.
                        binding.root.setOnClickListener { view ->
                            try {
                                if (!TextUtils.isEmpty(link)) {
                                    val uri = Uri.parse(link)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    context.startActivity(intent)
                                }

                                AnalyticsLogger(context).writeLog("CLICK_MINUTECAST", null)
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }

                        // Mirrors the arrow for right-to-left layouts, as isRtl describes.
                        if (isRtl) {
                            binding.ivArrow.rotationY = 180f
                        }



                        // typeId 가 있을 때 ShortForecast 에 Minutecast 내용을 추가한다.
                        val shortForecastMinutecastBinding = this.binding.shortForecast
                        // Only a positive typeId copies the text and link handling into the
                        // short-forecast row and returns true early. Otherwise the row is hidden
                        // and the method falls through to return false.
                        if (jsonUtil.getAsInt(summary, "typeId") > 0) {

                            shortForecastMinutecastBinding.tvShortForecastMinutecast.text = result // 남은 분 적용된 분단위 날씨 정보
                            shortForecastMinutecastBinding.llShortForecastMinutecast.setOnClickListener {
                                try {
                                    if (!TextUtils.isEmpty(link)) {
                                        val uri = Uri.parse(link)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        context.startActivity(intent)
                                    }

                                    AnalyticsLogger(context).writeLog("CLICK_MINUTECAST", null)

                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                            shortForecastMinutecastBinding.llShortForecastMinutecast.visibility = View.VISIBLE
                            if (isRtl) {
                                shortForecastMinutecastBinding.ivMinutecastBtn.rotationY = 180f
                            }
                            return true
                        } else {
                            shortForecastMinutecastBinding.llShortForecastMinutecast.visibility = View.GONE
                        }

                    }
                } else {
                    binding.root.visibility = View.GONE
                }
            } else {
                binding.root.visibility = View.GONE
            }
        }

        return false
    }

    /**
     * Applies the font to the view tree through GraphicsUtil. init queues it with post, so it runs
     * after construction rather than during it.
     */
    private fun applyTypeface(view: View) {
        try {
            GraphicsUtil.setTypepace(view, typeface)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 날씨 특보 상세 화면을 보여줌
     */
    private fun onWeatherReportClick(
        reportData: WeatherReportData,
        clicked: View
    ) {
        // Shows the report's detailUrl in a WeatherWebDialog and does nothing for an empty URL.
        // The analytics log sits in finally, so it is written even when creating the dialog
        // throws.
        val url = reportData.detailUrl

        if (!TextUtils.isEmpty(url)) {
            try {
                val dialog = WeatherWebDialog(context, url!!)
                dialog.show()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                AnalyticsLogger(context).writeLog("CLICK_WEATHER_REPORT_DETAIL", null)
            }
        }
    }

    /**
     * 미세먼지 첫번째 탭 (WHO 외 기준) 선택
     */
    private fun onFineDustFirstTabClick(container: WeatherDetailBinding, clicked: View) {
        // Acts only when the WHO standard is currently on. It switches to the other standard,
        // persists the choice and redraws the life-info dust. It then re-adds the map dust
        // markers, shows a toast and tells the adapter so the other pages follow. Clicking the tab
        // that is already selected changes nothing except the notification refresh below.
        try {
            val default = mPlaceData.isDefaultWho

            if (default) {
                mPlaceData.isDefaultWho = false
                placeRepository.updateDefaultWho(mPlaceData.isDefaultWho)
                container.lifeInfo.refreshFineDust(mPlaceData.isDefaultWho)
                mapManager?.addDustMarker()
                toastHelper.showToast(R.string.weatherlib_detail_fine_dust_toast_text1)
                (context as WeatherContentsActivity).mSlidePagerAdapter?.setFineDustGradeStandard(mPlaceData.isDefaultWho)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // Kept in its own try so the notification refresh runs on every tab click, even when the
        // switch above failed or did nothing.
        try {
            val instance = WeatherNotiManager.getInstance()
            instance.updateWeatherNotiData(context)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 미세먼지 두번째 탭 (WHO 기준) 선택
     */
    private fun onFineDustSecondTabClick(container: WeatherDetailBinding, clicked: View) {
        // Mirror of onFineDustFirstTabClick: acts only when WHO is off, then turns it on with the
        // same persist, redraw, marker, toast and adapter steps.
        try {
            val default = mPlaceData.isDefaultWho
            if (!default) {
                mPlaceData.isDefaultWho = true
                placeRepository.updateDefaultWho(mPlaceData.isDefaultWho)
                container.lifeInfo.refreshFineDust(mPlaceData.isDefaultWho)
                mapManager?.addDustMarker()
                toastHelper.showToast(R.string.weatherlib_detail_fine_dust_toast_text2)

                (context as WeatherContentsActivity).mSlidePagerAdapter?.setFineDustGradeStandard(mPlaceData.isDefaultWho)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        try {
            val instance = WeatherNotiManager.getInstance()
            instance.updateWeatherNotiData(context)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Opens the dust guide popup for whichever standard the place currently uses.
     */
    private fun onIndexGuideClick(clicked: View) {
        val defaultWho = mPlaceData.isDefaultWho
        DustPopupDialog(context, defaultWho).show()
    }


    /**
     * Builds the origin label as the name plus " i", then swaps the final "i" for the origin
     * drawable with an ImageSpan. When the drawable is missing, the plain text including " i" is
     * shown.
     */
    fun setOriginText() {
        try {
            val text = resources.getString(R.string.weatherlib_origin_name) + " i"
            val spanText: Spannable = SpannableString.valueOf(text)
            val wd = ContextCompat.getDrawable(context, R.drawable.weatherlib_accu)

            if (wd != null) {
                // The drawable is shrunk before use; for example, an intrinsic width of 120 px at
                // density 3 becomes 120 − 30 = 90 px. ImageSpan draws using these bounds, so they
                // must be set.
                val width = wd.intrinsicWidth - weatherUtil.convertDpToPx(context, 10f)
                val height = wd.intrinsicHeight - weatherUtil.convertDpToPx(context, 1.4f)
                wd.setBounds(0, 0, width, height)
                // 153 out of 255 renders the icon at about 60% opacity.
                wd.alpha = 153
                // The span covers only the last character, the placeholder "i". ALIGN_CENTER
                // exists only from API 29 (Q), so older versions use baseline alignment.
                spanText.setSpan(
                    ImageSpan(
                        wd,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) DynamicDrawableSpan.ALIGN_CENTER else DynamicDrawableSpan.ALIGN_BASELINE
                    ),
                    spanText.length - 1,
                    spanText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            binding.tvOrigin.text = spanText
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }


    /**
     * Rebuilds one 18 dp marker per page and hides the strip when there is only one page or none.
     * removeAllViews runs first so repeated calls do not stack markers. The marker at
     * currentPlacePosition gets the location icon, and the others show on or off depending on the
     * activity's currentPagePosition. The marker at this view's own pagePosition is then scaled
     * up.
     */
    fun addPageMarkers() {
        try {
            LogUtil.e("WeatherLibrary", "WeatherDetailFragment > setPageMarkerView")
            val basicInfoContainer = binding.basicInfoContainer
            val pageCount = (context as WeatherContentsActivity).pageCount

            if (pageCount <= 1) {
                // 지역 개수가 1개 일 때
                basicInfoContainer.llPageMarker.visibility = View.GONE
            } else {
                val currentPlacePosition = (context as WeatherContentsActivity).currentPlacePosition
                basicInfoContainer.llPageMarker.visibility = View.VISIBLE
                basicInfoContainer.llPageMarker.removeAllViews()
                // Each marker is added even if setting its image fails, because those errors are
                // caught inside. That keeps the child count equal to pageCount for getChildAt in
                // the second loop.
                for (i in 0 until pageCount) {

                    val imageView = ImageView(context)
                    val dp = weatherUtil.convertDpToPx(context, 18f)
                    val lp = LinearLayout.LayoutParams(dp, dp)
                    imageView.layoutParams = lp
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    val padding = weatherUtil.convertDpToPx(context, 1f)

                    if (i == currentPlacePosition) {
                        try {
                            imageView.setPadding(padding, padding, padding, padding)
                            imageView.setImageResource(R.drawable.weatherlib_slide_locate)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    } else {
                        try {
                            imageView.setPadding(padding, padding, padding, padding)
                            if (i == (context as WeatherContentsActivity).currentPagePosition) {
                                imageView.setImageResource(R.drawable.weatherlib_pagemarker_on)
                            } else {
                                imageView.setImageResource(R.drawable.weatherlib_pagemarker)
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                    // The tag carries the index back to onPageMarkerClick.
                    imageView.tag = i


                    imageView.setOnClickListener { view -> onPageMarkerClick(view) }
                    basicInfoContainer.llPageMarker.addView(imageView)
                }

                // 선택된 뷰만 확대
                for (i in 0 until pageCount) {
                    if (i == pagePosition) {
                        val scaleFactor = 1.3f
                        basicInfoContainer.llPageMarker.getChildAt(i).scaleX = scaleFactor
                        basicInfoContainer.llPageMarker.getChildAt(i).scaleY = scaleFactor
                    } else {
                        basicInfoContainer.llPageMarker.getChildAt(i).scaleX = 1.0f
                        basicInfoContainer.llPageMarker.getChildAt(i).scaleY = 1.0f
                        basicInfoContainer.llPageMarker.clearAnimation()
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * Builds the short-forecast view into binding.shortForecast with a snapshot of the current
     * flags and data. getMinuteCastData runs first because it fills the minute-cast row whose
     * visibility the view receives. Any construction failure is only logged, which leaves
     * shortForecastView at its previous value.
     */
    fun addShortForecast() {
        try {
            val isMinuteData = getMinuteCastData()
            val linearLayout = binding.shortForecast
            val isNight = isNight
            val timezone = mPlaceData.timezone

            val darkTheme = darkTheme
            val typeface = typeface

            val llShortForecastMinutecast =
                binding.shortForecast.llShortForecastMinutecast
            val isHome = mPlaceData.isHome // 현위치
            /**
             * 예보보여주는 ShortForecastView 터치 중에는 SwipeRefreshLayout 비활성화
             */
            val callback: ScrollTouchCallback = object : ScrollTouchCallback {
                // Every touch event disables pull-to-refresh, and only UP or CANCEL enables it
                // again. A drag inside the forecast therefore stays disabled for its whole
                // gesture.
                override fun onScrollViewTouch(v: View, event: MotionEvent) {
                    swipeRefreshLayout?.isEnabled = false

                    when (event.action) {
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> swipeRefreshLayout?.isEnabled = true
                    }
                }
            }

            shortForecastView = WeatherDetailShortForecastView(
                context,
                linearLayout,
                mWeatherData,
                isNight,
                timezone,
                darkTheme,
                typeface,
                isMinuteData,
                llShortForecastMinutecast,
                isHome,
                callback
            )
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Chooses between the white-night or polar-night card and the sun-time card. "UP_ALL_DAY"
     * shows the all-day icon and white-night text. "DOWN_ALL_DAY" shows a moon icon for lunAge and
     * the polar-night title, with the moon phase in parentheses when one is available. Any other
     * value shows the sun-time card only when both sunrise and sunset are present. In that case
     * the white/polar card's visibility is left as it was.
     */
    fun addPolarNightOrSunTime() {
        val indexContainer = binding.indexContainer

        try {
            // 백야, 극야 구분하여 표시
            val whiteNightData = mWeatherData.whiteNight

            if (!TextUtils.isEmpty(whiteNightData) && ("UP_ALL_DAY" == whiteNightData || "DOWN_ALL_DAY" == whiteNightData)) {
                indexContainer.layoutWeatherWhitePolarNight.root.visibility = View.VISIBLE
                indexContainer.layoutWeatherIndexSunTime.root.visibility = View.GONE

                if ("UP_ALL_DAY" == whiteNightData) {
                    // 백야
                    indexContainer.layoutWeatherWhitePolarNight.ivWhitePolarIcon.setImageResource(R.drawable.weatherlib_allday)
                    indexContainer.layoutWeatherWhitePolarNight.tvWhitePolar.setText(R.string.weatherlib_detail_white_night)
                } else {
                    // 극야
                    val resId = weatherUtil.getSkyImageResInt(
                        context,
                        false,
                        true,
                        true,
                        1,
                        mWeatherData.lunAge,
                        darkTheme
                    )
                    indexContainer.layoutWeatherWhitePolarNight.ivWhitePolarIcon.setImageResource(
                        resId
                    )
                    try {
                        val text = weatherUtil.getMoonStateText(context, mWeatherData.lunAge, false)
                        val title: String = if (!TextUtils.isEmpty(text)) {
                            resources.getString(R.string.weatherlib_detail_polar_night) + "(" + text + ")"
                        } else {
                            resources.getString(R.string.weatherlib_detail_polar_night)
                        }
                        indexContainer.layoutWeatherWhitePolarNight.tvWhitePolar.text = title
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mWeatherData.sunrise) && !TextUtils.isEmpty(mWeatherData.sunset)) {
                    indexContainer.layoutWeatherIndexSunTime.root.visibility = View.VISIBLE

                    // 오늘, 내일
                    addSunTimeLayout()
                } else {
                    indexContainer.layoutWeatherIndexSunTime.root.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Fills today's and tomorrow's sunrise and sunset from "hhmm" strings, using a calendar in the
     * place's timezone or the device default when it has none. Displayed times are produced by
     * setting hour and minute on that calendar and formatting in the place's timezone. Today's
     * block must run first: tomorrow reuses the same calendar and only adds one day. A failure in
     * either block hides just that day's group.
     */
    fun addSunTimeLayout() {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addSunTimeLayout")
        val binding = binding.indexContainer.layoutWeatherIndexSunTime
        val calendar: Calendar
        calendar = if (TextUtils.isEmpty(mPlaceData.timezone)) {
            Calendar.getInstance()
        } else {
            Calendar.getInstance(TimeZone.getTimeZone(mPlaceData.timezone))
        }

        /*******************************************************************************
    sunrise : 일출 시각 (hhmm) hh - 시 mm – 분 Null 이면 조회 불가 0419
    sunset : 일몰 시각 (hhmm) hh - 시 mm – 분 Null 이면 조회 불가 1901

    sunriseTomorrow : 내일 일출 시각 (hhmm) sunrise와 동일
    sunsetTomorrow : 내일 일몰 시각 (hhmm) sunset과 동일
     *******************************************************************************/

        // 오늘
        val sunriseToday = mWeatherData.sunrise
        val sunsetToday = mWeatherData.sunset

        // The "Mdd" skeleton lets the platform choose a locale-ordered month/day pattern rather
        // than a fixed layout.
        val format = "Mdd"
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
        val dateFormat = weatherUtil.getTimeZoneDateFormat(pattern, mPlaceData.timezone)

        if (TextUtils.isEmpty(sunriseToday) || TextUtils.isEmpty(sunsetToday)) {
            binding.groupToday.visibility = View.GONE
        } else {
            try {
                binding.groupToday.visibility = View.VISIBLE
                // Turns "0419" into "4:19" for the sun arc: toInt drops the leading zero of the
                // hour, and the minutes keep both digits.
                val sunriseStr =
                    sunriseToday!!.substring(0, 2).toInt().toString() + ":" + sunriseToday!!.substring(
                        2,
                        4
                    )
                val sunsetStr =
                    sunsetToday!!.substring(0, 2).toInt().toString() + ":" + sunsetToday!!.substring(
                        2,
                        4
                    )
                // With a foreign timezone the "today" word is cleared, so only the explicit date
                // identifies the day.
                if (isOtherTimezone) {
                    binding.tvTodayText.text = ""
                }
                binding.tvTodayDate.text = dateFormat.format(calendar.time)

                val pattern2 = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Hmm")
                val dateFormat2 = weatherUtil.getTimeZoneDateFormat(pattern2, mPlaceData.timezone)
                calendar[Calendar.HOUR_OF_DAY] = sunriseToday!!.substring(0, 2).toInt()
                calendar[Calendar.MINUTE] = sunriseToday!!.substring(2, 4).toInt()
                binding.tvSunriseTimeToday.text = dateFormat2.format(calendar.time)

                calendar[Calendar.HOUR_OF_DAY] = sunsetToday!!.substring(0, 2).toInt()
                calendar[Calendar.MINUTE] = sunsetToday!!.substring(2, 4).toInt()
                binding.tvSunsetTimeToday.text = dateFormat2.format(calendar.time)
                // The moon icon and phase text are set only when setSunTime reports success. A
                // negative lunAge hides both moon views.
                if (binding.sunViewLayout.setSunTime(
                        sunriseStr,
                        sunsetStr,
                        mPlaceData.timezone
                    )
                ) {
                    val lunAge = mWeatherData.lunAge

                    // 달 아이콘과 위상
                    val resId = weatherUtil.getSkyImageResInt(
                        context,
                        false,
                        true,
                        true,
                        1,
                        lunAge,
                        darkTheme
                    )

                    if (lunAge < 0) {
                        binding.ivMoon.visibility = View.GONE
                        binding.tvMoon.visibility = View.GONE
                    } else {
                        binding.ivMoon.setImageResource(resId)
                        try {
                            val text = weatherUtil.getMoonStateText(context, lunAge, true)
                            if (!TextUtils.isEmpty(text)) {
                                binding.tvMoon.text = text
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                // Short or non-numeric time strings throw StringIndexOutOfBounds or
                // NumberFormatException here, which hides only today's group.
                binding.groupToday.visibility = View.GONE
            }
        }

        // 내일
        val sunriseTomorrow = mWeatherData.sunriseTomorrow
        val sunsetTomorrow = mWeatherData.sunsetTomorrow

        if (TextUtils.isEmpty(sunriseTomorrow) || TextUtils.isEmpty(sunsetTomorrow)) {
            binding.groupTomorrow.visibility = View.GONE
        } else {
            try {
                binding.groupTomorrow.visibility = View.VISIBLE
                // The calendar is still on today's date in the place's timezone, so adding one day
                // gives tomorrow even if today's block was skipped.
                calendar.add(Calendar.DATE, 1)
                if (isOtherTimezone) {
                    binding.tvTomorrowText.text = ""
                }
                binding.tvTomorrowDate.text = dateFormat.format(calendar.time)


                val timepattern =
                    DateFormat.getBestDateTimePattern(Locale.getDefault(), "Hmm")
                val timedateFormat = weatherUtil.getTimeZoneDateFormat(
                    timepattern,
                    mPlaceData.timezone
                )
                calendar[Calendar.HOUR_OF_DAY] = sunriseTomorrow!!.substring(0, 2).toInt()
                calendar[Calendar.MINUTE] = sunriseTomorrow!!.substring(2, 4).toInt()
                binding.tvSunriseTimeTomorrow.text = timedateFormat.format(calendar.time)

                calendar[Calendar.HOUR_OF_DAY] = sunsetTomorrow!!.substring(0, 2).toInt()
                calendar[Calendar.MINUTE] = sunsetTomorrow!!.substring(2, 4).toInt()
                binding.tvSunsetTimeTomorrow.text = timedateFormat.format(calendar.time)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                binding.groupTomorrow.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the UV card's today and tomorrow sub-cards from the uvIndex JSON and hides the whole
     * card when it is empty. Grades 1 to 5 each pick a color key and a dark or light sun icon. Any
     * other positive grade throws and is caught, which leaves that sub-card's description and
     * click unset. A grade of 0 or less skips the grade text and icon but still sets the
     * description and click.
     */
    fun addUvLayout() {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addUvLayout")
        val binding = this.binding.indexContainer.layoutWeatherUvIndices

        // 자외선
        val uvData = mWeatherData.uvIndex

        try {
            if (isRtl) {
                binding.ivIndicesMoreBtn1.rotationY = 180f
                binding.ivIndicesMoreBtn2.rotationY = 180f
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (!jsonUtil.isJsonEmpty(uvData)) {
            val todayJson = jsonUtil.getAsJsonObject(uvData!!, "today")
            val tomorrowJson = jsonUtil.getAsJsonObject(uvData!!, "tomorrow")
            // Stays in the device timezone unless the place's timezone differs. Only in that case
            // are a date format and date titles produced.
            val calendar = Calendar.getInstance()
            var dateFormat: SimpleDateFormat? = null

            if (isOtherTimezone) {
                calendar.timeZone = TimeZone.getTimeZone(mPlaceData.timezone)
                val format = "Mdd"
                val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
                dateFormat = weatherUtil.getTimeZoneDateFormat(
                    pattern,
                    mPlaceData.timezone
                )
            }

            try {
                if (todayJson != null) {
                    binding.clUvTodayContainer.visibility = View.VISIBLE

                    // The first date title is shown only when a tomorrow entry also exists. Its
                    // text is replaced only for a foreign timezone; otherwise the layout's own
                    // text stays.
                    if (tomorrowJson != null) {
                        binding.tvUvDateTitle1.visibility = View.VISIBLE
                        if (isOtherTimezone && dateFormat != null) {
                            binding.tvUvDateTitle1.text = dateFormat.format(calendar.time)
                        }
                    }


                    // 자외선 등급
                    val grade = jsonUtil.getAsString(todayJson, "grade")
                    val gradeInt = jsonUtil.getAsInt(todayJson, "gradeInt")
                    if (gradeInt > 0) {
                        var color = 0
                        var iconRes = 0

                        // Example: gradeInt 3 in dark theme picks the "weatherlib_life_sun_text_3"
                        // color and weatherlib_sun_3. The light theme uses the _lt_ variant
                        // instead.
                        when (gradeInt) {
                            1 -> {
                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_1")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_1 else R.drawable.weatherlib_sun_lt_1
                            }
                            2 -> {
                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_2")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_2 else R.drawable.weatherlib_sun_lt_2
                            }
                            3 -> {

                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_3")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_3 else R.drawable.weatherlib_sun_lt_3
                            }
                            4 -> {

                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_4")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_4 else R.drawable.weatherlib_sun_lt_4
                            }
                            5 -> {

                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_5")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_5 else R.drawable.weatherlib_sun_lt_5
                            }
                            else -> throw IllegalStateException("Unexpected value: $gradeInt")
                        }
                        binding.tvUvIndicesTodayGrade.text = grade
                        binding.tvUvIndicesTodayGrade.setTextColor(color)
                        binding.ivUvTodayIcon.setImageResource(iconRes)
                    }


                    // 자외선 설명
                    val desc = jsonUtil.getAsString(todayJson, "desc")
                    binding.tvUvIndicesTodayInfo.text = desc

                    // The click keeps this today JSON, so the popup shows the grade that was
                    // rendered.
                    binding.clUvTodayContainer.setOnClickListener { onUvTodayClick(todayJson, it) }
                } else {
                    // 자외선 없음
                    binding.clUvTodayContainer.visibility = View.GONE
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            try {
                if (tomorrowJson != null) {
                    binding.clUvTomorrowContainer.visibility = View.VISIBLE
                    if (isOtherTimezone) {
                        // The day is advanced only in the foreign-timezone case, the only case
                        // where the calendar is formatted. The tomorrow title then reads one day
                        // after today's.
                        calendar.add(Calendar.DATE, 1)
                        if (dateFormat != null) {
                            binding.tvUvDateTitle2.text = dateFormat.format(calendar.time)
                        }
                    }

                    // 자외선 등급
                    val grade = jsonUtil.getAsString(tomorrowJson, "grade")
                    val gradeInt = jsonUtil.getAsInt(tomorrowJson, "gradeInt")
                    if (gradeInt > 0) {
                        var color = 0
                        var iconRes = 0

                        when (gradeInt) {
                            1 -> {
                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_1")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_1 else R.drawable.weatherlib_sun_lt_1
                            }
                            2 -> {
                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_2")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_2 else R.drawable.weatherlib_sun_lt_2
                            }
                            3 -> {

                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_3")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_3 else R.drawable.weatherlib_sun_lt_3
                            }
                            4 -> {

                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_4")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_4 else R.drawable.weatherlib_sun_lt_4
                            }
                            5 -> {

                                color = ColorResolver.getInstance(context)
                                    .getModeColor("weatherlib_life_sun_text_5")
                                iconRes =
                                    if (darkTheme) R.drawable.weatherlib_sun_5 else R.drawable.weatherlib_sun_lt_5
                            }
                            else -> throw IllegalStateException("Unexpected value: $gradeInt")
                        }

                        binding.tvUvIndicesTomorrowGrade.text = grade
                        binding.tvUvIndicesTomorrowGrade.setTextColor(color)
                        binding.ivUvTomorrowIcon.setImageResource(iconRes)
                    }

                    // 자외선 설명
                    val desc = jsonUtil.getAsString(tomorrowJson, "desc")
                    binding.tvUvIndicesTomorrowInfo.text = desc
                    binding.clUvTomorrowContainer.setOnClickListener {
                        onUvTomorrowClick(
                            tomorrowJson,
                            it
                        )
                    }
                } else {
                    // 자외선 없음
                    binding.clUvTomorrowContainer.visibility = View.GONE
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        } else {
            // Only the no-data case sets the root's visibility; with data present, the card keeps
            // its layout visibility.
            binding.root.visibility = View.GONE
        }
    }

    /**
     * Rebuilds up to four index sections in a fixed order: season, life, health, allergy. Old
     * views are removed first so repeated calls do not duplicate. Season and health are added
     * whenever they are non-null, even when empty, while life and allergy need at least one
     * element. Each section has its own try so a malformed one does not block the others. The
     * allergy section is built with a null place key.
     */
    fun addWeatherIndicesLayout() {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addWeatherIndicesLayout")
        val binding = this.binding.indexContainer
        binding.llWeatherIndicesContainer.removeAllViews()

        // 지수 정보
        val indicesData = mWeatherData.indices
        val indicesSeasonData = mWeatherData.seasonIndices // 계절지수
        val indicesHealthData = mWeatherData.healthIndices // 건강지수
        val indicesAllergyData = mWeatherData.allergies // 알러지지수

        // 계절 지수
        if (indicesSeasonData != null) {
            try {

                val title1 = resources.getString(R.string.weatherlib_detail_indices_season_title)
                // The anonymous TypeToken subclass keeps the generic ArrayList element type at
                // runtime, so Gson can build WeatherIndices items instead of untyped maps.
                val listType1 = object : TypeToken<ArrayList<WeatherIndices>>() {}.type
                val arrayList1 = Gson().fromJson<ArrayList<WeatherIndices>>(indicesSeasonData, listType1)

                val indicesView1 = WeatherIndicesView(
                    context, title1, arrayList1, mPlaceData.key,
                    0, null
                )
                binding.llWeatherIndicesContainer.addView(indicesView1)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }


        // 생활지수
        try {
            if (indicesData != null && indicesData.size() > 0) {
                val title = resources.getString(R.string.weatherlib_detail_indices_title1)
                val listType2 = object : TypeToken<ArrayList<WeatherIndices>>() {}.type
                val arrayList2 = Gson().fromJson<ArrayList<WeatherIndices>>(indicesData, listType2)

                val indicesView2 = WeatherIndicesView(
                    context, title, arrayList2, mPlaceData.key, 0,
                    null
                )
                binding.llWeatherIndicesContainer.addView(indicesView2)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // 건강 지수
        if (indicesHealthData != null) {
            try {

                val title2 = resources.getString(R.string.weatherlib_detail_indices_title2)
                val listType3 = object : TypeToken<ArrayList<WeatherIndices>>() {}.type
                val arrayList3 =
                    Gson().fromJson<ArrayList<WeatherIndices>>(indicesHealthData, listType3)

                val indicesView3 = WeatherIndicesView(
                    context, title2, arrayList3, mPlaceData.key,
                    0, null
                )
                binding.llWeatherIndicesContainer.addView(indicesView3)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // 알러지 지수
        try {
            if (indicesAllergyData != null && indicesAllergyData.size() > 0) {
                val title3 = resources.getString(R.string.weatherlib_detail_indices_title3)
                val listType4 = object : TypeToken<ArrayList<WeatherIndices>>() {}.type
                val arrayList4 =
                    Gson().fromJson<ArrayList<WeatherIndices>>(indicesAllergyData, listType4)

                val indicesView4 =
                    WeatherIndicesView(context, title3, arrayList4, null, 0, null)
                binding.llWeatherIndicesContainer.addView(indicesView4)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // The container is hidden only when all four sources are null; non-null but empty life or
        // allergy arrays still leave it visible, even if it holds no sections.
        if (indicesData == null && indicesHealthData == null && indicesSeasonData == null && indicesAllergyData == null) {
            binding.llWeatherIndicesContainer.visibility = View.GONE
        }
    }

    /**
     * Creates the map tab manager over mapContainer for this place and dust standard, and routes
     * tab clicks through onMapTabClick so the other pages can follow.
     */
    fun setupMapView(fineDustGradeStandard: Boolean) {
        try {
            val contentBinding = binding.mapContainer
            val typeface = typeface


            mapManager = WeatherMapTabs(
                context,
                contentBinding,
                typeface,
                mPlaceData,
                fineDustGradeStandard
            )

            mapManager?.setTabClickListener {view ->
                onMapTabClick(view)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * News content is set up only for a Korean locale, with keys from the config and ad managers
     * and a NewsLoadCallback holding this view. Any other locale or any exception hides the news
     * container. The scroll listener loads the middle banner only while that container is visible.
     */
    fun setupNewsAd() {
        val contentBinding = this.binding.newsContainer
        try {
            if (CommonUtil.isKoreanLocale()) {
                val config =
                    ConfigManager.getInstance(context)
                AppInitializer.initialize(
                    context,
                    fullVersion,
                    SettingsDatabase.getDatabase(context).isLockEnable,
                    typeface,
                    config.appKey,
                    config.contentsHubAppKey,
                    FineADConfig.getInstance(context).googleADID,
                    NewsLoadCallback(contentBinding, this)
                )
            } else {
                contentBinding.root.visibility = GONE
            }
        } catch (e: Exception) {
            contentBinding.root.visibility = GONE
        }
    }

    // 지수 및 미세먼지 카드로 자동 스크롤 (타입: 1=미세먼지, 2=날씨지수)
    fun scrollToCard(scrollToViewType: Int) {
        // Waits for the next global layout so the card has its final position, then scrolls to it
        // and unregisters, so the listener fires once. Type 1 targets the dust card, type 2 the
        // index card, and other values do nothing.
        when (scrollToViewType) {

            1 // 미세먼지
            -> {
                val adOnBg = this.binding.dustContainer
                adOnBg.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        scrollToView(adOnBg, 0)
                        adOnBg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
            2 // 날씨지수
            -> {
                val indicesView = this.binding.indexContainer.root
                indicesView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        scrollToView(indicesView, 0)
                        indicesView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        (context as WeatherContentsActivity).mScrollToViewType = 0
    }

    /**
     * Pauses the weather animation, the header Lottie icon when one exists and the wind animation,
     * then marks the view paused. When any step throws, the flag is not set.
     */
    fun pauseAnimations() {
        try {
            val binding = binding
            binding.animationView.pauseWeatherAnimation()

            if (lottieIconView != null) {
                lottieIconView!!.pauseAnimation()
            }

            binding.lifeInfo.pauseWindAnimation()
            animationPaused = true
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Refreshes the title bar clock; resumeView calls this first on every resume.
     */
    fun refreshTitleTime() {
        try {
            binding.basicInfoContainer.titleBarContainer.refreshTime()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Resumes only what pauseAnimations stopped. The flag is cleared even when resuming fails, so
     * the next pause is not skipped.
     */
    fun resumeAnimations() {
        try {
            if (animationPaused) {
                val binding = binding
                binding.animationView.resumeWeatherAnimation()

                if (lottieIconView != null) {
                    lottieIconView!!.resumeAnimation()
                }

                binding.lifeInfo.resumeWindAnimation()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        animationPaused = false
    }

    /**
     * Shows the clothing card according to the activity's mClothingABValue. "none" hides it,
     * "true" also shows the representative icon, and any other value shows the card without the
     * icon. A null clothing object hides it as well. Each name in the "icons" array is mapped to a
     * display name and appended as a tag; for example, names X and Y give "#X #Y ". A null name
     * makes `!!` throw, and the catch then hides the whole card.
     */
    fun setupClothing() {
        val clothingData = mWeatherData.clothing

        val binding = this.binding.clothingContainer
        try {
            if (clothingData == null) {
                binding.root.visibility = View.GONE
            } else {
                val  ab = (context as WeatherContentsActivity).mClothingABValue

                if ("none" == ab) {
                    binding.root.visibility = View.GONE
                } else {
                    binding.root.visibility = View.VISIBLE

                    if ("true" == ab) {
                        binding.ivClothing.visibility = View.VISIBLE

                        //의상 아이콘
                        val clothing_icon =  jsonUtil.getAsString(  clothingData,"representationIcon")

                        // A blank icon name keeps the layout's default drawable instead of looking
                        // up an id.
                        if(clothing_icon.isNotBlank()){
                            val clothingsIconId = weatherUtil.getClothesIconId(context,clothing_icon)
                            binding.ivClothing.setImageDrawable(ContextCompat.getDrawable(context,clothingsIconId))
                        }
                    }else{
                        binding.ivClothing.visibility = View.GONE
                    }


                    binding.root.setOnClickListener(this::onClothingClick)

                    //의상 설명
                    val clothing_desc =  jsonUtil.getAsString(  clothingData,"text")
                    binding.tvClothingDes.text = clothing_desc


                    val arrayData: JsonArray? = jsonUtil.getAsJsonArray(clothingData, "icons")

                    if (arrayData != null) {
                        val tagBuf = StringBuilder()
                        for (i in arrayData) {
                            val item = i.asString
                            val clothing: String? =  weatherUtil.getClothesName(context,item)

                            if(clothing!!.isNotBlank()){
                                tagBuf.append("#").append("$clothing ")
                            }
                        }

                        // With no usable names, the list keeps its layout text.
                        if (!tagBuf.isBlank()) {
                            binding.tvClothingList.text = tagBuf.toString()
                        }
                        if (isRtl) {
                            binding.ivArrow.rotationY = 180f
                        }
                    }
                }
            }
        } catch (e: Exception) {
            binding.root.visibility = View.GONE
            LogUtil.printStackTrace(e)
        }
    }

    /***
     * 스크롤 변경에 대한 이벤트
     */
    fun setupScrollListener() {
        // Installs the single listener that drives all scroll-dependent behaviour. Each block has
        // its own try, so a failure in one never stops the blocks after it. Most blocks are
        // one-shot: a flag is set the first time the target view becomes visible.
        setOnScrollViewListener(object : ScrollChangeListener {
            override fun onScrollChanged(
                scrollView: ObservableScrollView,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int
            ) {
                val binding = this@WeatherDetailContentView.binding
                val adOnBg = binding.dustContainer

                try {
                    val dustView = adOnBg.graphView

                    // The dust chart animation starts the first time the graph is visible. Its
                    // flag lives on the dust container, not on this class.
                    if (dustView != null && !adOnBg.mIsAnimShow && scrollView.isViewVisible(dustView)) {
                        adOnBg.startDustAnimation()
                        adOnBg.mIsAnimShow = true
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                // 미들 와이드 광고 표시
                try {
                    // The middle banner requires no full version, no earlier attempt and a visible
                    // news container. It loads once the top of the mid-forecast card is on screen.
                    if (!fullVersion && !wideMiddleAdShown && binding.newsContainer.root.visibility == View.VISIBLE) {
                        val middleWideTargetView: View = binding.midForecastContainer

                        if (scrollView.isViewVisibleTop(middleWideTargetView)) {

                            // The flag is set before building, so an exception during building is
                            // never retried on later scroll events.
                            wideMiddleAdShown = true

                            try {
                                binding.middleWideAdContainer.visibility = View.VISIBLE

                                wideMiddleAdManager =
                                    FineADManager.Builder(fragment, binding.wideMiddleAd.root)
                                        .showAd(true)
                                        .loadWideBannerAd(
                                            true, "wide_sub2",
                                            MiddleWideAdListener(this@WeatherDetailContentView)
                                        )
                                        .build()
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                // 하단 와이드 광고 표시
                try {
                    if (!fullVersion && !wideBottomAdShown) {
                        // The bottom banner is anchored to the top of the index card and follows
                        // the same one-shot rule as the middle banner.
                        val wideBottomTargetView: View = binding.indexContainer.root

                        if (scrollView.isViewVisibleTop(wideBottomTargetView)) {

                            wideBottomAdShown = true

                            try {
                                wideBottomAdManager =
                                    FineADManager.Builder(fragment, binding.wideBottomAd.root)
                                        .showAd(true)
                                        .loadWideBannerAd(
                                            true, "wide_sub3",
                                            WideBottomAdListener(this@WeatherDetailContentView)
                                        )
                                        .build()
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // The sun arc animation starts the first time sunViewLayout is visible.
                    if (!sunTimeAnimated) {
                        val sunView = binding.indexContainer.layoutWeatherIndexSunTime.sunViewLayout
                        if (scrollView.isViewVisible(sunView)) {
                            binding.indexContainer.layoutWeatherIndexSunTime.sunViewLayout.startAnimation()
                            sunTimeAnimated = true
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // Runs on every scroll event. Past headerHeight the activity's compact app bar
                    // is shown with the background end color, the current temperature and the
                    // state code; otherwise it is hidden.
                    if (y > headerHeight) {
                        (context as WeatherContentsActivity).showAppbarContentsContainer(
                            getBgEndColor(),
                            mWeatherData.curTemp, mWeatherData.weatherStateCode
                        )
                    } else {
                        (context as WeatherContentsActivity).hideAppbarContentsContainer()
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // Example with animationViewHeight 800: y 900 pauses if not already paused. y
                    // 200 resumes if paused and fades the Lottie to 1 − 200/800 = 0.75.
                    if (y > getAnimationViewHeight()) { // 날씨 효과 영역을 넘어서 스크롤된 경우 애니메이션 pause
                        if (!animationPaused) {
                            pauseAnimations()
                        }
                    } else {
                        if (animationPaused) {
                            resumeAnimations()
                        }

                        //애니메이션 영역(레이아웃) 알파값 조정
                        if (animationViewHeight > 0) {
                            val alpha =
                                1 - y.toFloat() / animationViewHeight.toFloat()
                            binding.animationView.setLottieViewAlpha(alpha)
                        }
                    }

                    //애니메이션 영역(레이아웃) 알파값 조정
                    if (animationViewHeight > 0) {
                        val alpha =
                            1 - y.toFloat() / animationViewHeight.toFloat()
                        binding.animationView.setLottieViewAlpha(alpha)
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // This flag and the one below live on the activity, so each analytics event is
                    // written once across all pages, not once per page.
                    if (!(context as WeatherContentsActivity).isPastWeatherFAEvent) {
                        val pastWeatherTargetView = binding.pastWeatherContainer

                        if (scrollView.isViewVisible(pastWeatherTargetView)) {
                            (context as WeatherContentsActivity).isPastWeatherFAEvent = true

                            // 과거날씨 보이기
                            AnalyticsLogger(context).writeLog("SHOW_PAST_WEATHER", null)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    if (!(context as WeatherContentsActivity).isMiddleAdFAEvent) {
                        val middleAdTargetView = binding.middleWideAdContainer

                        if (scrollView.isViewVisible(middleAdTargetView)) {
                            (context as WeatherContentsActivity).isMiddleAdFAEvent = true

                            // 미들광고 보이기
                            AnalyticsLogger(context).writeLog("SHOW_MIDDLE_AD_VIEW", null)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        })
    }

    /**
     * Starts the weather animation and the header Lottie icon. The icon exists only when
     * addBasicInfoLayout chose Lottie, so this must follow that method.
     */
    fun startAnimations() {
        try {
            binding.animationView.startWeatherAnimation()

            if (lottieIconView != null) {
                lottieIconView!!.playAnimation()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        animationPaused = false
    }

    /**
     * Syncs a non-visible page to a standard change made on another page; the visible page returns
     * early. The tab change is simulated with performClick, so the same click handlers run. After
     * that, the life info is redrawn, and map dust markers are refreshed only for a place in
     * "Asia/Seoul". Finally, isWho is stored on the place.
     */
    fun changeFineDustStandard(isWho: Boolean) {
        LogUtil.e(
            "WeatherLibrary",
            "WeatherDetailFragment > changeFineDustStandard > isWho : " + isWho + ", isDefaultWho : " + mPlaceData.isDefaultWho
        )

        try {
            if ((context as WeatherContentsActivity).currentPagePosition != pagePosition) {
                val binding = binding
                if (isWho) {
                    binding.dustContainer.binding.clDustTab2.performClick()
                } else {
                    binding.dustContainer.binding.clDustTab1.performClick()
                }

                binding.lifeInfo.refreshFineDust(mPlaceData.isDefaultWho)

                if (mapManager != null && "Asia/Seoul" == mPlaceData.timezone) {
                    mapManager!!.addDustMarker()
                }

                mPlaceData.isDefaultWho = isWho
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Reloads past weather for the place's coordinates; it does nothing before setWeatherDetail
     * has stored a place.
     */
    fun clearCalendarDate() {
        if (this::mPlaceData.isInitialized){
            val binding = binding
            binding.pastWeatherContainer.getPastWeatherData(mPlaceData.latitude, mPlaceData.longitude)
        }

    }

    /**
     * Tears down the weather animation and its views, the header Lottie icon and the sun
     * animation, then destroys the map manager. Nulling mapManager makes later snapshotGoogleMap
     * calls answer immediately.
     */
    fun destroyView() {
        val binding = binding
        binding.animationView.removeWeatherAnimation()
        binding.animationView.removeAllViews()

        val iconView = lottieIconView

        if (iconView != null) {
            iconView.cancelAnimation()
            iconView.clearAnimation()
        }

        binding.indexContainer.layoutWeatherIndexSunTime.sunViewLayout.removeAnimation()
        mapManager?.destroyView()
        mapManager = null
    }

    /**
     * The end color of the current weather background, used as the compact app bar color.
     */
    fun getBgEndColor(): Int {
        return binding.animationView.endColor
    }

    fun pauseView() {
        pauseAnimations()
    }

    /**
     * Sets fullVersion first so the scroll listener and showWideAd stop creating ads. It then
     * hides and drops each existing ad manager and hides all three ad containers.
     */
    fun removeWideBanner() {
        try {
            fullVersion = true

            if (bannerAdManager != null) {
                bannerAdManager!!.setBannerVisibility(View.GONE)
                bannerAdManager = null
            }

            if (wideBottomAdManager != null) {
                wideBottomAdManager!!.setWideBannerVisibility(View.GONE)
                wideBottomAdManager = null
            }

            if (wideMiddleAdManager != null) {
                wideMiddleAdManager!!.setWideBannerVisibility(View.GONE)
                wideMiddleAdManager = null
            }

            binding.wideAdContainer.visibility = View.GONE
            binding.middleWideAdContainer.visibility = View.GONE
            binding.wideBottomAd.root.visibility = View.GONE
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Refreshes the title clock and shows the compact app bar again when the page is scrolled past
     * the header. It sets the activity's map menu text: an unknown place, or a timezone of
     * "Asia/Seoul", gets menu text2, and anything else gets text3. A place with an empty timezone
     * is judged by the device timezone. Animations resume only when paused and this page is the
     * current one.
     */
    fun resumeView() {
        refreshTitleTime()

        try {
            if (this::mWeatherData.isInitialized && scrollY > headerHeight) {
                (context as WeatherContentsActivity).showAppbarContentsContainer(
                    getBgEndColor(),
                    mWeatherData.curTemp, mWeatherData.weatherStateCode
                )
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        try {
            var timezone: String? = null
            if (this::mPlaceData.isInitialized) {
                timezone = mPlaceData.timezone

                if (timezone.isNullOrEmpty()) {
                    timezone = Calendar.getInstance().timeZone.id
                }
            }

            if(timezone.isNullOrEmpty() || "Asia/Seoul" == timezone){
                (context as WeatherContentsActivity).setMapMenuText(
                    resources.getString(R.string.weatherlib_detail_drawer_menu_text2)
                )
            }else{
                (context as WeatherContentsActivity).setMapMenuText(
                    resources.getString(R.string.weatherlib_detail_drawer_menu_text3)
                )
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (animationPaused) {
            if ((context as WeatherContentsActivity).currentPagePosition == pagePosition) {
                resumeAnimations()
            }
        }
    }

    /**
     * For the current-location key, the address is first refreshed from the stored record, but
     * only when that record has a non-empty address that differs. The current location's title
     * gets a null timezone, while other places pass theirs. The address must be non-null because
     * of `!!`.
     */
    fun updateTitleBar() {

        // 현재 위치인 경우 저장된 최신 주소를 반영
        val isCurLoc = "curPlaceKey" == mPlaceData.key

        if (isCurLoc){

            val freshCurLoc = placeRepository.getPlaceData("curPlaceKey")

            val freshAddress = freshCurLoc?.address
            if (!freshAddress.isNullOrEmpty() && mPlaceData.address != freshAddress) {
                mPlaceData.address = freshAddress
            }
        }

        val timezone = mPlaceData.timezone


        if (isCurLoc) { // 현재위치인 경우
            binding.basicInfoContainer.titleBarContainer.setTitle(mPlaceData.address!!, null)
        } else {
            binding.basicInfoContainer.titleBarContainer.setTitle(mPlaceData.address!!, timezone)
        }



    }


    /**
     * Main entry point that binds one place's data to every card. weatherData must be a
     * DetailWeatherData, because the cast here is not caught. The night and timezone flags are
     * derived before any card is built, because the builders read them. The scroll listener is
     * installed after the cards it inspects exist, and the loading state ends just before the
     * animations start. A pending scroll request from the activity is served last.
     */
    fun setWeatherDetail(
        placeData: PlaceData,
        weatherData: WeatherData,
        imagePosition: Int,
        swipeRefreshLayout: SwipeRefreshLayout?,
        fineDustGradeStandard: Boolean
    ) {

        LogUtil.e("WeatherLibrary", "setWeatherLayout > mWeatherLibraryManager > OK")

        mPlaceData = placeData
        pagePosition = imagePosition
        this.swipeRefreshLayout = swipeRefreshLayout
        mWeatherData = weatherData as DetailWeatherData

        val whiteNight = mWeatherData.whiteNight

        try {
            // "UP_ALL_DAY" forces day and "DOWN_ALL_DAY" forces night. Any other or empty value
            // asks weatherUtil using the place key. An exception, including a null key, defaults
            // to day.
            isNight = if (!TextUtils.isEmpty(whiteNight)) {
                if ("UP_ALL_DAY" == whiteNight) {
                    false
                } else if ("DOWN_ALL_DAY" == whiteNight) {
                    true
                } else {
                    weatherUtil.getIsNight(context, placeData.key!!)
                }
            } else {
                weatherUtil.getIsNight(context, placeData.key!!)
            }
        } catch (e: Exception) {
            isNight = false
            LogUtil.printStackTrace(e)
        }
        // Defaults to true and is overwritten below; it stays true only if an exception happens
        // before the comparison.
        isKoreaTimezone = true
        var timezoneId: String? = mPlaceData.timezone

        try {
            if (timezoneId.isNullOrEmpty()) {
                timezoneId = Calendar.getInstance().timeZone.id
            }

            isKoreaTimezone = "Asia/Seoul".equals(timezoneId, ignoreCase = true)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // Example: a place in "Asia/Seoul" on a device set to "America/New_York" gives true. When
        // the place has no timezone, timezoneId is the device's own id, so the result is false.
        isOtherTimezone = timezoneId!!.isNotEmpty() && !Calendar.getInstance().timeZone.id.equals(
            timezoneId,
            ignoreCase = true
        )

        updateTitleBar()
        addPageMarkers()
        addBasicInfoLayout()
        addShortForecast()
        setupClothing()
        addFineDustLayout()
        addMidForecastLayout()
        setupMapView(fineDustGradeStandard)
        setupNewsAd()
        addUvLayout()
        addWeatherIndicesLayout()
        addPolarNightOrSunTime()
        setOriginText()
        setupScrollListener()

            // Past weather is shown and loaded only for the Korean timezone; otherwise its
            // visibility is left as the layout sets it.
            if (isKoreaTimezone) {
                // 과거날씨 표시
                val binding = binding
                binding.pastWeatherContainer.visibility = View.VISIBLE
                binding.pastWeatherContainer.getPastWeatherData(mPlaceData.latitude, mPlaceData.longitude)
            }


        try {
            // The same ad label text is shown above both the top and the middle wide banners.
            val adText = mWeatherData.adText

            if (!adText.isNullOrEmpty()) {
                binding.tvWideAdText.visibility = View.VISIBLE
                binding.tvWideAdText.text = adText
                binding.tvMiddleAdText.visibility = View.VISIBLE
                binding.tvMiddleAdText.text = adText
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }


        // 로딩 화면 종료
        isContentsLoading = false
        isDataComplete = true

        try {
            val animationView = binding.animationView
            val weatherStateCode = mWeatherData.weatherStateCode
            val isNight = isNight
            // Chooses the weather effect for the state code and day or night, drawing into the
            // gradient background, main container and filter.
            animationView.setWeatherTypeCode(
                weatherStateCode, isNight,
                binding.gradientBg, binding.activityMainContainer, binding.filter
            )
            // The Lottie height is known only after layout, so it is read in a post. Until then,
            // getAnimationViewHeight falls back to headerHeight.
            binding.animationView.post {
                val v = binding.animationView.getLottieViewHeight()
                animationViewHeight = v
            }
            startAnimations()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // The activity may have asked, before this page loaded, to jump to the dust or index card.
        val scrollToViewType = (context as WeatherContentsActivity).mScrollToViewType
        if (scrollToViewType != 0) {
            scrollToCard(scrollToViewType)
        }
    }

    /**
     * Only non-visible pages apply the tab change, because the visible page's map manager has
     * already switched on its own click.
     */
    fun setWeatherMapSelectedTab(position: Int) {
        if ((context as WeatherContentsActivity).currentPagePosition != pagePosition) {
            mapManager?.setTabSelector(position)
        }
    }

    /**
     * Keeps the earlier fragment when null is passed. Without the full version it builds the top
     * wide banner and hides its container if loading fails. Each call replaces bannerAdManager
     * with a new one.
     */
    fun showWideAd(fragment: Fragment?) {
        if (fragment != null) {
            this.fragment = fragment
        }

        if (!fullVersion) {
            bannerAdManager =
                FineADManager.Builder(this.fragment, binding.wideAd.root)
                    .showAd(true)
                    .loadWideBannerAd(true, "wide_sub",
                        object : FineADListener.SimpleFineADListener() {
                            override fun onADFailed(adError: FineADError) {
                                binding.wideAdContainer.visibility = View.GONE
                            }
                        })
                    .build()
        }

    }

    /**
     * Without a map manager, the listener is called at once, so a caller waiting for the snapshot
     * still continues.
     */
    fun snapshotGoogleMap(listener: MapSnapshot) {
        if (mapManager != null) {
            mapManager?.snapshotGoogleMap(listener)
        } else {
            listener.onSnapshotReady()
        }
    }

    /**
     * Fills the header: temperatures, weather icon and text, feels-like value, change since the
     * previous reading, any weather report banner, and the one-time header-height measurement.
     * Temperature values of -100 or below mean missing data and show the null text or hide the
     * field. For an Arabic locale, the unit label is hidden and the number comes from the
     * unit-text conversion instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addBasicInfoLayout() {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addBasicInfoLayout")

        val binding = binding

        // 현재 온도
        if (mWeatherData.curTemp <= -100) {
            binding.basicInfoContainer.tvTempUnit.visibility = View.GONE
            binding.basicInfoContainer.tvCurTemp.setText(R.string.weatherlib_null_text)
        } else {
            if ("ar" == Locale.getDefault().language) {
                binding.basicInfoContainer.tvTempUnit.visibility = View.GONE
                binding.basicInfoContainer.tvCurTemp.text =
                    weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.curTemp)
            } else {
                binding.basicInfoContainer.tvTempUnit.visibility = View.VISIBLE
                val temp = weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp)
                binding.basicInfoContainer.tvCurTemp.text = temp.toString()
            }
        }

        val lunAge = mWeatherData.lunAge
        val resId: Int
        var text: String? = null
        var imageView: ImageView? = null

        // 날씨 아이콘(애니메이션), 날씨 캐스팅 멘트
        val weatherStateCode = mWeatherData.weatherStateCode
        try {
            binding.basicInfoContainer.flIconContainer.removeAllViews()

            // A clear night (state code 1 or 16) shows a static moon image with the text for code
            // 16. lottieIconView is set to null, so the animation methods skip the icon.
            if (isNight && (weatherStateCode == 1 || weatherStateCode == 16)) {
                text = weatherUtil.getWeatherStateText(context, 16)

                // 달 위상
                val moonText = weatherUtil.getMoonStateText(context, lunAge, false)

                if (!TextUtils.isEmpty(moonText)) {
                    // trimIndent drops the empty first and last lines and the shared tab indent,
                    // leaving "text\nmoonText": the state on the first line, the moon phase on the
                    // second.
                    text = ("\n" +
                            "\t\t\t\t\t\t" + text + "\n" +
                            "\t\t\t\t\t\t" + moonText + "\n" +
                            "\t\t\t\t\t\t").trimIndent()
                }
                lottieIconView = null
                // 달
                imageView = ImageView(context)
            } else { // LOTTIE! Animation
                text = weatherUtil.getWeatherStateText(context, weatherStateCode)

                // Below API 24 (N) a static image replaces the Lottie icon. From N on, the Lottie
                // plays 20 extra loops, restarting from the first frame each time.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // API 24 미만은 ImageView
                    imageView = ImageView(context)
                } else {
                    // 애니메이션 -> Lottie
                    lottieIconView = LottieAnimationView(context)

                    resId = weatherUtil.getLottieResId(context, false, isNight, weatherStateCode)
                    lottieIconView!!.setAnimation(resId)
                    lottieIconView!!.repeatCount = 20
                    lottieIconView!!.repeatMode = LottieDrawable.RESTART
                    binding.basicInfoContainer.flIconContainer.addView(lottieIconView)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // Reached for the moon case and the pre-N case. It shows the static sky illustration for
        // the same state, night flag and lunAge.
        if (imageView != null) {
            try {

                imageView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // 날씨 일러스트 (정지 화면)
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, weatherUtil.getSkyImageResInt(
                            context,
                            false,
                            false,
                            isNight,
                            weatherStateCode,
                            lunAge,
                            false
                        )
                    )
                )

                binding.basicInfoContainer.flIconContainer.addView(imageView)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        if (TextUtils.isEmpty(text)) {
            binding.basicInfoContainer.tvWeatherText.setText(R.string.weatherlib_null_text)
        } else {
            binding.basicInfoContainer.tvWeatherText.text = text
        }

        // 최저, 최고온도
        if (mWeatherData.minTemp <= -100) {
            binding.basicInfoContainer.tvMinTemp.setText(R.string.weatherlib_null_text)
        } else {
            binding.basicInfoContainer.tvMinTemp.text =
                weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.minTemp)
        }
        if (mWeatherData.maxTemp <= -100) {
            binding.basicInfoContainer.tvMaxTemp.setText(R.string.weatherlib_null_text)
        } else {
            binding.basicInfoContainer.tvMaxTemp.text =
                weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.maxTemp)
        }

        // 체감온도
        try {
            // When the feels-like value is missing, it is computed from the current temperature
            // and wind speed. When the current temperature is missing too, the label becomes
            // INVISIBLE, which keeps its space in the layout.
            var sensibleTemp = mWeatherData.sensibleTemperature
            if (sensibleTemp <= -100) {
                if (mWeatherData.curTemp <= -100) {
                    binding.basicInfoContainer.tvSensibleTemp.visibility = View.INVISIBLE
                } else {
                    sensibleTemp =
                        weatherUtil.getSensibleTemperature(
                            mWeatherData.curTemp,
                            mWeatherData.curWindSpeed
                        ).toFloat()
                }
            }

            if (sensibleTemp > -100) {
                binding.basicInfoContainer.tvSensibleTemp.text = context.getString(
                    R.string.weatherlib_sensible_temperature_text, weatherUtil
                        .convertWeatherUnitText(context, 0, sensibleTemp)
                )
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // 온도 변화
        if (mWeatherData.temperatureChange <= -100) {
            binding.basicInfoContainer.tvTempCompare.visibility = View.GONE
        } else {
            binding.basicInfoContainer.tvTempCompare.visibility = View.VISIBLE
            // Both readings are converted into the display unit before subtracting, and the
            // difference is truncated toward zero. For example, 68.0 and 62.6 give 5, and −0.8
            // gives 0, which shows the "no change" text.
            val curFloat = weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp).toFloat()
            val lastFloat =
                weatherUtil.convertWeatherUnit(
                    context,
                    0,
                    mWeatherData.curTemp - mWeatherData.temperatureChange
                ).toFloat()
            val resultInt = (curFloat - lastFloat).toInt()

            if (resultInt > 0) {
                binding.basicInfoContainer.tvTempCompare.text = context.getString(
                    R.string.weatherlib_temperature_change_text1,
                    resultInt
                )
            } else if (resultInt == 0) {
                binding.basicInfoContainer.tvTempCompare.setText(R.string.weatherlib_temperature_change_text3)
            } else {
                binding.basicInfoContainer.tvTempCompare.text = context.getString(
                    R.string.weatherlib_temperature_change_text2,
                    Math.abs(resultInt)
                )
            }
        }

        // 날씨 특보
        val notificationData = mWeatherData.weatherNotification
        try {
            if (!jsonUtil.isJsonEmpty(notificationData)) {
                // The report JSON is parsed with Gson. The detail button color is preferred, and
                // the plain button color is the fallback. A color string that Color.parseColor
                // rejects throws into the catch, which skips the title, contents and click. The
                // title's background must be a GradientDrawable for the cast.
                val listType = object : TypeToken<WeatherReportData>() {}.type

                val weatherReportData = Gson().fromJson<WeatherReportData>(notificationData, listType)

                if (weatherReportData != null) {
                    binding.basicInfoContainer.llReportContainer.visibility = View.VISIBLE

                    // 배경 색상
                    var backgroundColor = weatherReportData.buttonColorDetail

                    if (TextUtils.isEmpty(backgroundColor)) {
                        backgroundColor = weatherReportData.buttonColor
                    }

                    if (!TextUtils.isEmpty(backgroundColor)) {
                        val background = binding.basicInfoContainer.tvReportTitle.background
                        val gradientDrawable = background as GradientDrawable
                        gradientDrawable.setColor(Color.parseColor(backgroundColor))
                    }
                    binding.basicInfoContainer.tvReportTitle.text = weatherReportData.title    // 제목
                    binding.basicInfoContainer.tvReportDescription.text =
                        weatherReportData.contents // 내용

                    binding.basicInfoContainer.llReportContainer.setOnClickListener {
                        onWeatherReportClick(
                            weatherReportData,
                            it
                        )
                    }

                    if (isRtl) {
                        binding.basicInfoContainer.ivArrow.rotationY = 180f
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // Measured only while still 0. The listener removes itself after the first layout, so
        // headerHeight is fixed from then on.
        if (headerHeight == 0) {
            try {
                binding.basicInfoContainer.root.viewTreeObserver.addOnGlobalLayoutListener(object :
                    OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val height = binding.basicInfoContainer.root.height
                        headerHeight = height
                        binding.basicInfoContainer.root.viewTreeObserver.removeOnGlobalLayoutListener(
                            this
                        )
                    }
                })
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // 생활지수 기본 정보 세팅 (먼지, 바람)
        binding.lifeInfo.init(mWeatherData, mPlaceData.isDefaultWho, true)
    }

    /**
     * Jumps to the top at once, without a smooth scroll.
     */
    fun topScrollBar() {
        scrollY = 0
    }

    /**
     * Hidden only when both PM10 and PM25 are negative; one valid value is enough to build the
     * dust card. The tab handlers receive the whole binding so they can refresh the life-info dust
     * as well. An init failure hides the card.
     */
    fun addFineDustLayout() {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addFineDustLayout")

        val contentBinding = this.binding
        val pm10 = mWeatherData.pm10Value
        val pm25 = mWeatherData.pm25Value

        if (pm10 < 0 && pm25 < 0) {
            contentBinding.dustContainer.visibility = View.GONE
        } else {  // 미세먼지 농도 & 차트
            try {
                contentBinding.dustContainer.init(
                    typeface,
                    pm10,
                    pm25,
                    mWeatherData.fineDustForecast,
                    mPlaceData.isDefaultWho,
                    mPlaceData.timezone
                )
                contentBinding.dustContainer.firstTabClick {onFineDustFirstTabClick(contentBinding, it) }
                contentBinding.dustContainer.secondTabClick {onFineDustSecondTabClick(contentBinding, it)}
                contentBinding.dustContainer.indexGuideButtonClick(::onIndexGuideClick)
            } catch (e: Exception) {
                contentBinding.dustContainer.visibility = View.GONE
                LogUtil.printStackTrace(e)
            }
        }
    }


    /**
     * Hidden when midTermForecasts is null or JSON null. Otherwise the card is initialised with
     * the data, the place's timezone and isKoreaTimezone, which setWeatherDetail has already
     * computed. A failure hides it.
     */
    fun addMidForecastLayout() {
        try {

            val contentBinding = this.binding

            val midForeCastJson = mWeatherData.midTermForecasts

            if (midForeCastJson == null || midForeCastJson.isJsonNull) { // 중기예보 없는 경우
                contentBinding.midForecastContainer.visibility = View.GONE
            } else {    // 중기예보
                try {
                    contentBinding.midForecastContainer.visibility = View.VISIBLE
                    contentBinding.midForecastContainer.init(mWeatherData,mPlaceData.timezone,isKoreaTimezone)


                } catch (e: Exception) {
                    contentBinding.midForecastContainer.visibility = View.GONE
                    LogUtil.printStackTrace(e)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
