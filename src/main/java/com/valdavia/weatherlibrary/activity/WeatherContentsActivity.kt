/*
 * Shows the weather detail screen: a ViewPager2 of per-place pages inside a drawer layout, an app
 * bar that summarizes the current page, and a side navigation menu. onCreate inflates the binding,
 * reads the intent extras, wires the views and starts the background services. onResume then loads
 * the user's places from the inherited mWeatherDBManager and builds the WeatherPagerAdapter. It
 * does this directly, or after a WeatherDataLoader fetch when no stored place list exists. A font
 * or temperature-unit change calls PageLauncher.startActivity with the current page position, and
 * a full-version purchase through BillingManager removes the banner, the purchase menu entry and
 * the in-page ads through applyFullVersionUi.
 */
package com.valdavia.weatherlibrary.activity

import android.app.KeyguardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.viewpager2.widget.ViewPager2

import app.weather.AnalyticsLogger as AppLogger
import app.weather.AppPreferences as PrefsManager

import database.SettingsDatabase as AppDatabase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lantatix.analytics.ABTestManager
import com.lantatix.finead.config.FineADConfig
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity
import com.lantatix.fineadscreensdk.api.PAPI
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.config.LibraryConfig
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.external.ExtShareAdapter
import com.lantatix.fineadscreensdk.service.EnglishScreenService
import com.lantatix.finebillingsdk.BillingManager
import com.lantatix.finechubsdk.activity.CHubActivityV2
import com.lantatix.util.LogUtil

import config.AppSettings as FirstScreenSettings
import permission.PermissionChecker as StoragePermissionHelper

import ui.adlock.DrawerCpiAds as CpiViewHelper

import config.AppInitializer as HubInitializer

import listener.LoadCallback as WeatherNewsLoadCallback

import app.weather.binding.ActivityWeatherContentsBinding as WeatherBinding

import app.weather.manager.ScreenActivityLauncher as PageLauncher
import app.weather.manager.WeatherLibraryManager as WeatherDataLoader

import app.model.PlaceData
import app.model.WeatherData

import weather.dialog.WeatherShareDialog as ShareDialog

import place.search.ui.WeatherPagerAdapter

import weather.dialog.DarkModeDialog as DarkModeSetDialog

import app.weather.listener.MapSnapshot
import app.weather.listener.WeatherDataListener as WeatherLibraryListener

import app.weather.WeatherSettingDb as IndicesFavoritesManager
import app.weather.NotifyScheduler as NotifyListChecker

/**
 * Relies on WeatherBannerActivity for mWeatherDBManager, mWeatherUtil, isFullVersion, isDarkMode,
 * customTypeface and the banner, progress, error and close-ad helpers used below.
 */
class WeatherContentsActivity : WeatherBannerActivity() {
    /**
     * Assigned in onCreate before any view work. Every view access goes through it, so anything
     * that touches it before inflation would throw UninitializedPropertyAccessException.
     */
    lateinit var binding: WeatherBinding
    /**
     * Stays null until setupPagerAdapter runs. onResume treats null as "places not loaded yet", so
     * the adapter is built only once per activity instance unless loadPlaceData is called again.
     */
    var mSlidePagerAdapter: WeatherPagerAdapter? = null
    /**
     * Filled by loadPlaceData. setupPagerAdapter and currentPlacePosition dereference it with !!,
     * so they must only run after a load returned a list.
     */
    private var userPlaceData: ArrayList<PlaceData>? = null

    /**
     * True unless the launching intent carried isScreen=true. While true, back closes the splash
     * first, and page selection does not show the progress view.
     */
    var mIsSplashShow: Boolean = false
    /**
     * Taken from the ScrollToView extra, defaulting to 0 when the extra is absent.
     */
    var mScrollToViewType = 0
    /**
     * Set when request 30000 returns RESULT_OK. After that, setupPagerAdapter no longer jumps to
     * the home page when no page position was passed in.
     */
    private var locationServicesOk: Boolean = false
    /**
     * Snapshot taken at launch. logDustTypeChange compares it with the value at destroy time to
     * log only real changes.
     */
    private var wasDefaultWho = false
    /**
     * -2 means onPause has not recorded a font yet, so onResume skips the font check on the first
     * resume. For example, if the page is paused with font id 3 and resumed with font id 5, the
     * screen is relaunched.
     */
    private var savedFontId = -2
    /**
     * -1 (the default when the extra is missing) means no page was requested; any negative value
     * makes setupPagerAdapter pick the home place instead.
     */
    private var selectedPagePosition = 0
    var isPastWeatherFAEvent = false
    var isMiddleAdFAEvent = false
    /**
     * Read once when the activity is constructed. Its type allows null, so readers must handle a
     * missing remote value.
     */
    val mClothingABValue: String? = ABTestManager.getInstance().getRemoteConfig("weather_clothing_ab")

