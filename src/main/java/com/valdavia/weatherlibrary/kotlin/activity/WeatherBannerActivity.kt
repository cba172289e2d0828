/*
 * Base activity for weather screens: it picks a light or dark theme from a stored setting, sets up
 * weather helpers and a typeface, and attaches a banner ad and a close ad unless the app reports a
 * full version. applyTheme has to run before the content view is set for setTheme to take effect.
 * bindLayout or bindLayoutWithAd then sets the content view, builds the ad manager and looks up
 * the error and progress views by id. showProgress and hideProgress share the isShowProgress flag
 * and a delayed runnable that hides the spinner after six seconds. Banner visibility calls do
 * nothing until an ad manager has been built.
 */
package com.valdavia.weatherlibrary.kotlin.activity

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import weather.WeatherDBManager
import weather.WeatherUtil

import database.SettingsDatabase as AppDatabase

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
import com.valdavia.weatherlibrary.kotlin.view.WeatherProgress

open class WeatherBannerActivity : FineCommonActivity() {
    lateinit var mWeatherDBManager: WeatherDBManager
    lateinit var mWeatherUtil: WeatherUtil
    var customTypeface: Typeface? = null
    var mWeatherProgress: WeatherProgress? = null
    var mErrorView: View? = null
    var mAdEmptyContainer: LinearLayout? = null
    /**
     * Refreshed from ScreenAPI in onCreate and onResume; when true, loadBannerAd2 builds no ad
     * manager, so adManager stays null.
     */
    private var fullVersion: Boolean = false
    var isDarkMode: Boolean = false

    /**
     * Keeps showProgress from scheduling a second timer while one spinner is up; hideProgress
     * clears it in its finally block, even when hiding throws.
     */
    var isShowProgress: Boolean = false
    private var handler: Handler? = null
    private var progressRunnable: Runnable? = null

    private var adManager: FineADManager? = null

    /**
     * Theme names are style resource names resolved through getIdentifier; if the database read
     * throws, isDarkMode is false and defaultTheme is used.
     */
    fun applyTheme(defaultTheme: String, darkTheme: String) {
        try {
            isDarkMode = AppDatabase.getDatabase(this).isDarkTheme()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            isDarkMode = false
        }
        var style = if(isDarkMode) darkTheme else defaultTheme
        setTheme(resources.getIdentifier(style, "style", packageName))
    }

