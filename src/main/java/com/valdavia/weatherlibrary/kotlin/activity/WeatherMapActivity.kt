/*
 * Shows one of three weather map panels inside one content container, switched by a row of three
 * tabs: a nationwide weather view, a fine-dust map, and a radar page loaded into a WebView.
 * onCreate reads the page position, tab position and place key from the launch intent. It looks up
 * the place to get its coordinates and to learn whether its timezone differs from Asia/Seoul, then
 * builds the tabs. Each panel is created the first time it is selected, added to the container,
 * and afterwards only shown or hidden, so the nullable view fields and the radar binding act as
 * "already built" flags. onDestroy tears down the dust map and the WebView, and onPause may
 * relaunch the main screen when place data was changed.
 */
package com.valdavia.weatherlibrary.kotlin.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import common.AppLogger
import common.KeyboardUtil
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.kotlin.view.FineDustMapView
import com.valdavia.weatherlibrary.kotlin.view.NationwideWeatherView
import databinding.WeatherMapBinding
import databinding.WeatherMapRadarBinding
import launcher.ActivityLauncher
import model.PlaceData
import java.util.Calendar
import java.util.Locale

class WeatherMapActivity : WeatherBannerActivity() {

    companion object {

        private const val VALUE_PAGE_POSITION = "pagePosition"
        private const val VALUE_TAB_POSITION = "tabPosition"
        private const val VALUE_APP_PLACE_KEY = "placeKey"

        /**
         * Builds the launch intent. NEW_TASK lets a non-activity context start it, and SINGLE_TOP
         * reuses an instance already on top instead of stacking another. deviceLocation may be
         * null and is passed on as the place key.
         */
        @JvmStatic
        fun startActivity(
            context: Context,
            pagePosition: Int,
            tabPosition: Int,
            deviceLocation: String?
        ) {
            val intent = Intent(context, WeatherMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(VALUE_PAGE_POSITION, pagePosition)
            intent.putExtra(VALUE_TAB_POSITION, tabPosition)
            intent.putExtra(VALUE_APP_PLACE_KEY, deviceLocation)
            context.startActivity(intent)
        }
    }

    lateinit var binding: WeatherMapBinding

    /**
     * When mIsModifiedPlace is set, onPause relaunches the main screen. mIsModifiedOrder chooses
     * the launcher overload that takes no page position.
     */
    var mIsModifiedPlace = false
    var mIsModifiedOrder = false
    private var pagePosition = 0
    private var tabPosition = 0
    /**
     * True when the place's timezone is not Asia/Seoul. It hides the tab row and makes the radar
     * map center on the place's own coordinates.
     */
    private var isOverseasTimezone = false
    /**
     * Coordinates of the looked-up place. They stay 0.0 when the intent has no extras or the place
     * is not found.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Guards the nationwide detail log so it is written at most once per activity instance.
     */
    private var isNationwideDetailLogged = false

    private var fineDustMapView: FineDustMapView? = null
    private var nationwideWeatherView: NationwideWeatherView? = null
    lateinit var radarBinding: WeatherMapRadarBinding

    @SuppressLint("SetJavaScriptEnabled")
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateStatusBarColor(false)
        applyTheme(
            "WeatherTheme.LightMode",
            "WeatherTheme.DarkMode"
        )
        binding = WeatherMapBinding.inflate(layoutInflater)
        bindLayoutWithAd(binding.root, false)
        val extras = intent.extras
        if (extras != null) {
            // Missing keys fall back to 0 through getInt, so a launch without these extras opens
            // the dust tab (see the mapping in setupTabs).
            pagePosition = extras.getInt(VALUE_PAGE_POSITION)
            tabPosition = extras.getInt(VALUE_TAB_POSITION)
            val deviceLocation = extras.getString(VALUE_APP_PLACE_KEY)
            val placeData: PlaceData? =
                mWeatherDBManager.getPlaceData(deviceLocation)
            if (placeData != null) {
                try {
                    var timezone = placeData.timezone
                    // An absent or empty place timezone falls back to the device's default zone,
                    // so on a device set to Asia/Seoul such a place counts as domestic.
                    if (timezone == null || TextUtils.isEmpty(timezone)) {
                        timezone =
                            Calendar.getInstance().timeZone.id
                    }
                    // The comparison is on the exact zone ID, so any other ID counts as overseas,
                    // even one with the same offset.
                    isOverseasTimezone = (timezone != "Asia/Seoul")
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                latitude = placeData.latitude
                longitude = placeData.longitude
            }
        }
        // Tabs are set up only after the place lookup, because setupTabs reads isOverseasTimezone.
        setupTabs()
        try {
            // In the full version both the banner divider and the ad container are hidden.
            if (isFullVersion) {
                binding.divBanner.visibility = View.GONE
                binding.bannerAdContainer.root.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun setupTabs() {
        // The array order fixes the indexes used below: 0 is nationwide, 1 is dust and 2 is radar.
        val tabs = arrayOf(binding.weatherMapTabNationwide, binding.weatherMapTabDust, binding.weatherMapTabRadar)
        // For overseas places every tab and the tab container are hidden. A default tab is still
        // clicked below, so one panel is still shown.
        if (isOverseasTimezone) {
            for (tab in tabs) {
                tab.visibility = View.GONE
            }
            binding.llTabContainer.visibility = View.GONE
        }
        // Each listener ignores clicks on the tab that is already selected, so a repeated tap does
        // nothing.
        tabs[0].setOnClickListener {
            if (!tabs[0].isSelected) {
                selectTab(0, tabs)
                showNationwideMap()
            }
        }
        tabs[1].setOnClickListener {
            if (!tabs[1].isSelected) {
                selectTab(1, tabs)
                showDustMap()
            }
        }
        tabs[2].setOnClickListener {
            if (!tabs[2].isSelected) {
                selectTab(2, tabs)
                showRadarMap()
            }
        }

        // The incoming tabPosition is remapped to a tab index. A value of 0 opens the dust tab
        // (index 1) and 1 opens radar (index 2). Any other value, such as 2 or -1, opens the
        // nationwide tab (index 0).
        val defaultIndex = when (this.tabPosition) {
            0 -> 1
            1 -> 2
            else -> 0
        }
        // performClick runs the same listener a user tap would, so it both selects the tab and
        // builds its panel.
        if (defaultIndex < tabs.size) {
            tabs[defaultIndex].performClick()
        }
        // The tab row hides while the soft keyboard is shown and returns when it closes. Overseas
        // places skip this so their row stays hidden. The listener is removed in onDestroy.
        if (!isOverseasTimezone) {
            KeyboardUtil.addKeyboardToggleListener(this) { isShown ->
                binding.llTabContainer.visibility = if (!isShown) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Resizes the top compound drawable of every tab: 20dp and bold for the selected tab, 19dp and
     * normal for the rest. setCompoundDrawables is used rather than the intrinsic-bounds variant
     * so that the explicit bounds set here take effect.
     */
    private fun selectTab(index: Int, tabs: Array<TextView>) {
        for (i in tabs.indices) {
            if (i == index) {
                tabs[i].isSelected = true
                val drawable = tabs[i].compoundDrawables[1]
                val dp20 = mWeatherUtil.convertDpToPx(this@WeatherMapActivity, 20f)
                drawable.setBounds(0, 0, dp20, dp20)
                tabs[i].setCompoundDrawables(null, drawable, null, null)
                tabs[i].setTypeface(customTypeface, Typeface.BOLD)
            } else {
                tabs[i].isSelected = false
                val drawable = tabs[i].compoundDrawables[1]
                val dp19 = mWeatherUtil.convertDpToPx(this@WeatherMapActivity, 19f)
                drawable.setBounds(0, 0, dp19, dp19)
                tabs[i].setCompoundDrawables(null, drawable, null, null)
                tabs[i].setTypeface(customTypeface, Typeface.NORMAL)
            }
        }
    }

    /**
     * Hides the other two panels, then builds the nationwide view on first use or simply shows it
     * again. Its back button finishes the whole activity and is mirrored horizontally in
     * right-to-left layouts.
     */
    private fun showNationwideMap() {

        fineDustMapView?.visibility = View.GONE
        // radarBinding is lateinit and is set only when the radar tab is first opened, so it must
        // be checked before use.
        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.GONE
        }
        if (nationwideWeatherView == null) {
            showProgress()
            try {
                nationwideWeatherView =
                    NationwideWeatherView(
                        this@WeatherMapActivity,
                        true
                    )
                // Data loading starts from the nationwide update time stored in the database
                // manager.
                nationwideWeatherView!!.getNationwideData(mWeatherDBManager.nationwideUpdateTime)
                val backBtn = nationwideWeatherView!!.findViewById<ImageView>(R.id.iv_back_btn)
                backBtn.visibility = View.VISIBLE
                if (mWeatherUtil.isRtl) {
                    backBtn.rotationY = 180f
                }
                backBtn.setOnClickListener(View.OnClickListener { view: View? -> finish() })
                binding.weatherMapContentContainer.addView(nationwideWeatherView)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        } else {
            nationwideWeatherView!!.visibility = View.VISIBLE
            hideProgress()
        }
        // The detail event is logged at most once, and only when the view exists and is actually
        // shown on screen.
        if (!isNationwideDetailLogged && nationwideWeatherView != null && nationwideWeatherView!!.isShown) {
            isNationwideDetailLogged = true
            AppLogger.getInstance(this).writeLog("START_NATIONWIDE_WEATHER_DETAIL", null)
        }
    }

    /**
     * Follows the same build-or-show pattern as the nationwide panel. The dust-map log in finally
     * is written on the first build even if construction throws, but not on later visits.
     */
    private fun showDustMap() {
        nationwideWeatherView?.visibility = View.GONE

        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.GONE
        }

        if (fineDustMapView == null) {
            showProgress()
            try {
                fineDustMapView = FineDustMapView(this@WeatherMapActivity)
                binding.weatherMapContentContainer.addView(fineDustMapView)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                AppLogger.getInstance(this).writeLog("START_MAP_FINE_DUST", null)
            }
        } else {
            fineDustMapView!!.visibility = View.VISIBLE
            hideProgress()
        }
    }

    /**
     * Builds the radar panel on first use: a new WebView inside the inflated radar layout, with
     * JavaScript enabled. Its client hides the progress indicator when the page finishes loading
     * or fails with a network or HTTP error.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun showRadarMap() {
        nationwideWeatherView?.visibility = View.GONE

        fineDustMapView?.visibility = View.GONE

        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.VISIBLE
            hideProgress()
        } else {
            showProgress()
            // Inflated with attachToRoot set to false, so the root is added to the container
            // explicitly at the end of the try block.
            radarBinding = WeatherMapRadarBinding.inflate(
                layoutInflater, binding.weatherMapContentContainer, false
            )
            try {
                webView = WebView(this@WeatherMapActivity)
                radarBinding.flWebContainer.removeAllViews()
                radarBinding.flWebContainer.addView(webView)
                if (webView != null) {
                    webView!!.settings.javaScriptEnabled = true
                    mWeatherUtil.setWebViewLayerTypeSoft(this@WeatherMapActivity, webView)
                    webView!!.webViewClient = object : WebViewClient() {
                        public override fun onPageFinished(view: WebView, url: String) {
                            super.onPageFinished(view, url)
                            hideProgress()
                        }

                        public override fun onReceivedError(
                            view: WebView,
                            request: WebResourceRequest,
                            error: WebResourceError
                        ) {
                            super.onReceivedError(view, request, error)
                            hideProgress()
                        }

                        public override fun onReceivedHttpError(
                            view: WebView,
                            request: WebResourceRequest,
                            errorResponse: WebResourceResponse
                        ) {
                            super.onReceivedHttpError(view, request, errorResponse)
                            hideProgress()
                        }
                    }
                    webView!!.webChromeClient = WebChromeClient()
                    // Unit strings for wind and temperature from mWeatherUtil fill the embed URL's
                    // metricWind and metricTemp parameters.
                    val wind = mWeatherUtil.getWeatherUnit(
                        this@WeatherMapActivity,
                        1
                    )
                    val temp = mWeatherUtil.getWeatherUnit(
                        this@WeatherMapActivity,
                        0
                    )
                    var url = ""
                    // Overseas places center the embedded map on their own coordinates, formatted
                    // to three decimals with Locale.US so the decimal separator is always a dot.
                    // For example, latitude 51.50735 becomes lat=51.507. Other places use the
                    // fixed coordinates written into the URL.
                    if (isOverseasTimezone) {
                        url = String.format(
                            Locale.US,
                            "https://embed.windy.com/embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s",
                            latitude,
                            longitude,
                            wind,
                            temp
                        )
                    } else {
                        url = String.format(
                            Locale.getDefault(),
                            "https://embed.windy.com/embed2.html?lat=37.548&lon=127.084&zoom=6&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%1\$s&metricTemp=%2\$s",
                            wind,
                            temp
                        )
                    }
                    webView?.loadUrl(url)
                }
                if (mWeatherUtil.isRtl) {
                    radarBinding.weatherMapRadarBackBtn.rotationY = 180f
                }
                radarBinding.weatherMapRadarBackBtn.setOnClickListener { finish() }
                binding.weatherMapContentContainer.addView(radarBinding.root)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                hideProgress()
            } finally {
                // Logged on the first radar build whether or not setup succeeded.
                AppLogger.getInstance(this).writeLog("START_MAP_WEATHER", null)
            }
        }
    }

    /**
     * Handles the result for request code 30000. On RESULT_OK the dust map, if built, moves to the
     * device location. OK and cancel are each logged, and other result codes are ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 30000) {
            if (resultCode == RESULT_OK) {
                fineDustMapView?.moveMyLocation()
                AppLogger.getInstance(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK", null)
            } else if (resultCode == RESULT_CANCELED) {
                AppLogger.getInstance(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL", null)
            }
        }
    }

    override fun onBackPressed() {
        // While progress is shown, Back only dismisses it and keeps the activity open.
        if (isShowProgress) {
            hideProgress()
            return
        }
        // Back first closes an open bottom sheet on the dust map and restores the location button
        // layout; this only applies while the dust tab is selected.
        if (binding.weatherMapTabDust.isSelected && fineDustMapView != null) {
            if (fineDustMapView!!.closeBottomSheet()) {
                fineDustMapView!!.setLocationButtonLayoutParam(true)
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Tear-down order: the dust map is destroyed and released, and the radar container is detached
     * from its WebView. The WebView is then blanked, paused and destroyed before its field is
     * cleared. The keyboard listeners registered in setupTabs are removed last, with any failure
     * only logged.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (isShowProgress) {
            hideProgress()
        }
        if (fineDustMapView != null) {
            fineDustMapView!!.destroy()
            fineDustMapView = null
        }
        if (this::radarBinding.isInitialized) {
            radarBinding.flWebContainer.removeAllViews()
        }
        if (webView != null) {
            webView!!.clearHistory()
            webView!!.clearCache(true)
            webView!!.loadUrl("about:blank") // clear webview
            webView!!.onPause()
            webView!!.removeAllViews()
            webView!!.destroyDrawingCache()
            webView!!.destroy()
            webView = null
        }
        try {
            KeyboardUtil.removeAllKeyboardToggleListeners()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    public override fun onPause() {
        super.onPause()
        // When place data was modified and pagePosition is not negative, the main screen is
        // relaunched on pause. It opens without a page position if the order changed, otherwise at
        // pagePosition.
        if (mIsModifiedPlace && pagePosition > -1) {
            if (mIsModifiedOrder) {
                ActivityLauncher.startActivity(this@WeatherMapActivity, false)
            } else {
                ActivityLauncher.startActivity(
                    this@WeatherMapActivity,
                    pagePosition,
                    false
                )
            }
        }
    }
}
