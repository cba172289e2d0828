/*
 * Builds and drives the scrolling detail page for one place's weather. setWeatherDetail stores the
 * place and weather data, works out the night, Korea and other-timezone flags, then calls the
 * section builders in a fixed order before it installs the scroll listener and starts the header
 * animation. Each builder reads mPlaceData and mWeatherData, fills its own part of the single
 * inflated contentBinding, and hides that part when its data is missing or a step throws. The
 * scroll listener lazily starts section animations, loads the mid and bottom wide ads once,
 * toggles the activity's app-bar summary, and pauses or fades the header animation. Many methods
 * cast context to WeatherContentsActivity, so the view must live in that activity.
 */
package com.valdavia.weatherlibrary.kotlin.view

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
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import b9.JsonHelper
import b9.AppLogger
import b9.WeatherUtil
import b9.WeatherDBManager

import database.SettingsDatabase as AppDatabase

import c9.ContentManager
import c9.MapManager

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
import com.valdavia.weatherlibrary.WeatherNotiManager
import com.valdavia.weatherlibrary.kotlin.activity.WeatherContentsActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import p1.WeatherDetailContentBinding

import q8.PlaceData
import q8.WeatherData
import q8.WeatherDataBase
import q8.WeatherInfo

import r8.ReportDialog
import r8.DefaultWhoDialog

import v8.IndicesDetailPopup

import x8.ScrollListener
import x8.ScrollTouchListener
import x8.MapSnapshotListener

import z8.ColorUtil
import z8.ToastManager

import k4.ContentsHubManager

/** 현재 날씨, 주간예보 등 날씨 관련 상세데이터를 노출하는 뷰 클래스
 *
 * 하나의 날씨테마에서 스크롤이 이루어지는 영역입니다.
 *
 */
class WeatherDetailContentView : ObservableScrollView {

    /**
     * Inflated once per view with no parent. The constructor attaches its root as this scroll
     * view's only child, and every section method reaches its widgets through this binding.
     */
    private val contentBinding: WeatherDetailContentBinding = WeatherDetailContentBinding.inflate(LayoutInflater.from(context))

    /**
     * Both lateinit fields are first assigned in setWeatherDetail. Reading them earlier throws,
     * which is why clearCalendarDate and resumeView check isInitialized before using them.
     */
    lateinit var mPlaceData: PlaceData
    lateinit var mWeatherData: WeatherData

    /**
     * The data manager is used to re-read the current-location place in updateTitleBar and to
     * persist the dust standard when a dust tab is tapped.
     */
    private var localDataManager: WeatherDBManager = WeatherDBManager.getInstance(context)
    private var toastManager: ToastManager = ToastManager(context)
    private var weatherUtil: WeatherUtil = WeatherUtil.getInstance()

    /**
     * Read once at construction. removeWideBanner later forces it to true, after which neither
     * showWideAd nor the scroll listener creates any ad.
     */
    private var isFullVersion: Boolean = ScreenAPI.getInstance(context).isFullVersion
    /**
     * Chooses between the dark and light (_lt_) UV drawables and is passed on to the sun-section
     * icon lookups and to ContentManager.
     */
    private var isDarkTheme: Boolean = AppDatabase.getDatabase(context).isDarkTheme

    /**
     * Stays 0 until the global layout listener in addBasicInfoLayout records the basic info
     * container height. While it is 0, any positive scroll shows the app-bar summary, and
     * animationViewHeight falls back to this value.
     */
    private var headerHeight: Int = 0 // 상단 기본정보 영역 높이

    private var contentManager: ContentManager? = null // 컨테이너관련 컨트롤 매니저
    private var mapManager: MapManager? = null // 맵 관련 컨트롤 매니저

    /**
     * Host fragment handed to the ad builders. showWideAd replaces it only when it receives a
     * non-null fragment, so the lazily built mid and bottom ads reuse whatever was stored last.
     */
    private var fragment: Fragment? = null
    private var bannerAdManager // 배너광고 매니저
        : FineADManager? = null
    private var middleWideAdManager // 중간광고 매니저
        : FineADManager? = null
    private var bottomWideAdManager: FineADManager? = null // 하단 광고 매니저

    /**
     * Disabled while a touch is in the content manager's scroll area and re-enabled on up or
     * cancel, so that touch sequence is not also handled as pull to refresh.
     */
    private var swipeRefreshLayout // 당겨서 새로고침시 제어할 SwipeRefreshLayout
        : SwipeRefreshLayout? = null
    /**
     * May be null. In that case the constructor skips applying a font, and the null is passed on
     * to the managers as is.
     */
    private var typeface: Typeface? = FineFontManager.getInstance(context).currentTypface

    /**
     * Set in setWeatherDetail by comparing the place timezone (or the device timezone when the
     * place has none) with Asia/Seoul. It decides whether past weather is shown and is passed on
     * to the weekly forecast.
     */
    private var isKorea: Boolean = false // 위치한 곳이 대한민국인지 여부
    /**
     * When true, the sun time and UV sections blank their relative today/tomorrow labels and show
     * explicit place-local dates instead.
     */
    private var isOtherTimezone: Boolean = false // 사용자의 기기 타임존과 다른 위치인지 여부

    /**
     * Holds the animated weather icon only on API N and later outside the night clear case. It is
     * set to null whenever a static image is used, so every use checks it for null.
     */
    private var iconAnimationView: LottieAnimationView? = null

    /**
     * Index of this page in the host pager. It is compared with the activity's currentPagePosition
     * to decide whether resume, the dust standard sync and map tab selection apply to this page.
     */
    private var pagePosition: Int = 0
    /**
     * Forced by whiteNight ("UP_ALL_DAY" gives false, "DOWN_ALL_DAY" gives true); otherwise
     * WeatherUtil decides from the place key, and the value is false if that call throws.
     */
    private var isNight: Boolean = false // 밤 여부

    private var isRtl = false // RTL 여부
    /**
     * Guards pause and resume so each runs once per transition. startAnimations and
     * resumeAnimations reset it to false.
     */
    private var animationPaused = false // 애니메이션 일시중지 여부

    /**
     * Read after layout through a posted runnable in setWeatherDetail. While it is 0, the scroll
     * fade is skipped and headerHeight serves as the pause threshold.
     */
    private var lottieViewHeight: Int = 0
    /**
     * Each of these three flags flips to true the first time its trigger is seen in the scroll
     * listener, so the matching ad or sun animation starts only once for this view.
     */
    private var middleAdLoaded = false
    private var bottomAdLoaded = false
    private var sunAnimationStarted = false

    /**
     * Scroll offset past which header animations pause: lottieViewHeight when it is known,
     * otherwise headerHeight. For example, lottieViewHeight 0 with headerHeight 600 gives a
     * threshold of 600, and lottieViewHeight 450 gives 450.
     */
    private val animationViewHeight: Int
        get() {
            return if (lottieViewHeight <= 0) headerHeight else lottieViewHeight
        }