    /**
     * Created only for the first-screen weather app when the full version is not owned. While it
     * is null, startFullVersionPurchase does nothing.
     */
    private var billingManager : BillingManager ?= null  // 영구지불(애드X) 을 위한 객체
    /**
     * Set in readIntentExtras. setupViews dereferences it with !!, which is why onCreate calls
     * readIntentExtras first.
     */
    private var sharedPreferences : SharedPreferences ?= null

    /**
     * The order matters: the binding must exist before attachViewWithAds and setupViews, and
     * readIntentExtras must run before setupViews because setupViews reads mIsSplashShow and
     * sharedPreferences.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> onCreate")
        updateStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        binding = WeatherBinding.inflate(layoutInflater)
        attachViewWithAds(binding.root, true)
        showOverKeyguard()
        readIntentExtras()
        setupViews()
        startNotificationServices()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> onDestroy")
        // Runs at destroy so that all dust-type changes made while the screen was open are
        // compared against the launch snapshot.
        logDustTypeChange()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> onPause")
        // Recorded here so onResume can tell whether the font changed while another screen was on
        // top.
        savedFontId = FineFontManager.getInstance(this).getCurrentFont().id
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> onResume")
        try {
            // 화면 갯수가 없는경우 finish
            val placeKey = mWeatherDBManager.getScreenPlaceKey()
            if (placeKey.isNullOrEmpty())
                finish()

            // 폰트가 변경되었다면...
            if (savedFontId > -2 && savedFontId != FineFontManager.getInstance(this).getCurrentFont().id) {
                try {
                    PageLauncher.startActivity(this, currentPagePosition, false)
                } catch (e : Exception) {
                    LogUtil.printStackTrace(e)
                }
            } else {
                // The share button is made visible again because the share flow hides it while its
                // dialog is open.
                binding.appbarLayout.contentLayout.ivShareFloating.visibility = View.VISIBLE
                // The place data is loaded only on the first resume; later resumes keep the
                // existing adapter and pages.
                if (mSlidePagerAdapter == null)
                    loadPlaceData()
                else
                    LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> mSlidePagerAdapter != null")
            }

            // Reapplied on every resume so a purchase completed elsewhere also removes the ads
            // here.
            if (isFullVersion) {
                applyFullVersionUi()
            }
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    // The payment result is not handled here. It is rebroadcast with the original
                    // request code, result code and data as extras for whichever receiver listens
                    // for that action.
                    10002 -> {
                        // 결제 결과를 브로드캐스트로 전달
                        val intent = Intent("com.pelrivik.action.BILLING_RESULT")
                        intent.putExtra("requestCode", requestCode)
                        intent.putExtra("resultCode", resultCode)
                        intent.putExtra("data", data)
                        sendBroadcast(intent)
                    }
                    // Rebuilds the pages now that location services were accepted. The flag set
                    // first keeps setupPagerAdapter from jumping to the home page.
                    30000 -> {
                        locationServicesOk = true
                        loadPlaceData()
                        AppLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK", null)
                    }
                    30001 -> {
                        try {
                            PageLauncher.startActivity(this, currentPagePosition, false)
                        } catch (e : Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                    // 30002 is the code the share button passes to requestStoragePermission. If
                    // permission is now granted, the same share flow as the button runs: hide the
                    // button and banner, then restore both on dismiss.
                    30002 -> {
                        try {
                            if (StoragePermissionHelper(this).isStoragePermissionGrant()) {
                                binding.appbarLayout.contentLayout.ivShareFloating.visibility = View.INVISIBLE
                                hideBanner()
                                val dialog = ShareDialog(this, true)
                                dialog.setOnDismissListener {
                                    binding.appbarLayout.contentLayout.ivShareFloating.visibility = View.VISIBLE
                                    showBanner()
                                }
                                dialog.show()
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                }
            }
            // A cancel is only logged, and only for request 30000; other cancelled requests are
            // ignored.
            RESULT_CANCELED -> {
                when (requestCode) {
                    30000 -> {
                        AppLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL", null)
                    }
                }
            }
        }
    }

    /**
     * Back is consumed by the first layer that applies, in this order: splash, progress view, open
     * drawer. Only full-version users then leave directly; everyone else goes through showCloseAd.
     */
    override fun onBackPressed() {
        if (mIsSplashShow) {
            hideSplashView()
        } else if (isShowProgress) {
            hideProgress()
        } else if (binding.dlWeatherDetail.isDrawerOpen(GravityCompat.START)) {
            binding.dlWeatherDetail.closeDrawer(GravityCompat.START)
        } else if (isFullVersion) {
            super.onBackPressed()
        } else {
            showCloseAd()
        }
    }

