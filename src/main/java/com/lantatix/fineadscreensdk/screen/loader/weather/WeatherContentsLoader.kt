/*
 * Builds and runs the weather page of a screen: it inflates the weather layout into a host
 * LinearLayout, gets WeatherData from a WeatherLibraryManager, and fills in the temperature, sky
 * icon, life-info view, right-top address, and either a weather report card or a one-line news
 * strip. prepareContents registers the data listener, setView inflates and binds any cached data
 * on the UI thread, and onResume starts each fresh data request, whose response either rebinds or
 * switches to the GPS-off layout. The flags wideBannerAdShown, nativeBannerLoaded,
 * weatherReportShown and shareDialogShowing are shared by the ad, share-dialog, report and resume
 * code. Each of those paths uses the flags to decide which of the banner, report card, news strip
 * and life-info view is visible.
 */
package com.lantatix.fineadscreensdk.screen.loader.weather

import permission.PermissionChecker
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.lantatix.finead.FineADListener
import com.lantatix.finead.config.FineADConfig
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.config.LibraryConfig
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.data.ThemePreviewData
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.finechubsdk.activity.CHubActivityV2
import com.lantatix.finechubsdk.view.OneLineNewsView
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.TNotificationManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.activity.PlaceSearchActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.util.WeatherNotiManager
import app.weather.AppPreferences
import app.weather.AnalyticsLogger
import app.weather.ToastHelper
import app.weather.WeatherDbHelper
import app.weather.WeatherUtil
import app.weather.binding.FassdkWeatherScreenBinding
import app.weather.binding.RightTopAddressBinding
import app.weather.binding.WeatherMainBinding
import app.model.WeatherData
import app.model.WeatherReport
import app.weather.manager.ScreenActivityLauncher
import app.weather.manager.WeatherLibraryManager
import config.AppInitializer
import listener.LoadCallback as NewsLoadListener
import database.SettingsDatabase
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import app.weather.listener.LocationCallback
import app.weather.listener.WeatherDataListener
import callback.WeatherLifeInfoClickListener
import common.AdBannerView
import weather.dialog.WeatherReportDialog
import weather.dialog.WeatherShareDialog

/**
 * One instance drives one weather page; every method that touches views expects binding to have
 * been inflated by setView or setPreview first.
 */
class WeatherContentsLoader(context: Context) : ScreenContentsLoader(context) {
    /**
     * Assigned only in inflateLayout; any path that reads it before setView or setPreview has run
     * throws UninitializedPropertyAccessException, which several callers catch and log.
     */
    lateinit var binding: FassdkWeatherScreenBinding
    private val weatherUtil = WeatherUtil.getInstance()

    /**
     * Created in prepareContents or setPreview; loadContents, bindWeatherData and the report close
     * handlers dereference it with !!, so one of those two must run first.
     */
    private var weatherManager: WeatherLibraryManager? = null
    private var weatherData: WeatherData? = null
    private var placeKey: String? = null

    /**
     * Together with lastIsNight, this remembers which icon is currently drawn, so bindWeatherData
     * rebuilds the icon only when the state code or day/night changes. Starting at 0 means the
     * first bind with any nonzero code rebuilds.
     */
    private var lastWeatherStateCode = 0
    private var lastIsNight = false
    private var weatherIconAnimation: LottieAnimationView? = null
    /**
     * Keeps onResume from starting a second request while one is in flight; the response listener
     * clears it whether data came back or not.
     */
    private var weatherDataRequested = false

    /**
     * Set as soon as a native banner request is issued, so loadWideBannerAd asks only once per
     * cycle. resetAdViews clears it, and onResume clears it when the banner container is too
     * short.
     */
    private var nativeBannerLoaded = false
    /**
     * Copied from isNeedToShowWideBannerAD in setView. While true, the wide native banner is used
     * instead of the regular banner (canShowBannerAD returns its inverse); resetAdViews turns it
     * off for good.
     */
    private var wideBannerAdShown = false
    private var weatherReportDialog: WeatherReportDialog? = null
    /**
     * True while the report card is meant to be visible; the ad, share-dialog and reset code read
     * it to decide whether to restore the card or the news strip.
     */
    private var weatherReportShown = false
    private var shareDialog: WeatherShareDialog? = null
    /**
     * While true, onResume does nothing at all, so ad reloads and data refreshes wait until the
     * share dialog is dismissed.
     */
    private var shareDialogShowing = false
    /**
     * Re-inflated on every getRightTopView call; showGpsOffLayout checks isInitialized because the
     * GPS-off path can run before any right-top view exists.
     */
    lateinit var rightTopBinding: RightTopAddressBinding

    /**
     * Set whenever another activity is launched from this page; the next onResume reads it, clears
     * it and re-initialises the manager with the stored screen place key.
     */
    private var returningFromPlaceSearch = false

    override fun canShowCurtainNews(): Boolean = true
    override fun handleBackey(): Boolean = false
    override fun isPrepareContents(): Boolean = true