    /**
     * 날씨테마 최초 생성시 호출되는 생성자
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // The font is applied in a posted runnable, which runs after the binding root has been
        // added below, so the whole inflated tree receives it. Failures are only logged.
        if (typeface != null) post {
            try {
                GraphicsUtil.setTypepace(this@WeatherDetailContentView, typeface)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        isRtl = weatherUtil.isRtl

        // Any existing children are removed before the binding root is added, so the root is the
        // scroll view's only child.
        removeAllViews()
        addView(contentBinding.root)

        isVerticalScrollBarEnabled = false

        // A full version drops the wide ads from the start. removeWideBanner also hides the ad
        // containers that come from the binding layout.
        if (isFullVersion) {
            removeWideBanner()
        }
    }

    /**
     * 분 단위 예보 정보를 표시하는 메소드
     * @return 단기예보 영역에 분 단위 예보를 표시했는지 여부
     */
    private fun getMinuteCastData(): Boolean {
        // Fills the minute cast row in the index container, and also the short forecast row when
        // the summary has a positive typeId. The return value tells ContentManager whether the
        // short forecast row was used. Empty JSON, a missing summary or a count that has already
        // run out each hide the index row and return false.
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > getMinuteCastData")
        val minuteCast = mWeatherData.minuteCast
        val jsonHelper = JsonHelper.getInstance()
        val layoutWeatherMinutecast = contentBinding.indexContainer.layoutWeatherMinutecast
        var isShortForecastShown = false
        if (!jsonHelper.isJsonEmpty(minuteCast)) {
            val summary = jsonHelper.getAsJsonObject(minuteCast, "summary")
            if (summary != null) {
                val requestTime = jsonHelper.getAsLong(minuteCast, "requestTime")
                val elapsedTime = System.currentTimeMillis() - requestTime
                // 요청 시점 이후 지난 분만큼 차감
                val minuteValue = jsonHelper.getAsInt(summary, "minuteValue") - (elapsedTime / 60000).toInt()
                if (minuteValue > 0) {
                    val minuteCastDesc = jsonHelper.getAsString(summary, "desc")
                    if (TextUtils.isEmpty(minuteCastDesc)) {
                        layoutWeatherMinutecast.root.visibility = View.GONE
                    } else {
                        layoutWeatherMinutecast.root.visibility = View.VISIBLE
                        // The %minute_value placeholder in desc is replaced with the adjusted
                        // count. The same text is reused for the short forecast row below.
                        val minuteCastText = minuteCastDesc.replace("%minute_value", minuteValue.toString())
                        layoutWeatherMinutecast.tvMinutecast.text = minuteCastText
                        // The link may be empty, in which case a tap only writes the
                        // CLICK_MINUTECAST log. A failing startActivity is caught and logged
                        // inside the click handler.
                        val link = jsonHelper.getAsString(minuteCast, "link")
                        layoutWeatherMinutecast.root.setOnClickListener { v ->
                            try {
                                if (!TextUtils.isEmpty(link)) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                                    context.startActivity(intent)
                                }
                                AppLogger.getInstance(context).writeLog("CLICK_MINUTECAST", null)
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }
                        // The arrow is mirrored horizontally for right-to-left layouts. The same
                        // is done for every arrow icon in this view.
                        if (isRtl) {
                            layoutWeatherMinutecast.ivArrow.rotationY = 180f
                        }

                        val shortForecast = contentBinding.shortForecast
                        // A typeId above 0 copies the same text and click behavior into the short
                        // forecast block. Otherwise that block is hidden while the index row stays
                        // visible.
                        if (jsonHelper.getAsInt(summary, "typeId") > 0) {
                            shortForecast.tvShortForecastMinutecast.text = minuteCastText
                            shortForecast.llShortForecastMinutecast.setOnClickListener { v ->
                                try {
                                    if (!TextUtils.isEmpty(link)) {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                                        context.startActivity(intent)
                                    }
                                    AppLogger.getInstance(context).writeLog("CLICK_MINUTECAST", null)
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                            shortForecast.llShortForecastMinutecast.visibility = View.VISIBLE
                            if (isRtl) {
                                shortForecast.ivMinutecastBtn.rotationY = 180f
                            }
                            isShortForecastShown = true
                        } else {
                            shortForecast.llShortForecastMinutecast.visibility = View.GONE
                        }
                    }
                } else {
                    layoutWeatherMinutecast.root.visibility = View.GONE
                }
            } else {
                layoutWeatherMinutecast.root.visibility = View.GONE
            }
        } else {
            layoutWeatherMinutecast.root.visibility = View.GONE
        }
        return isShortForecastShown
    }

    /**
     * 컨테이너 관련 초기화 메소드
     */
    fun initContentManager() {
        // getMinuteCastData is evaluated here, so it needs mWeatherData already set. Its result
        // and the short forecast row are handed to ContentManager. A construction failure is only
        // logged and leaves contentManager null.
        try {
            // 컨테이너 구성을 위한 매니저 생성
            contentManager = ContentManager(context, this, mWeatherData, isNight, mPlaceData.timezone, isDarkTheme, typeface,
                getMinuteCastData(), contentBinding.shortForecast.llShortForecastMinutecast, mPlaceData.isHome, object:
                    ScrollTouchListener {
                    // Every touch event in the content manager's scroll area disables pull to
                    // refresh. Only ACTION_UP or ACTION_CANCEL enables it again, so refresh stays
                    // off for the whole gesture.
                    override fun onScrollViewTouch(view: View, motionEvent: MotionEvent) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout?.setEnabled(false)
                        }
                        when (motionEvent.action) {
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout?.setEnabled(true)
                                }
                            }
                        }
                    }

                })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 백야/극야에 대한 표시 설정
     */
    fun updatePolarNightLayout() {
        // Chooses one of three states for the sun area. "UP_ALL_DAY" or "DOWN_ALL_DAY" shows the
        // polar panel and hides the sun times. Otherwise, if both sunrise and sunset are present,
        // the sun times are shown through addSunTimeLayout. Any other case hides the sun times.
        val layoutWeatherIndex = contentBinding.indexContainer

        try {
            val whiteNight = mWeatherData.whiteNight
            if (!TextUtils.isEmpty(whiteNight) && (whiteNight == "UP_ALL_DAY" || whiteNight == "DOWN_ALL_DAY")) {
                // 백야, 극야
                layoutWeatherIndex.layoutWeatherWhitePolarNight.root.visibility = View.VISIBLE
                layoutWeatherIndex.layoutWeatherIndexSunTime.root.visibility = View.GONE

                // UP_ALL_DAY uses a fixed all-day icon and the white night text. The other case
                // picks a moon icon from lunAge and appends the moon state in parentheses after
                // the polar night text when WeatherUtil returns one.
                if (whiteNight == "UP_ALL_DAY") {
                    layoutWeatherIndex.layoutWeatherWhitePolarNight.ivWhitePolarIcon.setImageResource(R.drawable.weatherlib_allday)
                    layoutWeatherIndex.layoutWeatherWhitePolarNight.tvWhitePolar.setText(R.string.weatherlib_detail_white_night)
                } else {
                    val iconId = weatherUtil.getSkyImageResInt(context, false, true, true, 1, mWeatherData.lunAge, isDarkTheme)
                    layoutWeatherIndex.layoutWeatherWhitePolarNight.ivWhitePolarIcon.setImageResource(iconId)
                    try {
                        val moonStateText = weatherUtil.getMoonStateText(context, mWeatherData.lunAge, false)
                        val lunText = if (!TextUtils.isEmpty(moonStateText)) {
                            resources.getString(R.string.weatherlib_detail_polar_night) + "(" + moonStateText + ")"
                        } else {
                            resources.getString(R.string.weatherlib_detail_polar_night)
                        }
                        layoutWeatherIndex.layoutWeatherWhitePolarNight.tvWhitePolar.text = lunText
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                }
            } else if (!TextUtils.isEmpty(mWeatherData.sunrise) && !TextUtils.isEmpty(mWeatherData.sunset)) {
                // 일몰, 일출 시간 모두 있는 경우
                layoutWeatherIndex.layoutWeatherIndexSunTime.root.visibility = View.VISIBLE
                addSunTimeLayout()
            } else {
                // 그외의 경우
                layoutWeatherIndex.layoutWeatherIndexSunTime.root.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 일출, 일몰, 달 위상 등 시간대에 대한 날씨 인덱스 데이터를 제어하는 메소드
     */
    fun addSunTimeLayout() {
        // Sun times arrive as strings whose first two characters are the hour and next two the
        // minutes. They are written into a Calendar in the place's timezone (or the device
        // timezone when the place has none), so the formatters render the place's local clock
        // times and dates.
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addSunTimeLayout")
        val layoutWeatherIndexSunTime = contentBinding.indexContainer.layoutWeatherIndexSunTime
        val inTimeCalendar = if (TextUtils.isEmpty(mPlaceData.timezone)) {
            Calendar.getInstance()
        } else {
            Calendar.getInstance(TimeZone.getTimeZone(mPlaceData.timezone))
        }
        val todaySunRise = mWeatherData.sunrise
        val todaySunSet = mWeatherData.sunset

        // getBestDateTimePattern turns the month/day skeleton into the field order and separators
        // of the default locale.
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
        val dateFormat = weatherUtil.getTimeZoneDateFormat(pattern, mPlaceData.timezone)

        var todaySunRiseStr: String? = null
        var todaySunSetStr: String? = null

        if (TextUtils.isEmpty(todaySunRise) || TextUtils.isEmpty(todaySunSet)) {
            layoutWeatherIndexSunTime.groupToday.visibility = View.GONE
        } else {
            try {
                layoutWeatherIndexSunTime.groupToday.visibility = View.VISIBLE
                // Builds the H:mm strings handed to sunViewLayout. Parsing the hour through
                // Integer drops a leading zero, so "0612" becomes "6:12". A string shorter than
                // four characters, or one that is not numeric, throws here and hides today's
                // group.
                todaySunRiseStr = Integer.toString(Integer.valueOf(todaySunRise!!.substring(0, 2))) + ":" + todaySunRise.substring(2, 4)
                todaySunSetStr = Integer.toString(Integer.valueOf(todaySunSet!!.substring(0, 2))) + ":" + todaySunSet.substring(2, 4)
                try {
                    // For a place in another timezone, the relative today label is cleared and
                    // only the formatted place-local date remains.
                    if (isOtherTimezone) {
                        layoutWeatherIndexSunTime.tvTodayText.text = ""
                    }
                    layoutWeatherIndexSunTime.tvTodayDate.text = dateFormat.format(inTimeCalendar.time)

                    val fixedHourPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Hmm")
                    val fixedHourDateFormat = weatherUtil.getTimeZoneDateFormat(fixedHourPattern, mPlaceData.timezone)

                    // The same Calendar is reused for both times: hour and minute are set for
                    // sunrise and formatted, then overwritten for sunset. The date part stays the
                    // place's current date throughout.
                    inTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(todaySunRise.substring(0, 2)))
                    inTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(todaySunRise.substring(2, 4)))

                    layoutWeatherIndexSunTime.tvSunriseTimeToday.text = fixedHourDateFormat.format(inTimeCalendar.time)

                    inTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(todaySunSet.substring(0, 2)))
                    inTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(todaySunSet.substring(2, 4)))

                    layoutWeatherIndexSunTime.tvSunsetTimeToday.text = fixedHourDateFormat.format(inTimeCalendar.time)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    layoutWeatherIndexSunTime.groupToday.visibility = View.GONE
                }

            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                layoutWeatherIndexSunTime.groupToday.visibility = View.GONE
            }

        }

        // 현재 위치한 장소에서 일출 일몰 애니메이션을 설정한다
        if (layoutWeatherIndexSunTime.sunViewLayout.setSunTime(todaySunRiseStr, todaySunSetStr, mPlaceData.timezone)) {
            val lunAge = mWeatherData.lunAge
            val iconResId = weatherUtil.getSkyImageResInt(context, false, true, true, 1, lunAge, isDarkTheme)

            if (lunAge < 0) {
                layoutWeatherIndexSunTime.ivMoon.visibility = View.GONE
                layoutWeatherIndexSunTime.tvMoon.visibility = View.GONE
            } else {
                layoutWeatherIndexSunTime.ivMoon.setImageResource(iconResId)
                try {
                    val moonStateText = weatherUtil.getMoonStateText(context, lunAge, true)
                    if (!TextUtils.isEmpty(moonStateText)) {
                        layoutWeatherIndexSunTime.tvMoon.text = moonStateText
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

            }
        }

        val tomorrowSunRise = mWeatherData.sunriseTomorrow
        val tomorrowSunSet = mWeatherData.sunsetTomorrow
        if (TextUtils.isEmpty(tomorrowSunRise) || TextUtils.isEmpty(tomorrowSunSet)) {
            layoutWeatherIndexSunTime.groupTomorrow.visibility = View.GONE
        } else {
            try {
                layoutWeatherIndexSunTime.groupTomorrow.visibility = View.VISIBLE
                // The Calendar still holds today's date, so adding one day moves it to tomorrow
                // before tomorrow's date and times are written. The fields are then overwritten in
                // the same order as for today.
                inTimeCalendar.add(Calendar.DAY_OF_MONTH, 1)

                if (isOtherTimezone) {
                    layoutWeatherIndexSunTime.tvTomorrowText.text = ""
                }
                layoutWeatherIndexSunTime.tvTomorrowDate.text = dateFormat.format(inTimeCalendar.time)

                val oneHourPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Hmm")
                val oneHourDateFormat = weatherUtil.getTimeZoneDateFormat(oneHourPattern, mPlaceData.timezone)

                inTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(tomorrowSunRise!!.substring(0, 2)))
                inTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(tomorrowSunRise.substring(2, 4)))

                layoutWeatherIndexSunTime.tvSunriseTimeTomorrow.text = oneHourDateFormat.format(inTimeCalendar.time)

                inTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(tomorrowSunSet!!.substring(0, 2)))
                inTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(tomorrowSunSet.substring(2, 4)))

                layoutWeatherIndexSunTime.tvSunsetTimeTomorrow.text = oneHourDateFormat.format(inTimeCalendar.time)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                layoutWeatherIndexSunTime.groupTomorrow.visibility = View.GONE
            }

        }

    }

    /**
     * 자외선 지수 관련 데이터를 제어하는 메소드
     */
    fun addUvLayout() {
        // Fills today's and tomorrow's UV cards from the uvIndex JSON. Each card gets grade text,
        // a grade color and icon, a description, and a tap that opens the UV detail popup. When
        // the JSON is empty, the whole UV section is hidden.
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addUvLayout")
        val layoutWeatherUv = contentBinding.indexContainer.layoutWeatherUvIndices
        val uvJson = mWeatherData.uvIndex
        try {
            if (isRtl) {
                layoutWeatherUv.ivIndicesMoreBtn1.rotationY = 180f
                layoutWeatherUv.ivIndicesMoreBtn2.rotationY = 180f
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (!JsonHelper.getInstance().isJsonEmpty(uvJson)) {
            val today = JsonHelper.getInstance().getAsJsonObject(uvJson, "today")
            val tomorrow = JsonHelper.getInstance().getAsJsonObject(uvJson, "tomorrow")
            // The calendar receives the place timezone, and dateFormat is created, only for a
            // place in another timezone. Otherwise dateFormat stays null and no date titles are
            // written.
            val calendar = Calendar.getInstance()
            var dateFormat: SimpleDateFormat? = null

            if (isOtherTimezone) {
                calendar.timeZone = TimeZone.getTimeZone(mPlaceData.timezone)
                val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
                dateFormat = weatherUtil.getTimeZoneDateFormat(pattern, mPlaceData.timezone)
            }

            try {
                if (today != null) {
                    // 오늘의 자외선 정보
                    layoutWeatherUv.clUvTodayContainer.visibility = View.VISIBLE
                    // The first date title is made visible only when a tomorrow card also exists,
                    // so a lone today card carries no title.
                    if (tomorrow != null) {
                        layoutWeatherUv.tvUvDateTitle1.visibility = View.VISIBLE
                        if (isOtherTimezone && dateFormat != null) {
                            layoutWeatherUv.tvUvDateTitle1.text = dateFormat.format(calendar.time)
                        }
                    }
                    val gradeStr = JsonHelper.getInstance().getAsString(today, "grade")
                    val grade = JsonHelper.getInstance().getAsInt(today, "gradeInt")

                    // gradeInt 1 to 5 selects the matching color key and the dark or light icon. A
                    // value of 0 or below leaves grade text, color and icon untouched. Any other
                    // value throws, which the enclosing try catches, so that card's description
                    // and click handler are not set.
                    if (grade > 0) {
                        val colorKey: Int
                        val drawableKey: Int
                        when (grade) {
                            1 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_1")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_1 else R.drawable.weatherlib_sun_lt_1
                            }
                            2 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_2")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_2 else R.drawable.weatherlib_sun_lt_2
                            }
                            3 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_3")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_3 else R.drawable.weatherlib_sun_lt_3
                            }
                            4 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_4")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_4 else R.drawable.weatherlib_sun_lt_4
                            }
                            5 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_5")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_5 else R.drawable.weatherlib_sun_lt_5
                            }
                            else -> throw IllegalStateException("Unexpected value: $grade")
                        }

                        layoutWeatherUv.tvUvIndicesTodayGrade.setText(gradeStr)
                        layoutWeatherUv.tvUvIndicesTodayGrade.setTextColor(colorKey)
                        layoutWeatherUv.ivUvTodayIcon.setImageResource(drawableKey)
                    }

                    layoutWeatherUv.tvUvIndicesTodayInfo.text = JsonHelper.getInstance().getAsString(today, "desc")

                    // The popup reads gradeInt again from the same JSON object at tap time, so it
                    // shows the grade the card displays.
                    layoutWeatherUv.clUvTodayContainer.setOnClickListener { v ->
                        try {
                            val gradeInt = JsonHelper.getInstance().getAsInt(today, "gradeInt")
                            IndicesDetailPopup(context!!).apply {
                                showUvPopupView(gradeInt)
                            }.show()
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                } else {
                    try {
                        layoutWeatherUv.clUvTodayContainer.visibility = View.GONE
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            try {
                if (tomorrow != null) { // 내일의 자외선 정보
                    layoutWeatherUv.clUvTomorrowContainer.visibility = View.VISIBLE
                    if (isOtherTimezone) {
                        // Adds one day to the place-zone calendar that was already used for
                        // today's title, so the second title shows the following date.
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        if (dateFormat != null) {
                            layoutWeatherUv.tvUvDateTitle2.text = dateFormat.format(calendar.time)
                        }
                    }
                    val gradeStr = JsonHelper.getInstance().getAsString(tomorrow, "grade")
                    val grade = JsonHelper.getInstance().getAsInt(tomorrow, "gradeInt")

                    if (grade > 0) {
                        val colorKey: Int
                        val drawableKey: Int
                        when (grade) {
                            1 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_1")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_1 else R.drawable.weatherlib_sun_lt_1
                            }
                            2 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_2")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_2 else R.drawable.weatherlib_sun_lt_2
                            }
                            3 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_3")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_3 else R.drawable.weatherlib_sun_lt_3
                            }
                            4 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_4")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_4 else R.drawable.weatherlib_sun_lt_4
                            }
                            5 -> {
                                colorKey = ColorUtil.getInstance(context).getModeColor("weatherlib_life_sun_text_5")
                                drawableKey = if (isDarkTheme) R.drawable.weatherlib_sun_5 else R.drawable.weatherlib_sun_lt_5
                            }
                            else -> throw IllegalStateException("Unexpected value: $grade")
                        }

                        layoutWeatherUv.tvUvIndicesTomorrowGrade.setText(gradeStr)
                        layoutWeatherUv.tvUvIndicesTomorrowGrade.setTextColor(colorKey)
                        layoutWeatherUv.ivUvTomorrowIcon.setImageResource(drawableKey)
                    }

                    layoutWeatherUv.tvUvIndicesTomorrowInfo.text = JsonHelper.getInstance().getAsString(tomorrow, "desc")

                    layoutWeatherUv.clUvTomorrowContainer.setOnClickListener { v ->
                        try {
                            val gradeInt = JsonHelper.getInstance().getAsInt(tomorrow, "gradeInt")

                            IndicesDetailPopup(context!!).apply {
                                showUvPopupView(gradeInt)
                            }.show()
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                } else {
                    layoutWeatherUv.clUvTomorrowContainer.visibility = View.GONE
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        } else {
            // Only the whole section is hidden here. Visibility of the individual cards is handled
            // in the branches above.
            layoutWeatherUv.root.visibility = View.GONE
        }
    }

    /**
     * 오늘 이후의 날씨에 대한 인덱스 정보를 표시하는 메소드
     */
    fun addWeatherIndicesLayout() {
        // Rebuilds the indices list from scratch on every call by clearing the container first. It
        // then adds up to four WeatherDetailIndicesView cards in a fixed order: season, general
        // indices, health, allergies. Each Gson parse has its own try, so one malformed JSON drops
        // only its own card.
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addWeatherIndicesLayout")
        val layoutWeatherIndex = contentBinding.indexContainer
        layoutWeatherIndex.llWeatherIndicesContainer.removeAllViews()

        val indices = mWeatherData.indices
        val seasonIndices = mWeatherData.seasonIndices
        val healthIndices = mWeatherData.healthIndices
        val allergies = mWeatherData.allergies

        if (seasonIndices != null) {
            try {
                // The type token supplies the generic list type that Gson needs to build a typed
                // list at runtime. Season indices are added whenever they are non-null, even when
                // empty, while the general indices and allergies also require size() > 0.
                val indicesView = WeatherDetailIndicesView(
                    context,
                    resources.getString(R.string.weatherlib_detail_indices_season_title),
                    Gson().fromJson(seasonIndices, AlertListTypeToken().getType()), mPlaceData.key, 0, null)

                layoutWeatherIndex.llWeatherIndicesContainer.addView(indicesView)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

        }

        try {
            if (indices != null && indices.size() > 0) {
                val indicesView = WeatherDetailIndicesView(
                    context,
                    resources.getString(R.string.weatherlib_detail_indices_title1),
                    Gson().fromJson(indices, DailyListTypeToken().getType()), mPlaceData.key, 0, null)

                layoutWeatherIndex.llWeatherIndicesContainer.addView(indicesView)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (healthIndices != null) {
            try {
                val indicesView = WeatherDetailIndicesView(
                    context,
                    resources.getString(R.string.weatherlib_detail_indices_title2),
                    Gson().fromJson(healthIndices, AirQualityListTypeToken().getType()), mPlaceData.key, 0, null)

                layoutWeatherIndex.llWeatherIndicesContainer.addView(indicesView)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

        }

        try {
            if (allergies != null && allergies.size() > 0) {
                val indicesView = WeatherDetailIndicesView(
                    context,
                    resources.getString(R.string.weatherlib_detail_indices_title3),
                    Gson().fromJson(allergies, HourlyListTypeToken().getType()), null, 0, null)

                layoutWeatherIndex.llWeatherIndicesContainer.addView(indicesView)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // The container is hidden only when all four sources are null. Empty arrays leave it
        // visible with fewer cards, or none at all.
        if (indices == null && healthIndices == null && seasonIndices == null && allergies == null) {
            layoutWeatherIndex.llWeatherIndicesContainer.visibility = View.GONE
        }
    }

    /**
     * 맵뷰 구성을 위한 메소드
     */
    fun initMapView(isKorea: Boolean) {
        // A failure while building MapManager is only logged and leaves mapManager null, which the
        // dust tabs, changeFineDustStandard, snapshotGoogleMap and destroyView all check before
        // using it.
        try {
            // 맵뷰 구성을 위한 매니저 생성
            mapManager = MapManager(context, this, typeface, mPlaceData, isKorea)
            mapManager!!.setTabClickListener { v ->
                val position = Integer.valueOf(v.tag.toString())
                val slidePagerAdapter = (context as WeatherContentsActivity).mSlidePagerAdapter
                slidePagerAdapter?.setWeatherMapSelected(position)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 컨텐츠 허브 초기화
     */
    fun initNewsLayout() {
        // News is built only for a Korean locale. It hands the app keys, advertising id, lock
        // setting and font to ContentsHubManager, together with a WeatherNewsLoadListener bound to
        // this binding and view. Any other locale, or any exception, hides the section. Because
        // the scroll listener checks this section's visibility, the mid ad then never loads.
        val binding = contentBinding.newsContainer
        try {
            if (CommonUtil.isKoreanLocale()) {

                val configManager = ConfigManager.getInstance(context)

                // 컨텐츠 허브 초기화
                ContentsHubManager.initialize(
                    context,
                    isFullVersion,
                    AppDatabase.getDatabase(context).isLockEnable,
                    typeface,
                    configManager.appKey,
                    configManager.contentsHubAppKey,
                    FineADConfig.getInstance(context).googleADID,
                    WeatherNewsLoadListener(binding, this)
                )
            } else {
                binding.root.visibility = View.GONE
            }
        } catch (e: Exception) {
            binding.root.visibility = View.GONE
        }
    }

    /**
     * 상단의 애니메이션효과를 일시중지하는 메소드
     */
    fun pauseAnimations() {
        // Pauses the header, icon and wind animations, then records animationPaused so the scroll
        // listener and resumeView know to resume. If any of the pauses throws, the flag keeps its
        // previous value.
        try {
            contentBinding.animationView.pauseWeatherAnimation()
            if (iconAnimationView != null) {
                iconAnimationView!!.pauseAnimation()
            }
            contentBinding.lifeInfo.pauseWindAnimation()

            animationPaused = true
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 로컬타임 시간정보를 업데이트하는 메소드
     */
    fun refreshTime() {
        // Delegates to the title bar so its local time text is redrawn. resumeView calls it every
        // time the page returns.
        try {
            contentBinding.basicInfoContainer.titleBarContainer.refreshTime()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 상단의 애니메이션효과를 재시작하는 메소드
     */
    fun resumeAnimations() {
        // Does nothing unless a pause was recorded. The flag is cleared even when resuming throws,
        // so the next pause can run again.
        try {
            if (animationPaused) {
                contentBinding.animationView.resumeWeatherAnimation()
                iconAnimationView?.resumeAnimation()
                contentBinding.lifeInfo.resumeWindAnimation()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        animationPaused = false
    }

    /**
     * Installs one listener whose blocks each have their own try, so a failure in one does not
     * stop the others. On every scroll change it checks, in order: the dust graph animation, the
     * mid ad, the bottom ad, the sun animation, the app-bar summary, the header pause and fade,
     * and a one-time past weather log.
     */
    fun initScrollListener() {
        /* 스크롤시 동작 수행 */
        setOnScrollViewListener(object : ScrollListener {

            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
                try {
                    val graphView = contentBinding.dustContainer.getGraphView()
                    if (graphView != null) {
                        // Starts the dust graph animation the first time the graph is within the
                        // visible area, then marks it as shown in the dust container so it does
                        // not run again.
                        if (!contentBinding.dustContainer.getMIsAnimShow() && scrollView.isViewVisible(graphView)) { // 영역내에 보여졌을 때만 애니메이션을 수행한다
                            contentBinding.dustContainer.startDustAnimation()
                            contentBinding.dustContainer.setMIsAnimShow(true)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // The mid ad is requested once: when isViewVisibleTop reports the weekly
                    // forecast container while the news section is visible. Its container is made
                    // visible before the load, and MiddleWideAdFailListener receives any failure.
                    if (!isFullVersion && !middleAdLoaded) {
                        if (contentBinding.newsContainer.root.visibility == View.VISIBLE) {
                            if (scrollView.isViewVisibleTop(contentBinding.midForecastContainer)) {
                                middleAdLoaded = true
                                try {
                                    contentBinding.middleWideAdContainer.visibility = View.VISIBLE
                                    val adParam = "wide_sub2"
                                    middleWideAdManager = FineADManager.Builder(
                                        fragment,
                                        contentBinding.wideMiddleAd.root
                                    )
                                        .showAd(true)
                                        .loadWideBannerAd(
                                            true,
                                            adParam,
                                            MiddleWideAdFailListener(this@WeatherDetailContentView)
                                        )
                                        .build()
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    if (!isFullVersion && !bottomAdLoaded) {
                        // The bottom ad is triggered by the index container instead and does not
                        // depend on the news section. The bottom container's visibility is not
                        // changed here.
                        if (scrollView.isViewVisibleTop(contentBinding.indexContainer.root)) {
                            bottomAdLoaded = true
                            try {
                                val adParam = "wide_sub3"
                                bottomWideAdManager = FineADManager.Builder(
                                    fragment,
                                    contentBinding.wideBottomAd.root
                                )
                                    .showAd(true)
                                    .loadWideBannerAd(true, adParam, WideBottomAdFailListener(this@WeatherDetailContentView))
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

                    // The sun view animates only once, the first time it becomes visible, using
                    // the times that addSunTimeLayout gave it.
                    if (!sunAnimationStarted && scrollView.isViewVisible(contentBinding.indexContainer.layoutWeatherIndexSunTime.sunViewLayout)) {
                        contentBinding.indexContainer.layoutWeatherIndexSunTime.sunViewLayout.startAnimation()
                        sunAnimationStarted = true
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // Scrolling past the header's measured height shows the weather summary in the
                    // activity's app bar, using the animation's end color, current temperature and
                    // state code. Scrolling back hides it. For example, with headerHeight 600, y
                    // 601 shows the summary and y 600 hides it.
                    if (y > headerHeight) {
                        /* 상단 액션바 날씨정보 영역 노출 */
                        if (mWeatherData != null) {
                            (context as WeatherContentsActivity).showAppbarContentsContainer(bgEndColor, mWeatherData.curTemp, mWeatherData.weatherStateCode)
                        }

                    } else {
                        /* 상단 액션바 날씨정보 영역 가림 */
                        (context as WeatherContentsActivity).hideAppbarContentsContainer()
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // Past animationViewHeight, the header animations pause once; at or above it,
                    // they resume once. For example, with a threshold of 400, scrolling to 450
                    // pauses them and returning to 300 resumes them.
                    if (y > animationViewHeight) {
                        if (!animationPaused) {
                            // 스크롤시 애니메이션 일시중지하도록 설정
                            pauseAnimations()
                        }
                    } else {
                        if (animationPaused) {
                            resumeAnimations()
                        }
                        if (lottieViewHeight > 0) {
                            // Fades the Lottie layer linearly with scroll: alpha = 1 - y /
                            // lottieViewHeight. For example, a height of 400 with y 100 gives
                            // 0.75, and y 400 gives 0.
                            val alphaValue = 1f - y.toFloat() / lottieViewHeight.toFloat()
                            contentBinding.animationView.setLottieViewAlpha(alphaValue)
                        }
                    }

                    if (lottieViewHeight > 0) {
                        val alphaValue = 1f - y.toFloat() / lottieViewHeight.toFloat()
                        contentBinding.animationView.setLottieViewAlpha(alphaValue)
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // The past weather view event is logged once per activity, because the flag
                    // lives on WeatherContentsActivity and is shared by every page.
                    if (!(context as WeatherContentsActivity).isPastWeatherFAEvent) {
                        // 과거 날씨 정보 표시에 대한 애널리틱스 이벤트 로그 전송
                        if (scrollView.isViewVisible(contentBinding.pastWeatherContainer)) {
                            (context as WeatherContentsActivity).isPastWeatherFAEvent = true
                            AppLogger.getInstance(context).writeLog("SHOW_PAST_WEATHER", null)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

            }
        })
    }

    /**
     * 상단의 애니메이션효과를 시작하는 메소드
     */
    fun startAnimations() {
        // Starts the header and icon animations and clears animationPaused, so later scroll and
        // resume checks start from the running state.
        try {
            contentBinding.animationView.startWeatherAnimation()
            iconAnimationView?.playAnimation()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            e.printStackTrace()
        }

        animationPaused = false
    }

    /**
     * 미세먼지 기준에 대한 메소드
     */
    fun changeFineDustStandard(isWho: Boolean) {
        // Applies a dust standard chosen on another page. It acts only when this page is not the
        // activity's current page: it clicks the matching dust tab, refreshes life info, re-adds
        // dust markers for Asia/Seoul places when a map exists, and finally stores isWho in
        // mPlaceData.
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > changeFineDustStandard > isWho : $isWho, isDefaultWho : ${mPlaceData.isDefaultWho}")

        try {
            if ((context as WeatherContentsActivity).currentPagePosition != pagePosition) {
                if (isWho) {
                    contentBinding.dustContainer.getBinding().clDustTab2.performClick()
                } else {
                    contentBinding.dustContainer.getBinding().clDustTab1.performClick()
                }

                contentBinding.lifeInfo.refreshFineDust(mPlaceData.isDefaultWho)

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
     * 과거 날씨 컨테이너에서 날짜 정보를 초기화하기 위한 메소드
     */
    fun clearCalendarDate() {
        // Reloads past weather for the place's coordinates. It is skipped when setWeatherDetail
        // has not yet assigned mPlaceData.
        if (::mPlaceData.isInitialized) {
            contentBinding.pastWeatherContainer.getPastWeatherData(mPlaceData.latitude, mPlaceData.longitude)
        }
    }

    /**
     * 뷰 종료 처리를 위한 관련 정보 초기화 메소드
     */
    fun destroyView() {
        // Removes the header animation and its child views, cancels and clears the icon animation,
        // removes the sun animation, and destroys the map manager. mapManager is set to null so
        // later snapshot and marker calls see no map.
        contentBinding.animationView.removeWeatherAnimation()
        contentBinding.animationView.removeAllViews()
        if (iconAnimationView != null) {
            iconAnimationView!!.cancelAnimation()
            iconAnimationView!!.clearAnimation()
        }
        contentBinding.indexContainer.layoutWeatherIndexSunTime.sunViewLayout.removeAnimation()
        if (mapManager != null) {
            mapManager!!.destroyView()
            mapManager = null
        }
    }

    /**
     * Read from the animation view on every use, so it follows the weather type set in
     * setWeatherDetail. It is passed to the activity's app-bar summary.
     */
    val bgEndColor: Int
        get() = contentBinding.animationView.getEndColor()

    /**
     * 지정한 컨테이너 위치로 스크롤하는 메소드 (1: 미세먼지, 2: 날씨 지수)
     */
    fun goView(viewType: Int) {
        // viewType 1 scrolls to the dust container and 2 to the index container; any other value
        // does nothing. The scroll waits for the target's next global layout, and the listener
        // then removes itself so it fires only once.
        when (viewType) {
            1 -> contentBinding.dustContainer.apply {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@WeatherDetailContentView.scrollToView(this@apply, 0)
                        this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
            2 -> contentBinding.indexContainer.root.apply {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@WeatherDetailContentView.scrollToView(this@apply, 0)
                        this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /**
     * 화면 일시중지시 애니메이션을 일시중지하는 메소드
     */
    fun pauseView() {
        // Only the animations are paused here. Ads, the map and the time text are left as they
        // are.
        pauseAnimations()
    }

    fun updateTitleBar() {
        // For the current-location entry (key "curPlaceKey"), the address is replaced with the
        // stored copy when that copy is non-empty and differs. The title is then set without a
        // timezone, while every other place passes its own timezone to the title bar.
        var key = mPlaceData.key
        if (!key.isNullOrEmpty() && key.equals("curPlaceKey")) {
            val currentPlaceData = localDataManager.getPlaceData("curPlaceKey")
            if(!currentPlaceData.address.isNullOrEmpty() && mPlaceData.address != currentPlaceData.address) {
                mPlaceData.address = currentPlaceData.address
            }
        }

        val timezone = mPlaceData.timezone
        if (key.equals("curPlaceKey")) {
            contentBinding.basicInfoContainer.titleBarContainer.setTitle(mPlaceData.address, null)
        } else {
            contentBinding.basicInfoContainer.titleBarContainer.setTitle(mPlaceData.address, timezone)
        }
    }

    /**
     * 배너광고 제거
     */
    fun removeWideBanner() {
        try {
            // isFullVersion is set first so the scroll listener and showWideAd stop creating ads.
            // Each existing manager is then hidden and dropped, and the three ad containers are
            // hidden. A repeated call finds the managers null and only hides the containers again.
            isFullVersion = true
            if (bannerAdManager != null) {
                bannerAdManager!!.setBannerVisibility(View.GONE)
                bannerAdManager = null
            }
            if (bottomWideAdManager != null) {
                bottomWideAdManager!!.setWideBannerVisibility(View.GONE)
                bottomWideAdManager = null
            }

            if (middleWideAdManager != null) {
                middleWideAdManager!!.setWideBannerVisibility(View.GONE)
                middleWideAdManager = null
            }

            contentBinding.wideAdContainer.visibility = View.GONE
            contentBinding.middleWideAdContainer.visibility = View.GONE
            contentBinding.wideBottomAd.root.visibility = View.GONE
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 다시 시작시 관련 정보 갱신 메소드
     */
    fun resumeView() {
        // Refreshes the time, re-shows the app-bar summary if the page is scrolled past the
        // header, updates the map menu label, and resumes paused animations only when this page is
        // the activity's current one.
        refreshTime()

        try {
            if (::mWeatherData.isInitialized && scrollY > headerHeight) {
                (context as WeatherContentsActivity).showAppbarContentsContainer(bgEndColor, mWeatherData.curTemp, mWeatherData.weatherStateCode)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }


        try {
            var timezone: String? = null
            if (::mPlaceData.isInitialized) {
                if (mPlaceData.timezone.isNullOrEmpty()) {
                    timezone = Calendar.getInstance().timeZone.id
                }
            }
            // The local-only dust map label is used only when timezone ends up as a non-empty id
            // other than Asia/Seoul. In every other case the plain map label is set.
            if (!timezone.isNullOrEmpty() && "Asia/Seoul" != timezone) {
                // 맵보기 > 로컬전용 미세먼지맵
                (context as WeatherContentsActivity).setMapMenuText(resources.getString(R.string.weatherlib_detail_drawer_menu_text3))
            } else {
                // 맵보기
                (context as WeatherContentsActivity).setMapMenuText(resources.getString(R.string.weatherlib_detail_drawer_menu_text2))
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
     * 주소, 현재기온, 최고기온, 체감온도 등의 기본적인 날씨정보를 표시하는 메소드
     */

    @SuppressLint("ClickableViewAccessibility")
    fun addBasicInfoLayout() {

        // Fills the header: current temperature, weather state text and icon, minimum and maximum,
        // feels-like, change from yesterday, and the weather report banner. It then measures the
        // header height and initializes life info. Throughout, values at or below -100 count as
        // absent and show the null text or hide their view.
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addBasicInfoLayout")

        val binding = contentBinding

        // 현재 온도, 온도 단위 텍스트 설정
        if(mWeatherData.curTemp <= -100f) {
            // For Arabic as the default language, the unit label is hidden and
            // convertWeatherUnitText supplies the whole text. Otherwise, the converted numeric
            // value sits next to a visible unit label.
            binding.basicInfoContainer.tvTempUnit.visibility = View.GONE
            binding.basicInfoContainer.tvCurTemp.setText(R.string.weatherlib_null_text)
        } else if ("ar" == Locale.getDefault().language) {
            binding.basicInfoContainer.tvTempUnit.visibility = View.GONE
            binding.basicInfoContainer.tvCurTemp.text = weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.curTemp)
        } else {
            binding.basicInfoContainer.tvTempUnit.visibility = View.VISIBLE
            binding.basicInfoContainer.tvCurTemp.text = weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp).toString()
        }

        var stateText: String? = null

        val lunAge = mWeatherData.lunAge // 달 위상값
        var weatherStateCode = mWeatherData.weatherStateCode // 날씨상태 코드값
        var stateImageView: ImageView? = null

        var iconResId: Int // 날씨상태 아이콘 이미지

        try {
            // The icon container is emptied first, so repeated calls do not stack icons.
            binding.basicInfoContainer.flIconContainer.removeAllViews()

            // At night, state codes 1 and 16 both show the text for code 16, plus a moon state
            // line when one exists, with a static image. Every other case uses the text for its
            // own code and a Lottie icon on API N and later, or a static image below that.
            if (isNight && (weatherStateCode == 1 || weatherStateCode == 16)) {
                stateText = weatherUtil.getWeatherStateText(context, 16)
                var moonStateText: String? = weatherUtil.getMoonStateText(context, lunAge, false)
                if (!TextUtils.isEmpty(moonStateText)) {
                    // trimIndent on this raw string leaves the state text and the moon text on two
                    // separate lines.
                    stateText = """
					$stateText
					$moonStateText
					""".trimIndent()
                }

                iconAnimationView = null
                stateImageView = ImageView(context)
            } else {
                stateText = weatherUtil.getWeatherStateText(context, weatherStateCode)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    stateImageView = ImageView(context)
                } else {
                    iconAnimationView = LottieAnimationView(context)
                    val jsonFilePathStr = weatherUtil.getLottieResId(context, false, isNight, weatherStateCode)

                    iconAnimationView!!.setAnimation(jsonFilePathStr)
                    // The animation plays once and then repeats 20 more times from the start,
                    // after which it stops.
                    iconAnimationView!!.setRepeatCount(20)
                    iconAnimationView!!.repeatMode = LottieDrawable.RESTART

                    binding.basicInfoContainer.flIconContainer.addView(iconAnimationView!!)
                }
            }

            if (stateImageView != null) {
                stateImageView!!.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Static images take the sky resource for the state code, night flag and lunAge.
                // The last argument is false here, whereas the sun section passes isDarkTheme.
                iconResId = weatherUtil.getSkyImageResInt(context, false, false, isNight, weatherStateCode, lunAge, false)

                stateImageView!!.setImageDrawable(ContextCompat.getDrawable(context!!, iconResId))
                binding.basicInfoContainer.flIconContainer.addView(stateImageView)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // 날씨 상태 텍스트 설정
        if (TextUtils.isEmpty(stateText)) {
            binding.basicInfoContainer.tvWeatherText.setText(R.string.weatherlib_null_text)
        } else {
            binding.basicInfoContainer.tvWeatherText.text = stateText
        }

        // 최저기온 텍스트 설정
        val minTemp = mWeatherData.minTemp // 최저 기온
        if (minTemp <= -100f) {
            binding.basicInfoContainer.tvMinTemp.setText(R.string.weatherlib_null_text)
        } else {
            binding.basicInfoContainer.tvMinTemp.text = weatherUtil.convertWeatherUnitText(context, 0, minTemp)
        }

        // 최고기온 텍스트 설정
        val maxTemp = mWeatherData.maxTemp // 최고 기온
        if (maxTemp <= -100f) {
            binding.basicInfoContainer.tvMaxTemp.setText(R.string.weatherlib_null_text)
        } else {
            binding.basicInfoContainer.tvMaxTemp.text = weatherUtil.convertWeatherUnitText(context, 0, maxTemp)
        }

        // 체감 온도 텍스트 설정
        try {
            var sensibleTemperature = mWeatherData.sensibleTemperature

            // When the feed has no feels-like value, it is computed from the current temperature
            // and wind speed. If the current temperature is also absent, the view is made
            // invisible but keeps its space. For example, a sensibleTemperature of -100 with
            // curTemp 5 leads to getSensibleTemperature(5, wind).
            if (sensibleTemperature <= -100f) {
                if (mWeatherData.curTemp <= -100f) {
                    binding.basicInfoContainer.tvSensibleTemp.visibility = View.INVISIBLE
                } else {
                    sensibleTemperature = weatherUtil.getSensibleTemperature(mWeatherData.curTemp, mWeatherData.curWindSpeed)
                }

            }

            if (sensibleTemperature > -100f) {
                val sensibleText =
                    String.format(resources.getString(R.string.weatherlib_sensible_temperature_text), weatherUtil.convertWeatherUnitText(context, 0, sensibleTemperature))
                binding.basicInfoContainer.tvSensibleTemp.text = sensibleText
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        val temperatureChange = mWeatherData.temperatureChange // 어제보다 오늘 온도 컴페어
        if (temperatureChange <= -100f) {
            binding.basicInfoContainer.tvTempCompare.visibility = View.GONE
        } else {
            binding.basicInfoContainer.tvTempCompare.visibility = View.VISIBLE

            // 현재 기온 - 어제보다 덥거나 추운 상황
            val tempChangeValue = weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp).toInt() - weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp - temperatureChange).toInt()
            if (tempChangeValue > 0) { // 더 더움
                val tempText = String.format(resources.getString(R.string.weatherlib_temperature_change_text1), tempChangeValue)
                binding.basicInfoContainer.tvTempCompare.text = tempText
            } else if (tempChangeValue == 0) { // 동일
                binding.basicInfoContainer.tvTempCompare.setText(R.string.weatherlib_temperature_change_text3)
            } else { // 더 추움
                val tempText = String.format(resources.getString(R.string.weatherlib_temperature_change_text2), Math.abs(tempChangeValue))
                binding.basicInfoContainer.tvTempCompare.text = tempText
            }
        }

        // 기상특보 설정
        val weatherNotificationJson = mWeatherData.weatherNotification

        try {
            if (!JsonHelper.getInstance().isJsonEmpty(weatherNotificationJson)) {
                // The notification JSON is parsed to WeatherInfo. The detail button color takes
                // precedence over the plain one and tints the title's GradientDrawable background.
                // Color.parseColor throws on a malformed color, which the outer try catches, so
                // the rest of the banner setup is skipped.
                val dataStr = Gson().fromJson<WeatherInfo>(weatherNotificationJson, WeatherDataTypeToken().getType())
                if (dataStr != null) {
                    binding.basicInfoContainer.llReportContainer.visibility = View.VISIBLE
                    var colorStr = dataStr.buttonColorDetail
                    if (TextUtils.isEmpty(colorStr)) {
                        colorStr = dataStr.buttonColor
                    }
                    if (!TextUtils.isEmpty(colorStr)) {
                        val backgroundDrawable = binding.basicInfoContainer.tvReportTitle.background as GradientDrawable
                        backgroundDrawable.setColor(Color.parseColor(colorStr))
                    }
                    binding.basicInfoContainer.tvReportTitle.text = dataStr.title
                    binding.basicInfoContainer.tvReportDescription.text = dataStr.contents

                    binding.basicInfoContainer.llReportContainer.setOnClickListener { v ->
                        val detailUrl = dataStr.detailUrl

                        // A tap opens the detail dialog only when a detail URL exists. The click
                        // is logged in finally, so it is recorded even when the dialog fails.
                        if (!TextUtils.isEmpty(detailUrl)) {
                            try {
                                ReportDialog(context, detailUrl).show()
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            } finally {
                                AppLogger.getInstance(context).writeLog("CLICK_WEATHER_REPORT_DETAIL", null)
                            }
                        }
                    }

                    try {
                        if (isRtl) {
                            binding.basicInfoContainer.ivArrow.rotationY = 180f
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // 현재 액션바 영역에 넣어줄 헤더 뷰의 높이를 저장
        if (headerHeight == 0) {
            // The header height is measured only while it is still 0, on the next layout of the
            // basic info container, and the listener removes itself afterwards. The scroll
            // listener and animationViewHeight rely on this value.
            try {
                binding.basicInfoContainer.root.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            headerHeight = binding.basicInfoContainer.root.height
                            binding.basicInfoContainer.root.viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                        }
                    })
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

        }

        // Life info is initialized last, with the weather data and the current dust standard flag.
        contentBinding.lifeInfo.init(mWeatherData, mPlaceData.isDefaultWho, true)
    }

    fun setWeatherDetail(placeData: PlaceData, weatherData: WeatherDataBase, position: Int, swipeRefreshLayout: SwipeRefreshLayout?, isCurPlace: Boolean) {
        // Entry point that binds the data and builds every section. weatherData is cast to
        // WeatherData with as, so any other subtype throws ClassCastException before any section
        // is built.
        LogUtil.e("WeatherLibrary", "setWeatherLayout > mWeatherLibraryManager > OK")

        this.mPlaceData = placeData
        this.pagePosition = position

        this.swipeRefreshLayout = swipeRefreshLayout

        mWeatherData = weatherData as WeatherData

        val whiteNight = mWeatherData.whiteNight

        // whiteNight forces day or night for polar cases, matching updatePolarNightLayout.
        // Otherwise WeatherUtil decides from the place key, and the result defaults to false when
        // that call throws.
        isNight = try {
            if (!TextUtils.isEmpty(whiteNight)) {
                when {
                    whiteNight == "UP_ALL_DAY" -> false
                    whiteNight == "DOWN_ALL_DAY" -> true
                    else -> weatherUtil.getIsNight(context, placeData.key)
                }
            } else {
                weatherUtil.getIsNight(context, placeData.key)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            false // default
        }

        // isKorea starts as true and stays true if the lookup throws. Otherwise it is true only
        // for Asia/Seoul, compared ignoring case, with the device timezone used in place of an
        // empty place timezone.
        isKorea = true
        var timezone = mPlaceData.timezone

        try {
            if (timezone.isNullOrEmpty()) {
                timezone = Calendar.getInstance().timeZone.id
            }

            isKorea = "Asia/Seoul".equals(timezone, ignoreCase = true)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // The place timezone is compared case-insensitively with the device zone id. Because an
        // empty place timezone was already replaced by the device id above, that case yields
        // false.
        isOtherTimezone = if (timezone!!.isNotEmpty()) !Calendar.getInstance().timeZone.id.equals(timezone, ignoreCase = true) else false

        // The section builders run after every flag above is set: initContentManager uses isNight,
        // addMidForecastLayout uses isKorea, and the sun and UV sections use isOtherTimezone.
        updateTitleBar()
        addPageMarkers()
        addBasicInfoLayout()
        initContentManager()
        addFineDustLayout()
        addMidForecastLayout()
        initMapView(isCurPlace)
        initNewsLayout()
        addUvLayout()
        addWeatherIndicesLayout()
        updatePolarNightLayout()
        addOriginLayout()

        // The scroll listener is installed after all sections exist, because it reads their views
        // on every scroll.
        initScrollListener()

        // Past weather is shown and loaded only for Korea; otherwise the container keeps its
        // layout visibility.
        if (isKorea) {
            contentBinding.pastWeatherContainer.visibility = View.VISIBLE
            contentBinding.pastWeatherContainer.getPastWeatherData(mPlaceData.latitude, mPlaceData.longitude)
        }

        try {
            // A non-empty adText fills both ad caption views. Otherwise they keep their layout
            // visibility.
            val adText = mWeatherData.adText
            if (!adText.isNullOrEmpty()) {
                contentBinding.tvWideAdText.visibility = View.VISIBLE
                contentBinding.tvWideAdText.text = adText
                contentBinding.tvMiddleAdText.visibility = View.VISIBLE
                contentBinding.tvMiddleAdText.text = adText
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // Tells the ObservableScrollView base that loading is over and the data is complete.
        this.setContentsLoading(false)
        this.setDataComplete(true)

        try {
            // The animation view receives the state code and night flag together with the gradient
            // background, main container and filter views.
            contentBinding.animationView.setWeatherTypeCode(mWeatherData.weatherStateCode, isNight, contentBinding.gradientBg, contentBinding.activityMainContainer, contentBinding.filter)
            // The Lottie height is read in a posted runnable so that layout has already assigned
            // it. Until then, the scroll fade is skipped.
            contentBinding.animationView.post { lottieViewHeight = contentBinding.animationView.getLottieViewHeight() }
            startAnimations()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // A pending scroll target stored on the activity is applied here, with 0 meaning none.
        // goView's layout listener performs the actual scroll.
        val scrollToViewType = (context as WeatherContentsActivity).mScrollToViewType

        if (scrollToViewType != 0) {
            goView(scrollToViewType)
        }

    }

    /**
     * 해당 페이지의 맵뷰 탭을 선택해주는 메소드
     *
     * @param tabIndex 선택하고자 하는 맵뷰 탭의 순서
     */
    fun setWeatherMapSelectedTab(tabIndex: Int) {
        // Only pages other than the activity's current one apply the tab. A null mapManager
        // ignores the call.
        if ((context as WeatherContentsActivity).currentPagePosition != pagePosition) {
            mapManager?.setTabSelector(tabIndex)
        }
    }

    /**
     * 광고 영역에 보여지기 위한 컨테이너 설정
     */
    fun showWideAd(f: Fragment?) {
        // A null argument keeps the previously stored fragment. The top banner is built only for a
        // non-full version, and a failed load hides its container.
        if (f != null) {
            this.fragment = f
        }

        if (!isFullVersion) {
            bannerAdManager = FineADManager.Builder(fragment, contentBinding.wideAd.root)
                .showAd(true)
                .loadWideBannerAd(true, "wide_sub", object : FineADListener.SimpleFineADListener() {
                    override fun onADFailed(error: FineADError) {
                        contentBinding.wideAdContainer.visibility = View.GONE
                    }
                })
                .build()
        }
    }

    /**
     * 구글맵 스냅샷 촬영 제어 메소드
     */
    fun snapshotGoogleMap(callBack: MapSnapshotListener) {
        // Without a map manager, the callback fires immediately so the caller still gets a
        // response. Otherwise the manager takes the snapshot and calls back itself.
        if (mapManager == null) {
            callBack.onSnapshotReady()
        } else {
            mapManager?.snapshotGoogleMap(callBack)
        }
    }

    /**
     * 스크롤 영역을 상단으로 이동
     */
    fun topScrollBar() {
        // Jumps straight to the top without a smooth scroll animation.
        scrollY = 0
    }

    /**
     * 현재 그려져야하는 페이지 구성을 표시하기 위한 마커(동그라미) 데이터를 설정하는 메소드
     */
    fun addPageMarkers() {
        // Draws one marker per page when the activity reports more than one. The current place
        // position gets the location icon, the activity's current page gets the filled marker, and
        // the rest get the plain marker. Tapping a marker moves the pager to that index without
        // animation.
        try {
            LogUtil.e("WeatherLibrary", "WeatherDetailFragment > setPageMarkerView")
            val binding = contentBinding.basicInfoContainer
            val count = (context as WeatherContentsActivity).pageCount
            if (count <= 1) {
                binding.llPageMarker.visibility = View.GONE
            } else {
                val currentPosition = (context as WeatherContentsActivity).currentPlacePosition
                binding.llPageMarker.visibility = View.VISIBLE
                binding.llPageMarker.removeAllViews()
                for (i in 0 until count) {
                    val markerIcon = ImageView(context)
                    // Each marker is an 18 dp square with 1 dp padding, both converted to pixels
                    // for this display.
                    val px18 = weatherUtil.convertDpToPx(context, 18f)
                    markerIcon.layoutParams = LinearLayout.LayoutParams(px18, px18)
                    markerIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    val px1 = weatherUtil.convertDpToPx(context, 1f)
                    if (i == currentPosition) {
                        try {
                            markerIcon.setPadding(px1, px1, px1, px1)
                            markerIcon.setImageResource(R.drawable.weatherlib_slide_locate)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }

                    } else {
                        try {
                            markerIcon.setPadding(px1, px1, px1, px1)

                            if (i == (context as WeatherContentsActivity).currentPagePosition) {
                                markerIcon.setImageResource(R.drawable.weatherlib_pagemarker_on)
                            } else {
                                markerIcon.setImageResource(R.drawable.weatherlib_pagemarker)
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }

                    }
                    markerIcon.tag = i
                    markerIcon.setOnClickListener { v ->
                        val tag = Integer.valueOf(v.tag.toString())
                        (context as WeatherContentsActivity).setViewPagerCurrentItem(tag, false)
                    }
                    binding.llPageMarker.addView(markerIcon)
                }

                // This page's own marker is scaled to 1.3 and all others are reset to 1.0. For
                // example, a count of 3 with pagePosition 1 enlarges only the middle marker.
                for (i in 0 until count) {
                    if (i == pagePosition) {
                        binding.llPageMarker.getChildAt(i).scaleX = 1.3f
                        binding.llPageMarker.getChildAt(i).scaleY = 1.3f
                    } else {
                        binding.llPageMarker.getChildAt(i).scaleX = 1.0f
                        binding.llPageMarker.getChildAt(i).scaleY = 1.0f
                        binding.llPageMarker.clearAnimation()

                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 미세먼지 컨테이너 설정을 위한 메소드
     */
    fun addFineDustLayout() {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > addFineDustLayout")
        val binding = contentBinding
        // The section is hidden only when both the PM10 and PM25 values are negative; one valid
        // value is enough to show it.
        val px10Value = mWeatherData.pm10Value
        val px25Value = mWeatherData.pm25Value
        if (px10Value < 0 && px25Value < 0) {
            binding.dustContainer.visibility = View.GONE
        } else {
            try {
                binding.dustContainer.init(typeface, px10Value, px25Value, mWeatherData.fineDustForecast, mPlaceData.isDefaultWho, mPlaceData.timezone)

                // 미세먼지 적용기준 탭1 클릭 이벤트 처리
                binding.dustContainer.firstTabClick { v ->
                    try {
                        // Tab 1 switches isDefaultWho to false only if it was true: the setting is
                        // saved, life info and map dust markers are refreshed, a toast is shown,
                        // and the pager adapter is told. The notification refresh below runs on
                        // every tap, even when nothing changed.
                        if (mPlaceData.isDefaultWho) {
                            mPlaceData.isDefaultWho = false

                            localDataManager.updateDefaultWho(false)
                            binding.lifeInfo.refreshFineDust(mPlaceData.isDefaultWho)
                            if (mapManager != null) mapManager!!.addDustMarker()

                            toastManager.showToast(R.string.weatherlib_detail_fine_dust_toast_text1)
                            (context as WeatherContentsActivity).mSlidePagerAdapter?.setFineDustGradeStandard(false)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        WeatherNotiManager.getInstance().updateWeatherNotiData(context)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                }

                // 미세먼지 적용기준 탭2 클릭 이벤트 처리 (WHO기준)
                binding.dustContainer.secondTabClick { v ->
                    try {
                        // Mirror of tab 1 for switching isDefaultWho to true, with the second
                        // toast text.
                        if (!mPlaceData.isDefaultWho) {
                            mPlaceData.isDefaultWho = true
                            localDataManager.updateDefaultWho(true)
                            binding.lifeInfo.refreshFineDust(mPlaceData.isDefaultWho)
                            if (mapManager != null) mapManager!!.addDustMarker()

                            toastManager.showToast(R.string.weatherlib_detail_fine_dust_toast_text2)
                            (context as WeatherContentsActivity).mSlidePagerAdapter?.setFineDustGradeStandard(true)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        WeatherNotiManager.getInstance().updateWeatherNotiData(context)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                }

                // 미세먼지 기준 가이드 버튼 클릭 (WHO 기준 설명)
                binding.dustContainer.indexGuideButtonClick { v ->
                    val dialog = DefaultWhoDialog(context, mPlaceData.isDefaultWho)
                    // The guide dialog receives the standard as it is at tap time, so it reflects
                    // any change made through the tabs.
                    dialog.show()
                }
            } catch (e: Exception) {
                binding.dustContainer.visibility = View.GONE
                LogUtil.printStackTrace(e)
            }

        }

    }

    /**
     * 주간 날씨 컨테이너 설정을 위한 메소드
     */
    fun addMidForecastLayout() {
        try {
            val binding = contentBinding
            val weatherData = mWeatherData
            // Hidden when midTermForecasts is missing or JSON null. A failing init also hides the
            // section, so a partly filled weekly forecast is not left visible.
            if (weatherData.midTermForecasts == null || weatherData.midTermForecasts!!.isJsonNull) {
                binding.midForecastContainer.visibility = View.GONE
            } else {
                try {
                    /* 주간 예보 컨테이너 설정 */
                    binding.midForecastContainer.visibility = View.VISIBLE
                    // isKorea, set earlier in setWeatherDetail, is passed on to the weekly
                    // forecast.
                    binding.midForecastContainer.init(weatherData, mPlaceData.timezone, isKorea)

                } catch (e: Exception) {
                    binding.midForecastContainer.visibility = View.GONE
                    LogUtil.printStackTrace(e)
                }

            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 상세보기 하단에 정보 제공처 표시를 위한 메소드
     */
    fun addOriginLayout() {
        try {
            val binding = contentBinding
            // A space and the character i are appended so that this last character can carry the
            // provider image, through an ImageSpan covering just that one character.
            val spannableString = SpannableString.valueOf(resources.getString(R.string.weatherlib_origin_name) + " i")
            val drawable = ContextCompat.getDrawable(context, R.drawable.weatherlib_accu)

            // Drawable 리사이즈
            if (drawable != null) {
                // The image bounds shrink its intrinsic size by 10 dp in width and 1.4 dp in
                // height. Alpha 153 of 255 draws it about 60 percent opaque.
                drawable.setBounds(0, 0, drawable!!.getIntrinsicWidth() - WeatherUtil.getInstance().convertDpToPx(context, 10f),
                    drawable!!.getIntrinsicHeight() - WeatherUtil.getInstance().convertDpToPx(context, 1.4f))
                drawable!!.setAlpha(153)
                // DynamicDrawableSpan.ALIGN_CENTER exists only from API 29 (Q), so earlier
                // versions align the image to the text baseline.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    spannableString.setSpan(ImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_CENTER),
                        spannableString.length - 1, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    spannableString.setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                        spannableString.length - 1, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            binding.tvOrigin.setText(spannableString)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }


}