    /**
     * Exposes the drawer layout as the screen's root for callers outside the activity.
     */
    val rootView: View get() {
        return binding.dlWeatherDetail
    }

    /**
     * Any failure is logged and leaves billingManager null, which turns the purchase menu action
     * into a no-op.
     */
    fun initBillingManager(){  // 영구지불버전을 위한 BillingManager 의 객체 초기화
        try{
            billingManager = BillingManager.getInstance(this)
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
        }
    }

    private fun readIntentExtras() {
        val bundle = intent.extras
        var needSendGaEvent = true
        bundle?.let {
            // These three reads share one try, so a failure in one leaves the later fields at
            // their defaults.
            try {
                selectedPagePosition = it.getInt("selectedPagePosition", -1)
                needSendGaEvent = it.getBoolean("isWriteGa", true)
                // The flag is inverted: the splash shows unless the caller says the launch came
                // from the screen (isScreen=true).
                mIsSplashShow = !it.getBoolean("isScreen", false)
            } catch (e : Exception) {
                LogUtil.printStackTrace(e)
            }

            try {
                mScrollToViewType = it.getInt("ScrollToView", 0)
            } catch (e : Exception) {
                LogUtil.printStackTrace(e)
            }

            try {
                // Only notification launches carry this key. Value 0 logs the everyday
                // notification and 1 logs the specific-date one; any other value logs nothing.
                if (it.containsKey("notifyClickType")) {
                    val notifyClickType = it.getInt("notifyClickType", 1)
                    when (notifyClickType) {
                        0 -> {
                            AppLogger(applicationContext).writeLog("CLICK_NOTIFICATION_EVERYDAY", null)
                        }
                        1 -> {
                            AppLogger(applicationContext).writeLog("CLICK_NOTIFICATION_SPECIFIC_DATE", null)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // Callers can pass isWriteGa=false to suppress the start event, for example when the
        // screen relaunches itself.
        if (needSendGaEvent){
            AppLogger(this).writeLog("START_ACTIVITY_WEATHER_DETAIL", null)
        }

        sharedPreferences = PrefsManager.getInstance(this).getPreferences()

        wasDefaultWho = mWeatherDBManager.isDefaultWho()
    }

    private fun setupViews() {
        // The dark-mode choice dialog appears only above API 21, only for the first-screen weather
        // app, and only while the stored darkModeDialogShow flag is false.
        if( (Build.VERSION.SDK_INT > 21) && FirstScreenSettings.getInstance(this).isFirstScreenWeatherApp() ){
            try{ // 다크모드 설정창 표시
                if(!sharedPreferences!!.getBoolean("darkModeDialogShow",false)) {
                    val darkModeSetDialog = DarkModeSetDialog(this)
                    darkModeSetDialog.show()
                    // On confirm, the choice is saved to AppDatabase and the dialog closes. Light
                    // and dark are logged under separate event names.
                    darkModeSetDialog.setConfirmButton { _ ->
                        val isDarkMode = darkModeSetDialog.isDarkMode
                        AppDatabase.getDatabase(this).setDarkTheme(isDarkMode)
                        darkModeSetDialog.dismiss()
                        if (isDarkMode) {
                            AppLogger(this).writeLog("SELECT_DARK_MODE_DIALOG_DARK", null)
                        } else {
                            AppLogger(this).writeLog("SELECT_DARK_MODE_DIALOG_LIGTH", null)
                        }
                    }
                }
            } catch (e : Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        val appbarLayout = binding.appbarLayout
        CpiViewHelper.addFineCPIViewOnDrawerLayout(this, binding.dlWeatherDetail)

        // 네비게이션 계산해서 크기 설정
        val cm = resources.displayMetrics
        val width = (cm.widthPixels * 0.8).toInt()
        val params = binding.navigationLayout.navView.layoutParams
        params.width = width
        binding.navigationLayout.navView.layoutParams = params

        if (mIsSplashShow) {
            appbarLayout.weatherSplash.visibility = View.VISIBLE
        } else {
            appbarLayout.weatherSplash.visibility = View.GONE
        }

        // Billing is prepared only where the purchase menu can appear, so the other builds never
        // create a BillingManager.
        if( FirstScreenSettings.getInstance(this).isFirstScreenWeatherApp() && !isFullVersion ){
            initBillingManager()
        }

        appbarLayout.appbarViewLayout.menuBtn.setOnClickListener {
            binding.dlWeatherDetail.openDrawer(GravityCompat.START)
        }

        appbarLayout.appbarViewLayout.searchBtn.setOnClickListener {
            PlaceSearchActivity.startActivity(this@WeatherContentsActivity, currentPagePosition)
        }

        // With storage permission, the button and banner are hidden while the share dialog is open
        // and restored on dismiss. Without it, permission is requested with code 30002, which
        // onActivityResult handles.
        appbarLayout.contentLayout.ivShareFloating.setOnClickListener {
            val permissionHelper = StoragePermissionHelper(this)
            if( permissionHelper.isStoragePermissionGrant() ) {
                appbarLayout.contentLayout.ivShareFloating.visibility = View.INVISIBLE
                hideBanner()
                val shareDialog = ShareDialog(this, true)
                shareDialog.setOnDismissListener {
                    appbarLayout.contentLayout.ivShareFloating.visibility = View.VISIBLE
                    showBanner()
                }
                try {
                    shareDialog.show()
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            } else {
                permissionHelper.requestStoragePermission(this, 30002)
            }
        }
        mWeatherUtil.setLayerTypeSoft(appbarLayout.contentLayout.ivShareFloating)

        appbarLayout.contentLayout.pagerWeatherActivity.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Tracks the last selected page so onPageScrolled can tell when the pager has settled
            // on it. It starts at 0, matching the pager's first item.
            private var currentPosition = 0
            override fun onPageScrolled(positionItem: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(positionItem, positionOffset, positionOffsetPixels)
                // While a swipe is in progress (offset strictly between 0 and 1), the app bar
                // summary is hidden because it describes the page being left.
                if (positionOffset > 0 && positionOffset < 1) {
                    hideAppbarContentsContainer()
                } else if (positionOffset == 0f && currentPosition == positionItem) {
                    mSlidePagerAdapter!!.setWeatherLayout(currentPosition)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                mSlidePagerAdapter?.let {
                    // The progress view is shown only while the newly selected page is still
                    // loading and the splash is not already covering the screen.
                    if (it.isFragmentLoading(position)) {
                        if (!mIsSplashShow) {
                            showProgress()
                        }
                    }
                }
            }
        })

        // The menu wiring is guarded so a failure there does not stop the rest of the screen from
        // working.
        try {
            setupNavigationMenu()
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun startFullVersionPurchase() {  // 영구지불(애드X) 결제를 위한 함수
        if( billingManager != null ) {
            billingManager!!.purchaseFullVersion(this, object : BillingManager.BillingListener {  // 애드X 구매를 요청하고, 구매 결과를 받음
                override fun onPurchasesUpdated(result: BillingResult?, purchase: Purchase?) {
                    // ITEM_ALREADY_OWNED is treated like OK, so a user who bought before gets the
                    // full version restored. A null result, or any other code, shows the cancelled
                    // toast.
                    if (result?.responseCode == BillingClient.BillingResponseCode.OK || result?.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {  // 구매가 완료되었거나 이미 보유한 경우
                        Toast.makeText(this@WeatherContentsActivity, getString(R.string.fassdk_str_thankyou_purhase), Toast.LENGTH_LONG).show()
                        // The flag is stored through PAPI before the UI changes, so later launches
                        // start in full-version mode.
                        PAPI.getInstance(this@WeatherContentsActivity).setFullVersion(true)
                        applyFullVersionUi()  // 애드X 구매시 네비게이션 뷰와 배너를 내려주기 위함
                    } else{ // 구매 과정에서 취소 또는 실패한 경우
                        Toast.makeText(this@WeatherContentsActivity, getString(R.string.fassdk_str_cancled_inapp), Toast.LENGTH_LONG).show()
                    }
                }
            })
        }
    }

    private fun applyFullVersionUi() {  // 애드X 구매시 배너, 애드X 메뉴, 페이지 광고를 내려 주기 위한 함수
        // Each step has its own try so a failure in one (for example, no adapter yet) does not
        // stop the others. isFullVersion is set last regardless.
        try {
            hideBanner()
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            binding.navigationLayout.navMenuFullContainer.visibility = View.GONE  // 애드X 버전 구매 아이템
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            mSlidePagerAdapter?.removeAd()
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }

        isFullVersion = true
    }

    private fun setupNavigationMenu() {
        val weatherNavigationLayoutBinding = binding.navigationLayout
        // Only the first-screen weather app shows the drawer header with the application icon.
        if( FirstScreenSettings.getInstance(this).isFirstScreenWeatherApp() ){
            weatherNavigationLayoutBinding.navHeaderContainer.visibility = View.VISIBLE
            weatherNavigationLayoutBinding.ivHeaderIcon.setImageDrawable(LibraryConfig.getApplicationIcon(this))
        }
        // In right-to-left layouts the two temperature buttons swap visual order, so their left
        // and right selector backgrounds are swapped to keep the rounded ends on the outside.
        if (mWeatherUtil.isRtl()) {
            weatherNavigationLayoutBinding.radioUnitTemperatureItem1.background =
                ContextCompat.getDrawable(this, R.drawable.weatherlib_nav_radio_right_selector)
            weatherNavigationLayoutBinding.radioUnitTemperatureItem2.background =
                ContextCompat.getDrawable(this, R.drawable.weatherlib_nav_radio_left_selector)
        }
        val weatherDBManager = IndicesFavoritesManager.getInstance(this)
        // The check against the current unit text means checking a button whose label already
        // matches the stored unit writes nothing and does not relaunch. This includes the initial
        // isChecked assignment below.
        weatherNavigationLayoutBinding.radioUnitTemperatureItem1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && mWeatherUtil.getWeatherUnit(this, 0) != buttonView.text.toString()) {
                // The choice is saved as a custom unit group before the relaunch, so the restarted
                // screen reads the new unit.
                weatherDBManager?.insertWeatherUnitSetting(ContentValues().apply {
                    put("unitGroup", "custom")
                    put("temperatureUnit", getString(R.string.weatherlib_unit_setting_celsius))
                })
                AppLogger(this@WeatherContentsActivity).writeLog("SETTING_WEATHER_UNIT_CELSIUS", null)

                try {
                    PageLauncher.startActivity(this, currentPagePosition, false)
                } catch (e : Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
        weatherNavigationLayoutBinding.radioUnitTemperatureItem2.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && mWeatherUtil.getWeatherUnit(this, 0) != buttonView.text.toString()) {
                try{
                    weatherDBManager?.insertWeatherUnitSetting(ContentValues().apply {
                        put("unitGroup", "custom")
                        put("temperatureUnit", getString(R.string.weatherlib_unit_setting_fahrenheit))
                    })
                    AppLogger(this@WeatherContentsActivity).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT", null)
                    PageLauncher.startActivity(this, currentPagePosition, false)
                } catch (e : Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
        // Only an exact match with the Fahrenheit string checks the second button; any other
        // stored unit falls back to Celsius.
        if (mWeatherUtil.getWeatherUnit(this, 0) == getString(R.string.weatherlib_unit_setting_fahrenheit)) {
            weatherNavigationLayoutBinding.radioUnitTemperatureItem2.isChecked = true
        } else {
            weatherNavigationLayoutBinding.radioUnitTemperatureItem1.isChecked = true
        }

        // 장소 추가 클릭(navMenuBookmarkContainer : binding.navigationLayout)
        weatherNavigationLayoutBinding.navMenuBookmarkContainer.setOnClickListener {
            try {
                PlaceSearchActivity.startActivity(this@WeatherContentsActivity, currentPagePosition)
                binding.dlWeatherDetail.closeDrawer(GravityCompat.START)
                AppLogger(this@WeatherContentsActivity).writeLog("OPEN_ADD_REGION_SIDE_MENU", null)
            } catch (e : Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // 기상지도  클릭 이벤트(navMenuWeatherMapContainer : binding.navigationLayout)
        weatherNavigationLayoutBinding.navMenuWeatherMapContainer.setOnClickListener {
            // If no adapter exists yet, the !! throws, and the exception is caught and logged, so
            // the tap does nothing.
            try {
                val placeData = mSlidePagerAdapter!!.getCurrentPlaceData(currentPagePosition)
                // Places in the Asia/Seoul timezone open the map with type 2; all others use type
                // 1. The place key is passed along in both cases.
                if (placeData.timezone == "Asia/Seoul")
                    WeatherMapActivity.startActivity(this@WeatherContentsActivity, currentPagePosition, 2, placeData.key)
                else
                    WeatherMapActivity.startActivity(this@WeatherContentsActivity, currentPagePosition, 1, placeData.key)
                binding.dlWeatherDetail.closeDrawer(GravityCompat.START)
            } catch (e : Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // 날씨 소식 클릭
        weatherNavigationLayoutBinding.navMenuWeatherNewsContainer.setOnClickListener {
            val configManager = ConfigManager.getInstance(this)
            // The hub is initialized with the current full-version and lock-screen state, the
            // typeface and the app keys. The news activity opens only from onLoaded, and a failure
            // leaves the user on this screen.
            HubInitializer.initialize(
                this,
                isFullVersion,
                AppDatabase.getDatabase(this).isLockEnable(),
                customTypeface,
                configManager.getAppKey(),
                configManager.getContentsHubAppKey(),
                FineADConfig.getInstance(this).getGoogleADID(),
                object : WeatherNewsLoadCallback {
                    override fun onLoaded() {
                        CHubActivityV2.startActivity(this@WeatherContentsActivity)
                    }

                    override fun onFailed() {
                    }
                })
        }

        // 공유하기
        if (FirstScreenSettings.getInstance(this).isFirstScreenWeatherApp()) {
            weatherNavigationLayoutBinding.navMenuShareContainer.visibility = View.VISIBLE
            weatherNavigationLayoutBinding.navMenuShareContainer.setOnClickListener {
                try {
                    ExtShareAdapter.getShareAdapter(this)?.showShare()
                    binding.dlWeatherDetail.closeDrawer(GravityCompat.START)
                } catch (e : Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        } else {
            weatherNavigationLayoutBinding.navMenuShareContainer.visibility = View.GONE
        }

        // The purchase entry needs all three conditions: no full version yet, the first-screen
        // weather app, and isOneStoreVersion() returning false. Otherwise it is hidden.
        if( (!isFullVersion) && FirstScreenSettings.getInstance(this).isFirstScreenWeatherApp() && !(FirstScreenSettings.getInstance(this).isOneStoreVersion()) ){  // 애드X 미구매이면서 원스토어 버전이 아닌 경우
            weatherNavigationLayoutBinding.navMenuFullContainer.visibility = View.VISIBLE
            weatherNavigationLayoutBinding.navMenuFullContainer.setOnClickListener {
                try {
                    startFullVersionPurchase()  // 영구지불(애드X) 활성화 함수
                    binding.dlWeatherDetail.closeDrawer(GravityCompat.START)
                } catch (e : Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        } else {
            weatherNavigationLayoutBinding.navMenuFullContainer.visibility = View.GONE
        }

        weatherNavigationLayoutBinding.navMenuSettingContainer.setOnClickListener {
            try {
                ScreenSettingActivity.startActivityViaMain(this)
                binding.dlWeatherDetail.closeDrawer(GravityCompat.START)
            } catch (e : Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Falls back to the theme color when there is no adapter yet or the adapter returns no color
     * for the current page.
     */
    val currentBg: Int get() {
        val color = mSlidePagerAdapter?.getFragmentBg(currentPagePosition)
        return color ?: ContextCompat.getColor(this, R.color.apps_theme_color)
    }

    /**
     * Fills the app bar summary for a page: address, temperature and sky icon. It does nothing
     * before the adapter exists.
     */
    fun updateAppbarInfo(position: Int, temperature: Float, isDay: Int) {
        mSlidePagerAdapter?.let {
            val appbarViewLayout = binding.appbarLayout.appbarViewLayout
            val placeData = it.getCurrentPlaceData(position)

            val currentAddress = placeData.address
            if (currentAddress.isNullOrEmpty()) {
                appbarViewLayout.appbarAddressTv.text = ""
            } else {
                try {
                    // A probably Korean address in the Asia/Seoul timezone is shortened to its
                    // last two space-separated words. For example, "a b c d" shows "c d", while an
                    // address of two words or fewer is shown whole.
                    if (placeData.timezone == "Asia/Seoul" && mWeatherUtil.isProbablyKorean(currentAddress)) {
                        val split = currentAddress.split(" ")
                        val splitSize = split.size
                        if (splitSize > 2) {
                            val address = split[splitSize - 2] + " " + split[splitSize - 1]
                            appbarViewLayout.appbarAddressTv.text = address
                        } else {

                            appbarViewLayout.appbarAddressTv.text = currentAddress
                        }
                    } else {
                        appbarViewLayout.appbarAddressTv.text = currentAddress
                    }
                } catch (e : Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            val dateYmdHi = placeData.key
            // A temperature of -100 or lower hides the temperature field. An empty converted
            // string hides it as well.
            if (temperature <= -100f) {
                appbarViewLayout.appbarTempTv.visibility = View.GONE
            } else {
                val strTemp = mWeatherUtil.convertWeatherUnitText(this, 0, temperature)
                if (!strTemp.isNullOrEmpty()) {
                    appbarViewLayout.appbarTempTv.visibility = View.VISIBLE
                    appbarViewLayout.appbarTempTv.text = strTemp
                } else {
                    appbarViewLayout.appbarTempTv.visibility = View.GONE
                }
            }

            // The icon is chosen with fixed options (not sky mode, short text, id -1) plus the
            // night flag derived from the place key and the current dark mode. A null key is
            // passed as an empty string.
            val isSky = false
            val isShortText = true
            val isNight = mWeatherUtil.getIsNight(this, dateYmdHi ?: "")
            val id = -1
            val darkMode = isDarkMode
            val resId = mWeatherUtil.getSkyImageResInt(this, isSky, isShortText, isNight, isDay, id, darkMode)
            appbarViewLayout.appbarIconIv.setImageDrawable(ContextCompat.getDrawable(this, resId))
        }
    }

    private fun setupPagerAdapter() {
        try {
            // A new adapter replaces any earlier one each time this runs, and the pager is
            // attached to it at once.
            mSlidePagerAdapter = WeatherPagerAdapter(supportFragmentManager, lifecycle, userPlaceData!!, isDarkMode)
            binding.appbarLayout.contentLayout.pagerWeatherActivity.adapter = mSlidePagerAdapter

            // With no requested page, the last place marked isHome is chosen when there is more
            // than one place. For example, [A, B(home), C] selects position 1, while a single
            // place stays at 0.
            if (selectedPagePosition < 0) {
                val dataSize = userPlaceData!!.size
                var homePosition = 0
                if (dataSize > 1) {
                    for (i in 0 until dataSize) {
                        val placeData = userPlaceData!![i]
                        if (placeData.isHome) {
                            homePosition = i
                        }
                    }
                }
                // After location services were just accepted, the pager is not moved and stays on
                // its current item.
                if (!locationServicesOk)
                    setViewPagerCurrentItem(homePosition, false)
            } else {
                setViewPagerCurrentItem(selectedPagePosition, false)
            }
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun loadPlaceData() {
        LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> getPlaceData")
        // The app bar summary is hidden until the rebuilt pages report their data again.
        hideAppbarContentsContainer()
        userPlaceData = mWeatherDBManager.getUserPlaceData()

        // With no stored places, a WeatherDataLoader fetch runs first. Its response rereads the
        // database and builds the adapter whether or not isSuccess is true.
        if (userPlaceData == null) {
            LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> getPlaceData > mPlacePagerData = null")
            val weatherLibraryManager = WeatherDataLoader(this, true)
            weatherLibraryManager.setOnWeatherDataListener(object : WeatherLibraryListener {
                override fun onResponse(isSuccess: Boolean, weatherData: WeatherData?) {
                    LogUtil.e("WeatherLibrary", "WeatherContentsActivity >> getPlaceData > weatherLibraryManager > onResponse")
                    userPlaceData = mWeatherDBManager.getUserPlaceData()
                    setupPagerAdapter()
                }
            })
            weatherLibraryManager.getWeatherData(false)
        } else {
            setupPagerAdapter()
        }
    }

    fun setMapMenuText(text: String) {
        binding.navigationLayout.tvMenuWeatherMap.text = text
    }

    val currentPagePosition: Int
        get() = binding.appbarLayout.contentLayout.pagerWeatherActivity.currentItem

    /**
     * Returns the index of the first place whose key is the literal "curPlaceKey", or -1 if there
     * is none. It throws if userPlaceData has not been loaded.
     */
    val currentPlacePosition: Int
        get() {
            for (i in userPlaceData!!.indices) {
                val placeData = userPlaceData!![i]
                if ("curPlaceKey" == placeData.key) {
                    return i
                }
            }
            return -1
        }

    /**
     * Throws a NullPointerException if called before setupPagerAdapter has created the adapter.
     */
    val pageCount: Int
        get() = mSlidePagerAdapter!!.itemCount

    val viewPager: ViewPager2
        get() = binding.appbarLayout.contentLayout.pagerWeatherActivity

    fun setViewPagerCurrentItem(position: Int, isSmoothScroll: Boolean) {
        binding.appbarLayout.contentLayout.pagerWeatherActivity.setCurrentItem(position, isSmoothScroll)
    }

    /**
     * Also clears the flag, so back presses and page selection stop treating the splash as
     * visible.
     */
    fun hideSplashView() {
        mIsSplashShow = false
        binding.appbarLayout.weatherSplash.visibility = View.GONE
    }

    fun hideAppbarContentsContainer() {
        val appbarViewLayout = binding.appbarLayout.appbarViewLayout
        appbarViewLayout.groupAppbar.visibility = View.GONE
        // Removing the listener keeps taps on the hidden area from scrolling the page.
        appbarViewLayout.appbarContentsContainer.setOnClickListener(null)
    }

    /**
     * Runs only while the summary is hidden (address text not shown), so repeated calls do not
     * restart the animation. It slides the summary down from one full height above its place to
     * its place over 300 ms.
     */
    fun showAppbarContentsContainer(@ColorInt bg: Int, temperature: Float, isDay: Int) {
        val appbarViewLayout = binding.appbarLayout.appbarViewLayout
        if (!appbarViewLayout.appbarAddressTv.isShown) {
            updateAppbarInfo(currentPagePosition, temperature, isDay)
            appbarViewLayout.appbarContentsBg.setBackgroundColor(bg)
            val animation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            )
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.duration = 300L

            appbarViewLayout.appbarContentsBg.startAnimation(animation)
            appbarViewLayout.appbarContentsContainer.startAnimation(animation)
            appbarViewLayout.groupAppbar.visibility = View.VISIBLE

            // Tapping the summary scrolls the current page's content back to the top.
            appbarViewLayout.appbarContentsContainer.setOnClickListener {
                mSlidePagerAdapter!!.createFragment(currentPagePosition).weatherContentView.topScrollBar()
            }
        }
    }

    fun showError() {
        // The retry hides the error view, shows progress and asks the adapter to lay out the
        // current page again.
        showErrorView(View.OnClickListener {
            hideErrorView()
            showProgress()
            mSlidePagerAdapter?.setWeatherLayout(binding.appbarLayout.contentLayout.pagerWeatherActivity.currentItem)
        })
    }

    private fun showOverKeyguard() {
        // From API 26, the system is asked to dismiss the keyguard. Older versions set the window
        // flag that does this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
    }


    private fun logDustTypeChange() {
        val nowWho = mWeatherDBManager.isDefaultWho()
        // A log entry is written only when the dust-type flag changed during this screen's life,
        // naming the source now in use.
        if (wasDefaultWho != nowWho) {
            if (nowWho) {
                AppLogger(this).writeLog("SETTING_DUST_TYPE", "who")
            } else {
                AppLogger(this).writeLog("SETTING_DUST_TYPE", "ministryOfEnvironment")
            }
        }
    }

    private fun startNotificationServices() {
        // The service is started only when not already running, so repeated launches do not start
        // it twice.
        if (!EnglishScreenService.isServiceRunning(this))
            EnglishScreenService.startService(this)
        try {
            NotifyListChecker().checkNotifyList(this)
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Forwards the map snapshot to the adapter for the current page; nothing happens before the
     * adapter exists.
     */
    fun snapshotReady(snapshot: MapSnapshot?) {
        mSlidePagerAdapter?.snapshotGoogleMap(currentPagePosition, snapshot!!)
    }
}
