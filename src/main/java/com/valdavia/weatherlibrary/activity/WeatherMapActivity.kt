/*
 * Shows one of three weather map panels (nationwide weather, fine dust, and a radar web page)
 * inside a single content container, chosen from a tab bar. Each panel is built lazily the first
 * time its tab is clicked and added to the container. After that it is only switched between
 * visible and gone, so a panel keeps its state across tab switches. onCreate reads the place from
 * the launch extras and decides whether it is overseas, then setupTabs wires the tabs and clicks
 * the starting one. onDestroy releases the dust view and the WebView, and onPause may relaunch the
 * main screen when the place flags are set.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import app.weather.binding.RadarBinding
import app.weather.binding.WeatherMapActivityBinding
import app.weather.manager.ScreenActivityLauncher
import weather.detail.DustMapView
import weather.detail.NationwideWeatherView
import app.weather.AnalyticsLogger
import util.ViewOptions
import java.util.Calendar
import java.util.Locale

/**
 * 전국/미세먼지/위성 화면
 */
class WeatherMapActivity : WeatherBannerActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, pagePosition: Int, tabPosition: Int, placeKey: String?) {
            val intent = Intent(context, WeatherMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("pagePosition", pagePosition)
            intent.putExtra("tabPosition", tabPosition)
            intent.putExtra("placeKey", placeKey)

            context.startActivity(intent)
        }
    }

    /**
     * Read only in onPause, where they decide whether and how the main screen is relaunched; this
     * class never assigns them.
     */
    var mIsModifiedPlace: Boolean = false
    var mIsModifiedOrder: Boolean = false
    /**
     * Null until their tab is first selected; the null checks on them choose between building a
     * panel and re-showing it.
     */
    private var fineDustView: DustMapView? = null
    private var nationwideView: NationwideWeatherView? = null
    /**
     * Kept so onDestroy can tear it down; it lives inside radarBinding.flWebContainer.
     */
    private var webView: WebView? = null
    /**
     * Defaults to 0 when the extra is missing; a value of -1 or below suppresses the relaunch in
     * onPause.
     */
    private var pagePosition: Int = 0
    lateinit var binding: WeatherMapActivityBinding
    lateinit var radarBinding: RadarBinding
    /**
     * Mapped in setupTabs: 0 opens the dust tab, 1 the radar tab, and any other value the
     * nationwide tab.
     */
    private var tabPosition: Int = 0
    /**
     * True when the place's time zone (or the device's, if the place has none) is not Asia/Seoul.
     * It hides the tab bar and makes the radar URL use the place's coordinates.
     */
    private var isOverseas: Boolean = false
    /**
     * Copied from the place record and used only in the overseas radar URL; they stay 0.0 when
     * getPlaceData returns null.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Makes the nationwide detail analytics event fire at most once per activity instance.
     */
    private var detailLogged: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        updateStatusBarColor(false)

        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")

        binding = WeatherMapActivityBinding.inflate(layoutInflater)

        attachViewWithAds(binding.root, false)


        // Runs only when the intent has extras. Missing ints read as 0, and when no place is
        // found, isOverseas stays false.
        intent.extras?.run {
            pagePosition = getInt("pagePosition")
            tabPosition = getInt("tabPosition")
            val placeKey = getString("placeKey")
            mWeatherDBManager.getPlaceData(placeKey)?.apply {
                // Example: a place with timezone America/New_York gives true, while an empty
                // timezone on a device set to Asia/Seoul gives false.
                try {
                    //해외여부 확인
                    isOverseas = (if (timezone.isNullOrEmpty()) Calendar.getInstance().timeZone.id else timezone) != "Asia/Seoul"
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                // The qualified receiver is needed because inside apply the bare names resolve to
                // the place's own latitude and longitude.
                this@WeatherMapActivity.latitude = this.latitude
                this@WeatherMapActivity.longitude = this.longitude
            }
        }
        // Must run after the extras are read, because it hides the tabs for overseas places and
        // immediately clicks the starting tab, which may build the radar URL from the coordinates.
        setupTabs()

        try {
            // The full version hides both the banner divider and the ad container.
            if (isFullVersion) {
                binding.divBanner.visibility = View.GONE
                binding.bannerAdContainer.root.visibility = View.GONE
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 탭 관련 설정값 초기화
     */
    private fun setupTabs() {
        // The order here fixes the indexes used by the listeners and updateTabSelection: 0
        // nationwide, 1 dust, 2 radar.
        val tabs = arrayOf(
            binding.weatherMapTabNationwide,
            binding.weatherMapTabDust,
            binding.weatherMapTabRadar
        )

        // Overseas places hide the whole tab bar, but the starting tab is still clicked below, so
        // one panel is still shown.
        if (isOverseas) {
            for (tab in tabs) tab.visibility = View.GONE
            binding.llTabContainer.visibility = View.GONE
        }

        // Each listener ignores clicks on the already selected tab, so a panel is not rebuilt or
        // re-shown when its own tab is tapped again.
        tabs[0].setOnClickListener {
            if (!tabs[0].isSelected) {
                updateTabSelection(0, tabs)
                showNationwide()
            }
        }
        tabs[1].setOnClickListener {
            if (!tabs[1].isSelected) {
                updateTabSelection(1, tabs)
                showFineDust()
            }
        }
        tabs[2].setOnClickListener {
            if (!tabs[2].isSelected) {
                updateTabSelection(2, tabs)
                showRadar()
            }
        }

        // performClick runs the listener synchronously, so the chosen panel exists once setupTabs
        // returns; for example, tabPosition 1 builds the radar WebView right here.
        when (tabPosition) {
            0 -> tabs[1].performClick()
            1 -> tabs[2].performClick()

            else -> {
                tabs[0].performClick()
            }
        }
        // Registered only for domestic places: for overseas ones the bar is meant to stay hidden,
        // and this listener would make it visible again whenever the keyboard closes.
        if (!isOverseas) {
            ViewOptions.addKeyboardToggleListener(this, object : ViewOptions.KeyboardToggleListener {
                override fun onToggleSoftKeyboard(isVisible: Boolean) {
                    if (isVisible) {
                        binding.llTabContainer.visibility = View.GONE
                    } else {
                        binding.llTabContainer.visibility = View.VISIBLE
                    }
                }

            })
        }
    }

    /**
     * Hides the other two panels, then builds the dust view on first use or re-shows it. On first
     * build the progress indicator is shown but not hidden in this method. The analytics event
     * sits in finally, so it is logged on each build attempt, even one that throws.
     */
    private fun showFineDust() {
        if (nationwideView != null) {
            nationwideView?.visibility = View.GONE
        }
        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.GONE
        }
        if (fineDustView == null) {
            showProgress()
            try {
                fineDustView = DustMapView(this)
                binding.weatherMapContentContainer.addView(fineDustView)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                AnalyticsLogger(this).writeLog("START_MAP_FINE_DUST", null)
            }

        } else {
            fineDustView?.visibility = View.VISIBLE
            hideProgress()
        }
    }

    /**
     * Builds the radar panel once: it inflates RadarBinding unattached, puts a new WebView in its
     * web container, loads the map, then adds the panel to the content container. The progress
     * indicator shown at the start is hidden on page finish, on any load or HTTP error, or when
     * setup throws.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun showRadar() {
        nationwideView?.visibility = View.GONE
        fineDustView?.visibility = View.GONE

        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.VISIBLE
            hideProgress()
        } else {
            showProgress()

            // Not attached on inflate; the root is added to the container explicitly at the end of
            // the try, after the WebView is configured.
            this.radarBinding = RadarBinding.inflate(layoutInflater, binding.weatherMapContentContainer, false)

            try {
                webView = WebView(this)
                // Empties the container so the new WebView is its only child.
                radarBinding.flWebContainer.removeAllViews()
                radarBinding.flWebContainer.addView(webView)

                webView?.run {
                    settings.javaScriptEnabled = true

                    mWeatherUtil.setWebViewLayerTypeSoft(this@WeatherMapActivity, this)

                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String) {
                            super.onPageFinished(view, url)
                            hideProgress()
                        }

                        // Also called for failed subresources, not only the main page, so the
                        // indicator may be hidden before the map finishes.
                        override fun onReceivedError(
                            view: WebView,
                            request: WebResourceRequest,
                            error: WebResourceError
                        ) {
                            super.onReceivedError(view, request, error)
                            hideProgress()
                        }

                        override fun onReceivedHttpError(
                            view: WebView,
                            request: WebResourceRequest,
                            errorResponse: WebResourceResponse
                        ) {
                            super.onReceivedHttpError(view, request, errorResponse)
                            hideProgress()
                        }
                    }
                    webChromeClient = WebChromeClient()

                    // getWeatherUnit's selector 1 gives the wind unit and 0 the temperature unit;
                    // both are passed unchanged as metricWind and metricTemp.
                    val windUnit = mWeatherUtil.getWeatherUnit(this@WeatherMapActivity, 1)
                    val tempUnit = mWeatherUtil.getWeatherUnit(this@WeatherMapActivity, 0)

                    // The overseas URL formats the place's coordinates to three decimals under
                    // Locale.US so the separator is always a dot, e.g. 40.71278 becomes
                    // lat=40.713. The domestic URL uses fixed coordinates and only fills in the
                    // units.
                    val url = if (isOverseas) String.format(
                        Locale.US,
                        "https://embed.windy.com/embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s",
                        latitude, longitude, windUnit, tempUnit
                    ) else String.format(
                        Locale.getDefault(),
                        "https://embed.windy.com/embed2.html?lat=37.548&lon=127.084&zoom=6&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%1\$s&metricTemp=%2\$s",
                        windUnit, tempUnit
                    )//고정형
                    loadUrl(url)
                }



                // Mirrors the back arrow for right-to-left layouts.
                if (mWeatherUtil.isRtl()) {
                    radarBinding.weatherMapRadarBackBtn.rotationY = 180f
                }
                // This back button closes the whole activity, not just the radar tab.
                radarBinding.weatherMapRadarBackBtn.setOnClickListener { finish() }
                binding.weatherMapContentContainer.addView(radarBinding.root)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                // Covers failures before any WebViewClient callback could hide the indicator.
                hideProgress()
            } finally {
                // Logged once per radar build, because this branch is taken only while
                // radarBinding is uninitialized.
                AnalyticsLogger(this).writeLog("START_MAP_WEATHER", null)
            }
        }
    }

    /**
     * Hides the other panels, then re-shows or builds the nationwide view. On first build it
     * requests data using the stored nationwide update time, reveals the view's own back button
     * and wires it to finish the activity, then adds the view to the container.
     */
    private fun showNationwide() {
        fineDustView?.visibility = View.GONE
        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.GONE
        }

        if (nationwideView != null) {
            nationwideView?.visibility = View.VISIBLE
            hideProgress()
        } else {
            showProgress()

            try {
                nationwideView = NationwideWeatherView(this, true)
                nationwideView?.apply {
                    getNationwideData(mWeatherDBManager.getNationwideUpdateTime())

                    // Searches the nationwide view's own children, so its layout must contain
                    // iv_back_btn.
                    findViewById<ImageView>(R.id.iv_back_btn).run {
                        visibility = View.VISIBLE

                        if (mWeatherUtil.isRtl()) {
                            rotationY = 180f
                        }

                        setOnClickListener { finish() }
                    }
                    this@WeatherMapActivity.binding.weatherMapContentContainer.addView(nationwideView)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        // If isShown is false at this point, detailLogged stays false, and a later selection of
        // the tab can still log the event.
        if (!detailLogged && nationwideView?.isShown == true) {
            detailLogged = true
            AnalyticsLogger(this).writeLog("START_NATIONWIDE_WEATHER_DETAIL", null)
        }
    }

    /**
     * 탭 선택/비선택 탭 처리
     */
    private fun updateTabSelection(newPos: Int, views: Array<TextView>) {
        // The selected tab gets a 20dp top icon and bold text; every other tab gets 19dp and
        // normal weight. compoundDrawables[1] is the top drawable, so each tab must have one.
        // setCompoundDrawables keeps the bounds set just before it.
        for ((idx, view) in views.withIndex()) {
            if (idx == newPos) {
                view.isSelected = true

                view.run {
                    val tabIcon = compoundDrawables[1]
                    val size = mWeatherUtil.convertDpToPx(this@WeatherMapActivity, 20f)
                    tabIcon.setBounds(0, 0, size, size)
                    setCompoundDrawables(null, tabIcon, null, null)
                    setTypeface(customTypeface, Typeface.BOLD)
                }
            } else {
                view.isSelected = false

                view.run {
                    val tabIcon = compoundDrawables[1]
                    val size = mWeatherUtil.convertDpToPx(this@WeatherMapActivity, 19f)
                    tabIcon.setBounds(0, 0, size, size)
                    setCompoundDrawables(null, tabIcon, null, null)
                    setTypeface(customTypeface, Typeface.NORMAL)
                }
            }
        }
    }

    /**
     * Runs on every pause, including when finishing. With mIsModifiedPlace set and pagePosition -1
     * or above, a changed order relaunches the main screen without a page; otherwise it opens at
     * pagePosition.
     */
    override fun onPause() {
        super.onPause()
        if (mIsModifiedPlace && pagePosition > -1) {
            if (mIsModifiedOrder) {
                ScreenActivityLauncher.startActivity(this, false)
            } else {
                ScreenActivityLauncher.startActivity(this, pagePosition, false)
            }
        }
    }

    /**
     * Hides a showing progress indicator and destroys the dust view. It then detaches the WebView
     * from its container before clearing, pausing and destroying it, and finally clears the
     * keyboard listeners.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (isShowProgress) {
            hideProgress()
        }

        if (fineDustView != null) {
            fineDustView?.destroy()
            fineDustView = null
        }
        if (this::radarBinding.isInitialized) {
            radarBinding.flWebContainer.removeAllViews()
            webView?.run {
                clearHistory()
                clearCache(true)
                // Loading about:blank stops the radar page before the WebView is paused and
                // destroyed.
                loadUrl("about:blank")
                onPause()
                removeAllViews()
                destroyDrawingCache()
                destroy()
                webView = null
            }
        }

        try {
            ViewOptions.removeAllKeyboardToggleListeners()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun onBackPressed() {
        // Back first dismisses a visible progress indicator and goes no further.
        if (isShowProgress) {
            hideProgress()
            return
        }

        // While the dust tab is selected, an open bottom sheet is closed first and back goes no
        // further.
        if (binding.weatherMapTabDust.isSelected && fineDustView != null) {
            if (fineDustView!!.closeBottomSheet()) {
                // Reached only when closeBottomSheet returned true.
                fineDustView!!.setLocationButtonLayoutParam(true)
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Only request code 30000 is handled. RESULT_OK moves the dust map to the current location
     * when that view exists; OK and CANCELED are both logged, and other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            30000 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (fineDustView != null) {
                            fineDustView!!.moveMyLocation()
                        }
                        AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK", null)
                    }

                    Activity.RESULT_CANCELED -> {
                        AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL", null)
                    }
                }
            }

        }
    }
}