    /**
     * With true, the app bar colour follows isDarkMode, so applyTheme should have set that flag
     * first.
     */
    fun updateStatusBarColor(useDefaultStatusBarColor: Boolean) {
        if (useDefaultStatusBarColor) {
            CommonUtil.setStatusBarColor(
                this,
                ContextCompat.getColor(this, if(isDarkMode) R.color.fassdk_setting_appbar_bg_dark else R.color.fassdk_setting_appbar_bg)
            )
        } else {
            CommonUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.weatherlibBaseColor))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        mWeatherDBManager = WeatherDBManager.getInstance(this)
        mWeatherUtil = WeatherUtil.getInstance()
        fullVersion = ScreenAPI.getInstance(this).isFullVersion
        // The finally block guarantees customTypeface is non-null after onCreate: Typeface.DEFAULT
        // replaces a null result or a thrown exception.
        try {
            customTypeface = FineFontManager.getInstance(this).getCurrentTypface()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            if (customTypeface == null) {
                customTypeface = Typeface.DEFAULT
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so that a full version gained while paused hides a banner that
        // was already loaded.
        fullVersion = ScreenAPI.getInstance(this).isFullVersion
        if(fullVersion) hideBanner()
    }

    fun isFullVersion(): Boolean {
        return true
    }

    fun setFullVersion(fullVersion: Boolean) {
        this.fullVersion = fullVersion
    }

    /**
     * The typeface is applied through post so it runs after the view is attached; draggable is
     * passed to loadBannerAd2 as its close button flag.
     */
    fun bindLayoutWithAd(v: View?, draggable: Boolean) {
        if (v != null) {
            v.post { applyCustomTypeface(this, v) }
            setContentView(v)
            // Runs after setContentView because it needs ad_empty from this layout and the
            // activity as the ad host.
            loadBannerAd2(v, draggable)
            findErrorView(v)
            try {
                mWeatherProgress = v.findViewById(R.id.weather_progress)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Same binding as bindLayoutWithAd but without the custom typeface and with the close button
     * flag false.
     */
    fun bindLayout(v: View?) {
        if (v != null) {
            setContentView(v)
            loadBannerAd2(v, false)
            findErrorView(v)
            try {
                mWeatherProgress = v.findViewById(R.id.weather_progress)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    fun showProgress() {
        if (!isShowProgress) {
            try {
                mWeatherProgress?.let {
                        it.showProgress()
                        isShowProgress = true
                    }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                // 일정 시간 뒤 프로그레스 자동 숨김
                handler = Handler()
                // Goes through hideProgressIfShowing so that a spinner already hidden in the
                // meantime is not hidden a second time.
                progressRunnable = Runnable { hideProgressIfShowing(this) }
                // 6000 ms; hideProgress removes this runnable, so a manual hide cancels the timer.
                handler!!.postDelayed(progressRunnable!!, 6000)
            }
        }
    }

    fun hideErrorView() {
        mErrorView?.visibility = View.GONE
    }

    fun hideBanner() {
        adManager?.setBannerVisibility(View.GONE)
    }

    fun showBanner() {
        adManager?.setBannerVisibility(View.VISIBLE)
    }

    fun showErrorView(listener: View.OnClickListener?) {
        // The spinner is hidden first so it never overlaps the error layout.
        hideProgress()
        mErrorView?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener { onErrorViewClick(it) }
                //retry 버튼 리스너
                listener?.let {
                        // The retry listener goes only on ibtn_refresh inside the error layout;
                        // with a null listener the button keeps whatever listener it had.
                        val ibtnRefresh = mErrorView!!.findViewById<ImageButton>(R.id.ibtn_refresh)
                        ibtnRefresh?.setOnClickListener(it)
                    }
            }
    }

    fun showCloseAd(){
        // The activity finishes when the user closes the ad or the ad fails; a dismissal not made
        // by the user leaves the activity open.
        adManager?.showCloseAD(object : FineADListener.SimpleFineADListener(){
            override fun onADDismiss(isClosedByUser: Boolean) {
                if(isClosedByUser)
                    finish()
            }
            override fun onADFailed(fineADError: FineADError) {
                finish()
            }
        })
    }
    fun hideProgress() {
        try {
            mWeatherProgress?.let {
                it.hideProgress()
            }

            // Removing the pending runnable stops an earlier timer from hiding a spinner that is
            // shown again later.
            progressRunnable?.let {
                handler?.removeCallbacks(it)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            isShowProgress = false
        }
    }

    fun findErrorView(v: View) {
        try {
            mErrorView = v.findViewById(R.id.layout_error)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun loadBannerAd2(v: View, initHideCloseBtn: Boolean) {
        if (!fullVersion) {
            try {
                mAdEmptyContainer = v.findViewById(R.id.ad_empty)
                // The placeholder stays visible until a banner loads, then becomes INVISIBLE,
                // which keeps its space in the layout.
                mAdEmptyContainer?.let { it.visibility = View.VISIBLE }

                // Inside this branch fullVersion is false, so showAd always receives true here.
                adManager = FineADManager.Builder(this)
                    .showAd(!fullVersion)
                    .loadBannerAd(true, "banner", object : FineADListener.SimpleFineADListener() {
                        override fun onADLoaded(fineADView: FineADView) {
                            // Only a banner that is actually on screen replaces the placeholder;
                            // otherwise ad_empty stays visible.
                            if (fineADView.isShown) {
                                mAdEmptyContainer?.let { it.visibility = View.INVISIBLE }
                            }
                        }
                    })
                    .loadCloseAd(initHideCloseBtn)
                    .build()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    companion object {

        /**
         * Companion helpers take the activity explicitly; the typeface is applied only when one is
         * set.
         */
        private fun applyCustomTypeface(activity: WeatherBannerActivity, v: View) {
            if (activity.customTypeface != null) {
                GraphicsUtil.setTypepace(v, activity.customTypeface!!)
            }
        }

        private fun hideProgressIfShowing(activity: WeatherBannerActivity) {
            if (activity.isShowProgress) {
                activity.hideProgress()
            }
        }

        private fun onErrorViewClick(v: View) {
            //error layout 을 클릭하는 것을 이벤트 먹어 버리기 위함.
        }
    }
}