    /**
     * Adds the weather layout with weight 1 so it takes the remaining height of the host, then
     * wires the basic-info click, a one-shot height pinning listener and the life-info click. All
     * of these lead to startUnlockActivity(false) except the height listener.
     */
    private fun inflateLayout(layout: LinearLayout) {
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.weight = 1.0f

        // Inflated without attaching so the weighted LayoutParams built above are the ones used by
        // addView.
        binding = FassdkWeatherScreenBinding.inflate(LayoutInflater.from(mContext), layout, false)
        layout.addView(binding.root, lp)

        val mainBinding = binding.layoutMainContainer

        mainBinding.layoutBasicInfo.root.setOnClickListener { onMainContainerClick(it) }
        // LayoutHeightSyncListener pins the basic-info block to its first measured height and then
        // removes itself.
        mainBinding.layoutBasicInfo.root.viewTreeObserver
            .addOnGlobalLayoutListener(LayoutHeightSyncListener(mainBinding))

        mainBinding.viewWeatherLifeInfo.setOnViewClickListener(object : WeatherLifeInfoClickListener {
            override fun onClick(v: View?) {
                startUnlockActivity(false)
            }
        })
    }

    /**
     * Registers the data listener but does not request data; the first request comes from
     * onResume. onPrepared is reported immediately, so the host goes on before any weather has
     * arrived.
     */
    override fun prepareContents(listener: OnPreparedListener) {
        weatherManager = WeatherLibraryManager(mContext, false)
        weatherManager?.setOnWeatherDataListener(object : WeatherDataListener {
            override fun onResponse(currentPlace: Boolean, weatherData: WeatherData?) {
                // Cleared first so the next onResume may request again even after a null response.
                weatherDataRequested = false
                if (weatherData != null) {
                    this@WeatherContentsLoader.weatherData = weatherData
                    (mContext as Activity).runOnUiThread { showContents() }
                    // The notification update runs only when the response is for the current
                    // place; failures there are only logged.
                    if (currentPlace) {
                        try {
                            TNotificationManager.updateNotification(mContext)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                } else {
                    // Null data: on the very first run one location check is attempted, after
                    // which appFirstRun is false and every later null response goes straight to
                    // the GPS-off layout.
                    val appPreferences = AppPreferences.getInstance(mContext)
                    if (appPreferences.preferences.getBoolean("appFirstRun", true)) {
                        appPreferences.preferencesEditor.putBoolean("appFirstRun", false).apply()
                        try {
                            // onFailure shows the GPS-off layout only when locationError is false;
                            // with true, nothing on screen changes.
                            weatherUtil.checkedLocationOnOff(mContext, object : LocationCallback {
                                override fun onFailure(locationError: Boolean) {
                                    if (!locationError) showGpsOffLayout()
                                }
                                override fun onSuccess() {
                                    // The re-request answers through this same listener; since
                                    // appFirstRun is already false, a second null result shows the
                                    // GPS-off layout.
                                    weatherManager?.getWeatherData(false)
                                }
                            })
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                            showGpsOffLayout()
                        }
                    } else {
                        showGpsOffLayout()
                    }
                }
            }

            // Swaps the GPS-off container for the main one and rebinds; any exception, such as
            // binding not yet inflated, is logged and the views stay as they were.
            private fun showContents() {
                try {
                    binding.layoutMainContainer.root.visibility = View.VISIBLE
                    binding.layoutGpsOffContainer.root.visibility = View.GONE
                    bindWeatherData(false)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        })
        listener.onPrepared(1)
    }

    /**
     * Hides the right-top address and the main container, shows the GPS-off container whose click
     * opens place search, and logs SHOW_SCREEN_NO_LOCATION on each call.
     */
    private fun showGpsOffLayout() {
        if (::rightTopBinding.isInitialized) rightTopBinding.root.visibility = View.GONE
        binding.layoutMainContainer.root.visibility = View.GONE
        binding.layoutGpsOffContainer.root.visibility = View.VISIBLE
        binding.layoutGpsOffContainer.root.setOnClickListener { onGpsOffClick(it) }
        AnalyticsLogger(mContext).writeLog("SHOW_SCREEN_NO_LOCATION", null)
    }

    /**
     * The wide-banner decision is captured once here, before inflation, and every later ad and
     * visibility path works from this value.
     */
    override fun setView(parentsView: LinearLayout) {
        wideBannerAdShown = isNeedToShowWideBannerAD
        (mContext as Activity).runOnUiThread { loadContents(parentsView) }
    }

    /**
     * If no response has arrived yet, the manager's cached screen data is bound so the page is not
     * empty; this needs prepareContents to have created weatherManager.
     */
    private fun loadContents(parentsView: LinearLayout) {
        inflateLayout(parentsView)
        if (weatherData == null) {
            weatherData = weatherManager!!.getWeatherDataForScreen()
        }
        try {
            bindWeatherData(false)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Preview path: builds its own manager, binds cached screen data and passes preView=true,
     * which forces a static sky image instead of a Lottie animation.
     */
    override fun setPreview(data: ThemePreviewData) {
        weatherManager = WeatherLibraryManager(mContext, false)
        weatherData = weatherManager!!.getWeatherDataForScreen()
        inflateLayout(data.parentsView)
        bindWeatherData(true)
    }

    /**
     * Shows the news strip only for a Korean locale with one-line news enabled; otherwise it is
     * hidden and nothing is loaded. Each call re-initialises AppInitializer with the current
     * version, lock, font and key values, and the strip is shown or hidden from its callback.
     */
    private fun loadOneLineNews() {
        val settingDB = SettingsDatabase.getDatabase(mContext)
        if (!CommonUtil.isKoreanLocale() || !settingDB.isOneNewsEnabled) {
            binding.layoutMainContainer.flLineNewsContainer.visibility = View.GONE
            return
        }

        val configManager = ConfigManager.getInstance(mContext)
        AppInitializer.initialize(mContext,
            ScreenAPI.getInstance(mContext).isFullVersion,
            SettingsDatabase.getDatabase(mContext).isLockEnable,
            FineFontManager.getInstance(mContext).currentTypface,
            configManager.appKey,
            configManager.contentsHubAppKey,
            FineADConfig.getInstance(mContext).googleADID,
            object : NewsLoadListener {
                override fun onFailed() {
                    binding.layoutMainContainer.flLineNewsContainer.visibility = View.GONE
                }
                override fun onLoaded() {
                    try {
                        val oneLineNewsView = OneLineNewsView(mContext)
                        // A tapped news item opens the hub activity through the requester's unlock
                        // flow; a null uri is ignored.
                        oneLineNewsView.setNewsView(binding.layoutMainContainer.flLineNewsContainer) { uri ->
                            uri?.let {
                                actionRequester.doUnlockClick(
                                    CHubActivityV2.getStartActivityIntent(mContext, uri.toString()), false)
                            }
                        }
                        binding.layoutMainContainer.flLineNewsContainer.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            })
    }

    /**
     * Requests a native banner only when a requester exists and no request is pending. The loaded
     * ad is placed only if wideBannerAdShown is still true at that moment; otherwise it is dropped
     * and nativeBannerLoaded stays true.
     */
    private fun loadWideBannerAd() {
        val requester = actionRequester
        if (requester != null && !nativeBannerLoaded) {
            nativeBannerLoaded = true
            requester.doLoadNativeBanner(binding.root, object : FineADListener.SimpleFineADListener() {
                override fun onADLoaded(fineADView: FineADView) {
                    super.onADLoaded(fineADView)
                    try {
                        if (wideBannerAdShown) {
                            // Cleared first so a reload replaces the previous banner instead of
                            // stacking a second one.
                            binding.layoutMainContainer.layoutAdWideBannerContainer.removeAllViews()
                            val adBannerView = AdBannerView(mContext)
                            adBannerView.addAdContentsView(fineADView)
                            // The banner's close button falls back to the plain layout via
                            // resetAdViews, which also makes canShowBannerAD return true.
                            adBannerView.setCloseButtonListener(View.OnClickListener { resetAdViews() })
                            binding.layoutMainContainer.layoutAdWideBannerContainer.addView(adBannerView)
                            binding.layoutMainContainer.layoutAdWideBannerContainer.visibility = View.VISIBLE
                            val wideBannerAnimation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.fassdk_wide_banner_fade_in)
                            // The listener hides the report card and news strip when the fade-in
                            // starts, and hides life info when it ends, so the banner takes their
                            // place.
                            wideBannerAnimation.setAnimationListener(WideBannerAnimationListener(this@WeatherContentsLoader))
                            binding.layoutMainContainer.layoutAdWideBannerContainer.startAnimation(wideBannerAnimation)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                        // Any failure while placing the ad is handled like onADFailed: both ad
                        // flags are cleared and the normal views come back.
                        resetAdViews()
                    }
                }
                override fun onADFailed(fineADError: FineADError) {
                    super.onADFailed(fineADError)
                    resetAdViews()
                }
            })
        }
    }

    /**
     * With data, fills every basic-info field and the report or news area; with null data that
     * whole block is skipped. The right-top view, loading spinner and notification data are still
     * updated in both cases.
     */
    private fun bindWeatherData(preView: Boolean) {
        val mainBinding = binding.layoutMainContainer

        weatherData?.let { wd ->
            mainBinding.layoutBasicInfo.root.visibility = View.VISIBLE
            // placeKey is refreshed on every bind; getRightTopView and the map menu items read it
            // later.
            placeKey = weatherManager!!.getPlaceKey()
            var isNight = false
            try {
                val whiteNightType = wd.whiteNight
                // whiteNight "UP_ALL_DAY" forces day and "DOWN_ALL_DAY" forces night; any other
                // value or an empty one asks WeatherUtil for the place. If that throws, isNight
                // stays false and the day icon is used.
                isNight = if (!TextUtils.isEmpty(whiteNightType)) {
                    when (whiteNightType) {
                        "UP_ALL_DAY" -> false
                        "DOWN_ALL_DAY" -> true
                        else -> weatherUtil.getIsNight(mContext, placeKey!!)
                    }
                } else {
                    weatherUtil.getIsNight(mContext, placeKey!!)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // temperatures at or below -100 mean no value
            val curTemp = wd.curTemp
            if (curTemp <= -100f) {
                mainBinding.layoutBasicInfo.tvWeatherTemperatureUnit.visibility = View.GONE
                mainBinding.layoutBasicInfo.tvWeatherTemperature.text = mContext.getString(R.string.weatherlib_null_text)
            } else {
                // With an Arabic default locale, the text form is used and the separate unit view
                // is hidden; other locales show the numeric value next to the unit view.
                if (Locale.getDefault().language == "ar") {
                    mainBinding.layoutBasicInfo.tvWeatherTemperatureUnit.visibility = View.GONE
                    mainBinding.layoutBasicInfo.tvWeatherTemperature.text = weatherUtil.convertWeatherUnitText(mContext, 0, curTemp)
                } else {
                    mainBinding.layoutBasicInfo.tvWeatherTemperatureUnit.visibility = View.VISIBLE
                    mainBinding.layoutBasicInfo.tvWeatherTemperature.text = weatherUtil.convertWeatherUnit(mContext, 0, curTemp).toString()
                }
            }

            val weatherStateCode = wd.weatherStateCode
            val lunarAge = wd.lunAge
            try {
                // Example: the last bind drew code 3 by day and the new data is code 3 by day, so
                // the icon is kept and only replayed. A code of 0 or below always rebuilds.
                if (weatherStateCode <= 0 || weatherStateCode != lastWeatherStateCode || lastIsNight != isNight) {
                    // The old animation is stopped and dropped before its container is emptied, so
                    // a later play call cannot reach a detached view.
                    weatherIconAnimation?.let { anim ->
                        anim.cancelAnimation()
                        anim.clearAnimation()
                        weatherIconAnimation = null
                    }
                    mainBinding.layoutBasicInfo.ivWeatherIconContainer.removeAllViews()
                    var weatherText: String

                    // A static image is used at night for codes 1 and 16, below Android N, and in
                    // preview; all other cases use Lottie. Night codes 1 and 16 take the text for
                    // 16 plus a moon-phase line built from lunAge.
                    if (isNight && (weatherStateCode == 1 || weatherStateCode == 16) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || preView) {
                        if (isNight && (weatherStateCode == 1 || weatherStateCode == 16)) {
                            weatherText = weatherUtil.getWeatherStateText(mContext, 16)
                            val lunarAgeText = weatherUtil.getMoonStateText(mContext, lunarAge, false)
                            if (!TextUtils.isEmpty(lunarAgeText)) {
                                // trimIndent leaves two lines: the state text, then the moon-phase
                                // text.
                                weatherText = """
                                    $weatherText
                                    $lunarAgeText
                                    """.trimIndent()
                            }
                        } else {
                            weatherText = weatherUtil.getWeatherStateText(mContext, weatherStateCode)
                        }
                        val imageView = ImageView(mContext).apply {
                            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            setImageResource(weatherUtil.getSkyImageResInt(mContext, true, false, isNight, weatherStateCode, lunarAge, false))
                        }
                        mainBinding.layoutBasicInfo.ivWeatherIconContainer.addView(imageView)
                    } else {
                        weatherText = weatherUtil.getWeatherStateText(mContext, weatherStateCode)
                        val resId = weatherUtil.getLottieResId(mContext, true, isNight, weatherStateCode)
                        // A resource id of 0 or below leaves the container empty and
                        // weatherIconAnimation null, so nothing is played below.
                        if (resId > 0) {
                            weatherIconAnimation = LottieAnimationView(mContext).apply {
                                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                setAnimation(resId)
                                // With RESTART, the animation runs once and then replays from the
                                // start three more times.
                                repeatCount = 3
                                repeatMode = LottieDrawable.RESTART
                                GraphicsUtil.setShadow(this@apply)
                                mainBinding.layoutBasicInfo.ivWeatherIconContainer.addView(this@apply)
                            }
                        }
                    }

                    // An empty state text shows the null placeholder string instead of a blank
                    // label.
                    if (TextUtils.isEmpty(weatherText)) {
                        mainBinding.layoutBasicInfo.tvWeatherText.setText(R.string.weatherlib_null_text)
                    } else {
                        mainBinding.layoutBasicInfo.tvWeatherText.text = weatherText
                    }

                    // Stored only after a complete rebuild; if anything above threw, the next bind
                    // sees a mismatch and tries again.
                    lastIsNight = isNight
                    lastWeatherStateCode = weatherStateCode
                }
                // The icon is replayed on every bind, but only while the screen is on; onPause
                // cancels it.
                weatherIconAnimation?.let { anim ->
                    if (LibraryConfig.isScreenOn(mContext)) {
                        anim.playAnimation()
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // Min and max use the same -100 cutoff as the current temperature and show the
            // placeholder text below it.
            wd.minTemp.let { temp ->
                if (temp <= -100f) {
                    mainBinding.layoutBasicInfo.tvWeatherMinTemperature.setText(R.string.weatherlib_null_text)
                } else {
                    mainBinding.layoutBasicInfo.tvWeatherMinTemperature.text = weatherUtil.convertWeatherUnitText(mContext, 0, temp)
                }
            }
            wd.maxTemp.let { temp ->
                if (temp <= -100f) {
                    mainBinding.layoutBasicInfo.tvWeatherMaxTemperature.setText(R.string.weatherlib_null_text)
                } else {
                    mainBinding.layoutBasicInfo.tvWeatherMaxTemperature.text = weatherUtil.convertWeatherUnitText(mContext, 0, temp)
                }
            }

            try {
                // A missing feels-like value is derived from curTemp and curWindSpeed. If curTemp
                // is missing too, the label is made INVISIBLE and keeps its space, and its text is
                // not updated.
                var sensibleTemperature = wd.sensibleTemperature
                if (sensibleTemperature <= -100f) {
                    if (wd.curTemp <= -100f) {
                        mainBinding.layoutBasicInfo.tvWeatherSensibleTemperature.visibility = View.INVISIBLE
                    } else {
                        sensibleTemperature = weatherUtil.getSensibleTemperature(wd.curTemp, wd.curWindSpeed).toFloat()
                    }
                }
                if (sensibleTemperature > -100f) {
                    mainBinding.layoutBasicInfo.tvWeatherSensibleTemperature.text = mContext.getString(R.string.weatherlib_sensible_temperature_text,
                        weatherUtil.convertWeatherUnitText(mContext, 0, sensibleTemperature))
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // Yesterday is taken as curTemp - temperatureChange, and both values are converted to
            // the display unit before subtracting. If conversion leaves 20 and 17, the difference
            // is 3 and text1 is used. A change of -2.5 gives 20 - 22.5 = -2.5, toInt gives -2, and
            // text2 shows 2. A change of 0.5 truncates to 0 and shows text3.
            val temperatureChange = wd.temperatureChange
            if (temperatureChange <= -100f) {
                mainBinding.layoutBasicInfo.tvWeatherTemperatureCompare.visibility = View.GONE
            } else {
                mainBinding.layoutBasicInfo.tvWeatherTemperatureCompare.visibility = View.VISIBLE
                val todayTemp = weatherUtil.convertWeatherUnit(mContext, 0, curTemp).toFloat()
                val yesterdayTemp = weatherUtil.convertWeatherUnit(mContext, 0, curTemp - temperatureChange).toFloat()
                val compareTemp = (todayTemp - yesterdayTemp).toInt()
                if (compareTemp > 0) {
                    mainBinding.layoutBasicInfo.tvWeatherTemperatureCompare.text = mContext.getString(R.string.weatherlib_temperature_change_text1, compareTemp)
                } else if (compareTemp == 0) {
                    mainBinding.layoutBasicInfo.tvWeatherTemperatureCompare.setText(R.string.weatherlib_temperature_change_text3)
                } else {
                    mainBinding.layoutBasicInfo.tvWeatherTemperatureCompare.text = mContext.getString(R.string.weatherlib_temperature_change_text2, abs(compareTemp))
                }
            }

            try {
                // Needs weatherManager for isDefaultWho; a failure only leaves the life-info view
                // un-initialised.
                mainBinding.viewWeatherLifeInfo.init(wd, weatherManager!!.isDefaultWho(), false)
                GraphicsUtil.setShadow(mainBinding.viewWeatherLifeInfo)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // The report, news and ad strip is refreshed only while the screen is on. A report
            // JSON hides the news strip and shows the card; without one, the card is hidden, news
            // is loaded and weatherReportShown is cleared.
            if (LibraryConfig.isScreenOn(mContext)) {
                val weatherReportJsonObject = wd.weatherNotification
                if (weatherReportJsonObject != null && !weatherReportJsonObject.isJsonNull) {
                    try {
                        mainBinding.flLineNewsContainer.visibility = View.GONE
                        showWeatherReport(weatherReportJsonObject)
                        GraphicsUtil.setTypepace(mainBinding.llWeatherReportContainer)
                        GraphicsUtil.setShadow(mainBinding.llWeatherReportContainer)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                } else {
                    mainBinding.llWeatherReportContainer.visibility = View.GONE
                    loadOneLineNews()
                    weatherReportShown = false
                }

                // Once a wide banner is active and has been requested, it owns the space, so both
                // the report card and the news strip are hidden whatever was decided above.
                if (wideBannerAdShown && nativeBannerLoaded) {
                    mainBinding.llWeatherReportContainer.visibility = View.GONE
                    mainBinding.flLineNewsContainer.visibility = View.GONE
                }
            }
        }

        // The right-top address view is handed to the requester on every bind, including binds
        // without data, where it hides itself.
        actionRequester?.doSetRightTopView(rightTopView)
        mainBinding.pbWeatherLoading.visibility = View.GONE

        try {
            WeatherNotiManager.getInstance().updateWeatherNotiData(mContext)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Every call sets returningFromPlaceSearch, so the next onResume re-reads the screen place
     * key. The flag b suppresses the CLICK_SCREEN_CENTER log when true, which is how the
     * bottom-left button calls it.
     */
    private fun startUnlockActivity(b: Boolean) {
        returningFromPlaceSearch = true
        actionRequester.doUnlockClick(ScreenActivityLauncher.getStartActivityIntent(mContext, true), false)
        if (!b) {
            AnalyticsLogger(mContext).writeLog("CLICK_SCREEN_CENTER", null)
        }
    }

    /**
     * The regular banner is allowed only when no wide banner is in use; resetAdViews makes this
     * true.
     */
    override fun canShowBannerAD(): Boolean {
        return !wideBannerAdShown
    }

    /**
     * Builds a new right-top view each call and replaces the stored binding. It is hidden when
     * there is no data or no address, and tapping it opens place search.
     */
    override fun getRightTopView(): View {
        rightTopBinding = RightTopAddressBinding.inflate(LayoutInflater.from(mContext), null, false)

        if (weatherData != null) {
            try {
                val typeface = FineFontManager.getInstance(mContext).currentTypface
                typeface?.let {
                    rightTopBinding.tvRightTopAddress.typeface = typeface
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // A null address becomes an empty string and hides the view below.
            val addressText = weatherData!!.addressText ?: ""
            if (!TextUtils.isEmpty(addressText)) {
                try {
                    // For places in the Asia/Seoul zone with Korean text, only the last two words
                    // are kept. For example, "A B C D" shows "C D", while "A B" has only two words
                    // and is shown as is.
                    val timeZone = WeatherDbHelper.getInstance(mContext).getPlaceTimeZone(placeKey)
                    if (timeZone == "Asia/Seoul") {
                        if (weatherUtil.isProbablyKorean(addressText)) {
                            val textArr = addressText.split(" ").toTypedArray()
                            if (textArr.size > 2) {
                                var displayText = textArr[textArr.size - 2]
                                displayText += " " + textArr[textArr.size - 1]
                                rightTopBinding.tvRightTopAddress.text = displayText
                            } else {
                                rightTopBinding.tvRightTopAddress.text = addressText
                            }
                        } else {
                            rightTopBinding.tvRightTopAddress.text = addressText
                        }
                    } else {
                        rightTopBinding.tvRightTopAddress.text = addressText
                    }
                } catch (e: Exception) {
                    // Any failure in the time-zone lookup or trimming shows the placeholder text
                    // instead of the address.
                    LogUtil.printStackTrace(e)
                    rightTopBinding.tvRightTopAddress.setText(R.string.weatherlib_null_text)
                }
            } else {
                rightTopBinding.root.visibility = View.GONE
            }
        } else {
            rightTopBinding.root.visibility = View.GONE
        }

        rightTopBinding.root.setOnClickListener { onRightTopClick(it) }
        return rightTopBinding.root
    }

    /**
     * The left button leads to startUnlockActivity(true) and the right button leads to the
     * ACTION_SAVE_SCORE_AND_CLOSE unlock request; both log a Firebase event.
     */
    override fun getScreenBottomData(): ScreenBottomData {
        return ScreenBottomData(
            R.drawable.fassdk_btn_weather, null, { onBottomLeftClick(it) },
            R.drawable.fassdk_btn_unlock, null, { onBottomRightClick(it) }
        )
    }

    override fun getScreenMenus(): ArrayList<ScreenMenu> {
        val data = ArrayList<ScreenMenu>()
        // isShareNew is read when the menu is built and captured by the share lambda. The reset in
        // showShareDialog only shows up the next time the menu is built.
        val isShareNew = AppPreferences.getInstance(mContext).preferences.getBoolean("isShareNew", true)
        data.add(ScreenMenu("fassdk_icon_share", mContext.getString(R.string.weatherlib_detail_drawer_menu_text8),
            { handleShareClick(isShareNew, it) }, false, isShareNew))
        data.add(ScreenMenu("fassdk_icon_bookmaker", mContext.getString(R.string.weatherlib_detail_drawer_menu_text1),
            { onSearchClick(it) }, false))
        // The map entry depends on the manager's time zone: Asia/Seoul gets the Korea map entry,
        // any other zone gets the general one. Without a manager, no map entry is added.
        val wm = weatherManager
        if (wm != null) {
            if (wm.getTimeZone() != "Asia/Seoul")
                data.add(ScreenMenu("fassdk_icon_map", mContext.getString(R.string.weatherlib_detail_drawer_menu_text3),
                    { onMapClick(it) }, false))
            else
                data.add(ScreenMenu("fassdk_icon_map", mContext.getString(R.string.weatherlib_detail_drawer_menu_text2),
                    { onKoreaMapClick(it) }, false))
        }
        return data
    }

    private fun onBottomLeftClick(view: View) {
        startUnlockActivity(true)
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("SCREEN_ACTIVITY_BTN_LEFT")
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onBottomRightClick(view: View) {
        val intent = Intent()
        // The close request is sent as an Intent carrying only this action string, with true as
        // the requester's second argument.
        intent.action = "ACTION_SAVE_SCORE_AND_CLOSE"
        actionRequester.doUnlockClick(intent, true)
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("SCREEN_ACTIVITY_BTN_RIGHT")
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onRightTopClick(view: View) {
        PlaceSearchActivity.startActivityScreenMenu(mContext)
        returningFromPlaceSearch = true
    }

    private fun onSearchClick(view: View) {
        PlaceSearchActivity.startActivityScreenMenu(mContext)
        returningFromPlaceSearch = true
    }

    /**
     * Both map items open WeatherMapActivity for the current placeKey and differ only in the third
     * argument.
     */
    private fun onMapClick(view: View) {
        WeatherMapActivity.startActivity(mContext, -1, 1, placeKey)
    }

    private fun onKoreaMapClick(view: View) {
        WeatherMapActivity.startActivity(mContext, -1, 2, placeKey)
    }

    private fun onMainContainerClick(view: View) {
        startUnlockActivity(false)
    }

    private fun onGpsOffClick(view: View) {
        PlaceSearchActivity.startActivityScreenMenu(mContext)
        returningFromPlaceSearch = true
        AnalyticsLogger(mContext).writeLog("CLICK_SCREEN_NO_LOCATION", null)
    }

    /**
     * Sharing is refused with a toast while the GPS-off layout is on screen. Without storage
     * permission, a request is made and the dialog is not opened from here.
     */
    private fun handleShareClick(isShareNew: Boolean, view: View) {
        if (binding.layoutGpsOffContainer.root.isShown) {
            ToastHelper(mContext).showToast(mContext.getString(R.string.weatherlib_toast_share_off_text))
        } else {
            val checker = PermissionChecker(mContext)
            if (checker.isStoragePermissionGrant) {
                showShareDialog(isShareNew)
            } else {
                checker.requestStoragePermission(mContext as Activity, 30002)
            }
        }
    }

    /**
     * Before opening the dialog, the wide banner is hidden, life info is shown, and the report
     * card is restored if it was showing; otherwise the news strip is hidden. shareDialogShowing
     * stays true until the dismiss listener clears it.
     */
    fun showShareDialog(isShareNew: Boolean) {
        try {
            shareDialogShowing = true
            binding.layoutMainContainer.layoutAdWideBannerContainer.visibility = View.GONE
            binding.layoutMainContainer.viewWeatherLifeInfo.visibility = View.VISIBLE
            if (weatherReportShown) binding.layoutMainContainer.llWeatherReportContainer.visibility = View.VISIBLE
            else binding.layoutMainContainer.flLineNewsContainer.visibility = View.GONE

            shareDialog = WeatherShareDialog(mContext, false)
            shareDialog!!.setOnDismissListener { dialogInterface: DialogInterface -> onShareDialogDismissed(dialogInterface) }
            shareDialog?.show()
            // The "new" badge preference is cleared only after the dialog has been shown.
            if (isShareNew) AppPreferences.getInstance(mContext).preferencesEditor.putBoolean("isShareNew", false).apply()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun enableMarqueeDescription() {
        binding.layoutMainContainer.tvWeatherReportDescription.ellipsize = TextUtils.TruncateAt.MARQUEE
        // A limit of -1 makes the description marquee repeat without end.
        binding.layoutMainContainer.tvWeatherReportDescription.marqueeRepeatLimit = -1
    }

    /**
     * Undoes the changes made for sharing: with a wide banner, the banner comes back over a hidden
     * life-info view; otherwise the news strip returns unless the report card is showing.
     */
    private fun onShareDialogDismissed(di: DialogInterface) {
        if (wideBannerAdShown) {
            binding.layoutMainContainer.viewWeatherLifeInfo.visibility = View.INVISIBLE
            binding.layoutMainContainer.layoutAdWideBannerContainer.visibility = View.VISIBLE
        } else if (!weatherReportShown) {
            binding.layoutMainContainer.flLineNewsContainer.visibility = View.VISIBLE
        }
        shareDialogShowing = false
    }

    /**
     * Does nothing while the screen is off or the share dialog is open. Full versions hide all
     * banners. Otherwise the wide-banner path is taken, where a loaded banner whose container is
     * under 100 px tall has nativeBannerLoaded cleared so it is requested again; without it, the
     * regular banner is shown.
     */
    override fun onResume() {
        if (LibraryConfig.isScreenOn(mContext)) {
            if (!shareDialogShowing) {
                if (!ScreenAPI.getInstance(mContext).isFullVersion) {
                    if (wideBannerAdShown) {
                        if (nativeBannerLoaded) {
                            if (binding.layoutMainContainer.layoutAdWideBannerContainer.height < 100) nativeBannerLoaded = false
                        }
                        loadWideBannerAd()
                    } else actionRequester.doShowBannerAD()
                } else {
                    actionRequester.doHideBannerAD()
                    resetAdViews()
                }

                if (weatherManager != null) {
                    // After returning from another activity, the manager is re-initialised with
                    // the stored screen place key before the refresh, so a changed place is used.
                    if (returningFromPlaceSearch) {
                        returningFromPlaceSearch = false
                        WeatherDbHelper.getInstance(mContext).getScreenPlaceKey()?.let { key ->
                            weatherManager?.initPlace(key)
                        }
                    }
                    // One request per resume cycle; the listener clears the flag when the response
                    // arrives.
                    if (!weatherDataRequested) {
                        weatherDataRequested = true
                        weatherManager?.getWeatherData(false)
                    }
                }

                // Reopens a report dialog that onPause only hid.
                weatherReportDialog?.show()
            }
        }
    }

    /**
     * Stops the Lottie icon and drops its listeners, and hides rather than dismisses the report
     * dialog so onResume can show it again.
     */
    override fun onPause() {
        weatherIconAnimation?.let { anim ->
            anim.cancelAnimation()
            anim.clearAnimation()
            anim.removeAllAnimatorListeners()
            anim.removeAllUpdateListeners()
        }
        weatherReportDialog?.let { if (it.isShowing) it.hide() }
    }

    override fun destroy() {
        super.destroy()
        // Only the share dialog is dismissed here; the report dialog is not.
        if (shareDialog != null) shareDialog!!.dismiss()
    }

    override fun onNativeAdRefresh() {}

    /**
     * Parses the report JSON with Gson and shows it as a card, unless the user already closed this
     * notification id; a parse error or a closed id loads the news strip instead. A null parse
     * result leaves the card and news strip as they are.
     */
    private fun showWeatherReport(weatherReportJsonObject: JsonObject?) {
        if (weatherReportJsonObject != null && !weatherReportJsonObject.isJsonNull && weatherReportJsonObject.isJsonObject) {
            val gson = Gson()
            val weatherReport: WeatherReport? = try {
                gson.fromJson(weatherReportJsonObject, object : TypeToken<WeatherReport?>() {}.type)
            } catch (e: JsonSyntaxException) {
                LogUtil.printStackTrace(e)
                loadOneLineNews()
                return
            }

            if (weatherReport != null) {
                try {
                    val appPreferences = AppPreferences.getInstance(mContext)
                    val weatherReportCloseId = appPreferences.preferences.getInt("isWeatherReportCloseId", -1)
                    // Example: if the stored id is 5 and this report's notificationId is 5, the
                    // card is skipped in favour of news.
                    if (weatherReportCloseId == weatherReport.notificationId) {
                        loadOneLineNews()
                        return
                    }
                    weatherReportShown = true
                    binding.layoutMainContainer.llWeatherReportContainer.visibility = View.VISIBLE
                } catch (e: JsonSyntaxException) {
                    LogUtil.printStackTrace(e)
                    loadOneLineNews()
                    return
                }

                try {
                    val buttonColor = weatherReport.buttonColor
                    if (!TextUtils.isEmpty(buttonColor)) {
                        // The title background is expected to be a GradientDrawable; a different
                        // type or an unparsable colour string throws, which is logged and leaves
                        // the default colour.
                        val bgDrawable = binding.layoutMainContainer.tvWeatherReportTitle.background as GradientDrawable
                        bgDrawable.setColor(Color.parseColor(buttonColor))
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    val title = weatherReport.title
                    if (TextUtils.isEmpty(title)) {
                        binding.layoutMainContainer.tvWeatherReportTitle.visibility = View.GONE
                    } else {
                        binding.layoutMainContainer.tvWeatherReportTitle.text = title
                    }
                    val description = weatherReport.contents
                    if (!TextUtils.isEmpty(description)) {
                        binding.layoutMainContainer.tvWeatherReportDescription.text = description
                    }
                } catch (e: JsonSyntaxException) {
                    LogUtil.printStackTrace(e)
                    loadOneLineNews()
                    return
                }

                try {
                    // The marquee is turned on one second after binding, not at once.
                    binding.layoutMainContainer.tvWeatherReportDescription.postDelayed({
                        enableMarqueeDescription()
                    }, 1000L)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // Tapping the card opens a new detail dialog for detailUrl each time,
                    // replacing any earlier reference; an empty URL does nothing.
                    binding.layoutMainContainer.llWeatherReportContainer.setOnClickListener { view ->
                        val url = weatherReport.detailUrl
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                weatherReportDialog = WeatherReportDialog(mContext, url!!)
                                weatherReportDialog!!.setOnWeatherReportDialogListener(object : WeatherReportDialog.OnCloseListener {
                                    override fun onCloseButtonClick() {
                                        weatherReportShown = false
                                        binding.layoutMainContainer.llWeatherReportContainer.visibility = View.GONE
                                        // Closing from the dialog records the id through the
                                        // manager, hides the card, drops the dialog reference and
                                        // falls back to news.
                                        weatherManager!!.setScreenWeatherReportClose(weatherReport.notificationId)
                                        weatherReportDialog = null
                                        loadOneLineNews()
                                    }
                                })
                                weatherReportDialog?.show()
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            } finally {
                                // The click is logged in finally, so it is recorded even when the
                                // dialog cannot be created.
                                AnalyticsLogger(mContext).writeLog("CLICK_WEATHER_REPORT_SCREEN", null)
                            }
                        }
                    }
                    // The close button on the card follows the same steps as the dialog's close
                    // handler but has no dialog to release.
                    binding.layoutMainContainer.btnWeatherReportClose.setOnClickListener { view ->
                        weatherReportShown = false
                        binding.layoutMainContainer.llWeatherReportContainer.visibility = View.GONE
                        weatherManager!!.setScreenWeatherReportClose(weatherReport.notificationId)
                        loadOneLineNews()
                    }
                } catch (e: JsonSyntaxException) {
                    LogUtil.printStackTrace(e)
                    loadOneLineNews()
                    return
                }
            }
        }
    }

    /**
     * Turns the wide banner off: both ad flags are cleared, the container is emptied and hidden,
     * and life info is shown. The report card is restored if it was showing, otherwise the news
     * strip is shown only when one-line news is enabled.
     */
    private fun resetAdViews() {
        wideBannerAdShown = false
        nativeBannerLoaded = false
        binding.layoutMainContainer.layoutAdWideBannerContainer.removeAllViews()
        binding.layoutMainContainer.layoutAdWideBannerContainer.visibility = View.GONE
        binding.layoutMainContainer.viewWeatherLifeInfo.visibility = View.VISIBLE
        if (weatherReportShown) binding.layoutMainContainer.llWeatherReportContainer.visibility = View.VISIBLE
        else if (SettingsDatabase.getDatabase(mContext).isOneNewsEnabled) binding.layoutMainContainer.flLineNewsContainer.visibility = View.VISIBLE
    }


    /**
     * Hides the report card and news strip as INVISIBLE, keeping their space, when the banner
     * fade-in starts. When the fade-in ends, life info is hidden only if the banner container is
     * still on screen.
     */
    private class WideBannerAnimationListener(private val loader: WeatherContentsLoader) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            if (loader.weatherReportShown) {
                loader.binding.layoutMainContainer.llWeatherReportContainer.visibility = View.INVISIBLE
            }
            loader.binding.layoutMainContainer.flLineNewsContainer.visibility = View.INVISIBLE
        }
        override fun onAnimationEnd(animation: Animation) {
            if (loader.binding.layoutMainContainer.layoutAdWideBannerContainer.isShown) {
                loader.binding.layoutMainContainer.viewWeatherLifeInfo.visibility = View.INVISIBLE
            }
        }
        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Runs on the first global layout only: it writes the measured height into the
     * ConstraintLayout params and then removes itself. If that first height is 0, nothing is
     * pinned and it still removes itself.
     */
    private class LayoutHeightSyncListener(private val binding: WeatherMainBinding) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val height = binding.layoutBasicInfo.root.height
            if (height > 0) {
                (binding.layoutBasicInfo.root.layoutParams as ConstraintLayout.LayoutParams).height = height
                // The params are set again so the view requests a new layout with the pinned
                // height.
                binding.layoutBasicInfo.root.layoutParams = binding.layoutBasicInfo.root.layoutParams
            }
            binding.layoutBasicInfo.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
