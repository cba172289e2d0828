/*
 * A base activity that sets the theme from the stored dark-mode setting, attaches a content view,
 * and wires a banner ad, an error layout and a loading indicator, each found by id in that view.
 * onCreate fills the database helper, util instance, full-version flag and typeface before a
 * subclass attaches its view. attachViewWithAds and attachViewWithoutAds then call setContentView,
 * initAds and bindErrorView, and find the progress view, in that order. Progress and error display
 * share isShowProgress and a single timeout runnable, and onResume rereads the full-version flag.
 */
package com.valdavia.weatherlibrary.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.FineCommonActivity
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.view.WeatherProgress

import app.weather.WeatherDbHelper
import app.weather.WeatherUtil

import database.SettingsDatabase

open class WeatherBannerActivity : FineCommonActivity() {
    var customTypeface: Typeface? = null
    var mWeatherProgress: WeatherProgress? = null
    var mErrorView: View? = null
    private var adManager: FineADManager? = null
    lateinit var mWeatherDBManager: WeatherDbHelper
    lateinit var mWeatherUtil: WeatherUtil
    var mAdEmptyContainer: LinearLayout? = null
    var isFullVersion = false
    var isDarkMode = false  // 다크모드 여부 보관

    /**
     * Falls back to the light style if reading the setting throws. It stores the result in
     * isDarkMode, which updateStatusBarColor reads, so call this first. The style is looked up by
     * name at runtime, and getIdentifier returns 0 when no style has that name.
     */
    fun applyTheme(lightStyleName: String, darkStyleName: String) {
        val isDark = try {
            SettingsDatabase.getDatabase(this).isDarkTheme
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            false
        }
        isDarkMode = isDark
        // 스타일 이름으로 리소스 ID 조회
        val styleId = if (isDark)
            resources.getIdentifier(darkStyleName, "style", packageName)
        else
            resources.getIdentifier(lightStyleName, "style", packageName)
        setTheme(styleId)
    }

    /** 테마에 따른 상태바 색상 적용 */
    fun updateStatusBarColor(textIsDark: Boolean) {
        // When textIsDark is true, isDarkMode picks the app-bar color. Otherwise the library base
        // color is used whatever the theme.
        if (textIsDark) {
            CommonUtil.setStatusBarColor(this,
                ContextCompat.getColor(this, if (isDarkMode) R.color.fassdk_setting_appbar_bg_dark
                else R.color.fassdk_setting_appbar_bg))
        } else {
            CommonUtil.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.weatherlibBaseColor))
        }
    }

    fun attachViewWithAds(contentView: View?, showCloseAd: Boolean) {
        // A null view is ignored, so the ad, error and progress fields keep their earlier values.
        contentView?.let {
            // 폰트 적용
            it.post { customTypeface?.let { typeface -> GraphicsUtil.setTypepace(it, typeface) } }

            // The typeface post queued above runs on a later message, after this call has attached
            // the view.
            setContentView(it)

            // 광고 세팅
            initAds(it, showCloseAd)

            // 에러 뷰
            bindErrorView(it)

            // 프로그레스 바인딩
            try {
                mWeatherProgress = it.findViewById(R.id.weather_progress)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
    
    fun attachViewWithoutAds(contentView: View?) {
        contentView?.let {
            setContentView(it)

            // 광고 세팅
            initAds(it, false)
            
            // 에러 뷰
            bindErrorView(it)

            // 프로그레스 바인딩
            try {
                mWeatherProgress = it.findViewById(R.id.weather_progress)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    var isShowProgress = false

    /**
     * 타임아웃 핸들링
     */
    private var progressHandler: android.os.Handler? = null
    private var progressRunnable: Runnable? = null

    fun showProgress() {
        // Uses a default timeout of 6000 ms.
        showProgress(6000L) // 6초
    }

    /**
     * 프로그레스바 노출 및 타이머 설정
     * @param timeout 로딩타임 milliseconds
     */
    fun showProgress(timeout: Long) {
        // A call made while the indicator is showing is ignored, so the first timeout stays in
        // force.
        if(!isShowProgress) {
            try {
                mWeatherProgress?.run {
                    showProgress()
                    isShowProgress = true
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // 타임아웃 지정
            progressHandler = android.os.Handler(android.os.Looper.getMainLooper())
            // The flag check means a timeout that fires after a manual hide does nothing.
            progressRunnable = Runnable {
                if (isShowProgress) {
                    hideProgress()
                }
            }
            // For example, showProgress(3000L) hides the indicator 3 seconds later unless
            // hideProgress runs first and removes this runnable.
            progressHandler!!.postDelayed(progressRunnable!!, timeout)
        }
    }

    /**
     * 프로그레스바 숨기기 및 타이머 제거
     */
    open fun hideProgress() {
        try{
            mWeatherProgress?.hideProgress()

            progressRunnable?.let { runnable ->
                progressHandler?.removeCallbacks(runnable)
            }
        } catch (e: Exception){
            LogUtil.printStackTrace(e)
        } finally {
            // Reset in finally so that, even if hiding throws, the next showProgress is not
            // blocked.
            isShowProgress = false
        }
    }

    /**
     * 광고 관련 처리
     * @param contentView
     */
    fun initAds(contentView: View, showCloseAd: Boolean){
        // A full version skips all ad setup and leaves adManager null. showBanner, hideBanner and
        // showCloseAd then do nothing.
        if (!isFullVersion) {
            try {
                mAdEmptyContainer = contentView.findViewById(R.id.ad_empty)
                // This placeholder stays visible until a loaded banner is actually on screen.
                mAdEmptyContainer?.visibility = View.VISIBLE

                adManager = FineADManager.Builder(this)
                    .showAd(!isFullVersion)
                    .loadBannerAd(
                        true, "banner", object : FineADListener.SimpleFineADListener() {
                            // The placeholder is made INVISIBLE rather than GONE, so it keeps its
                            // space in the layout.
                            override fun onADLoaded(fineADView: FineADView) {
                                //광고 로드 후 노출 결정
                                if (fineADView.isShown) {
                                    mAdEmptyContainer?.visibility = View.INVISIBLE
                                }
                            }
                        })
                    .loadCloseAd(showCloseAd)
                    .build()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * 에러 뷰 바인딩
     * @param contentView view
     */
    fun bindErrorView(contentView: View) {
        try {
            // findViewById returns null when the layout has no such id, and then showErrorView and
            // hideErrorView do nothing.
            mErrorView = contentView.findViewById<View>(R.id.layout_error)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 에러 뷰 처리 (재시도 클릭 리스너 연결)
     */
    fun showErrorView(retryClickListener: View.OnClickListener?) {
        // The progress is hidden first so that its timeout runnable is removed before the error
        // screen shows.
        hideProgress()

        //에러 화면 노출
        mErrorView?.run {
            visibility = View.VISIBLE
            // 하위 뷰로 클릭이 전달되지 않도록 빈 리스너 지정
            setOnClickListener { }

            // 재시도 버튼에 외부 리스너 주입
            retryClickListener?.let { listener ->
                findViewById<ImageButton>(R.id.ibtn_refresh)?.setOnClickListener(listener)
            }
        }
    }

    fun hideErrorView() {
        mErrorView?.visibility = View.GONE
    }

    fun showBanner() {
        adManager?.setBannerVisibility(View.VISIBLE)
    }

    fun hideBanner() {
        adManager?.setBannerVisibility(View.GONE)
    }

    fun showCloseAd() {
        adManager?.showCloseAD(object : FineADListener.SimpleFineADListener() {
            override fun onADDismiss(b: Boolean) {
                // The activity finishes only when the dismissal reports true. A failed close ad
                // always finishes, so that case never leaves the user on this screen.
                if (b) {
                    finish()
                }
            }
            override fun onADFailed(fineADError: FineADError) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mWeatherDBManager = WeatherDbHelper.getInstance(this)
        mWeatherUtil = WeatherUtil.getInstance()

        //광고 숨김 옵션 여부 조회
        isFullVersion = ScreenAPI.getInstance(this).isFullVersion()

        // 커스텀 폰트 미리 세팅
        try {
            // Get cached font from FineFontManager
            customTypeface = FineFontManager.getInstance(this).currentTypface
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            // Fallback to default font if no custom font is set
            if (customTypeface == null) {
                // After onCreate, customTypeface is never null, so the font post in
                // attachViewWithAds always has a typeface to apply.
                customTypeface = Typeface.DEFAULT
            }
        }
    }

    override fun onResume() {
        super.onResume()

        //광고 숨김 옵션 여부 조회
        isFullVersion = ScreenAPI.getInstance(this).isFullVersion()
        // This only hides the banner. If the flag turns false again, the banner is not shown here.
        if (isFullVersion) {
            hideBanner()
        }
    }
}
