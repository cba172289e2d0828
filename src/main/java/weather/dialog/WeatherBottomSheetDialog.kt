/*
 * Shows caller-supplied content in a full-height bottom sheet with a close button, a progress
 * indicator and optional top and bottom banner ads. onCreate stretches the window to full height,
 * anchors it to the bottom and makes outside taps cancel the dialog. It then calls
 * setupBottomSheet, which expands the sheet and starts a 2-second main-thread timeout. The
 * timeout, a loaded top ad and a failed top ad all end in hideProgress, which clears
 * progressShowing, re-expands the sheet and sets adLoaded. Only after adLoaded is true does a
 * hidden sheet cancel the dialog, and removeExpiredHandler drops the pending timeout once the top
 * ad reports a result.
 */
package weather.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import app.weather.binding.DialogBaseBottomBinding
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class WeatherBottomSheetDialog(
    context: Context,
) : WeatherDialog(
    context,
    R.style.WeatherTheme_LightMode,
    R.style.WeatherTheme_DarkMode,
    true
) {
    /**
     * Inflated during construction so that init can set it as the content view before onCreate
     * runs; it is public so callers can reach its containers directly.
     */
    val rootBinding: DialogBaseBottomBinding = DialogBaseBottomBinding.inflate(layoutInflater)

    /**
     * Stays null until setupBottomSheet runs, so the safe calls on it in hideProgress do nothing
     * before then.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Holds the pending 2-second timeout; removeExpiredHandler removes the callback and sets the
     * handler to null, so a second call skips the removal.
     */
    private var handler: Handler? = null
    private var timeoutRunnable: Runnable? = null
    /**
     * Gates cancel-on-hide. It is set to true by a loaded top ad, a failed top ad and
     * hideProgress, and nothing here sets it back to false.
     */
    var adLoaded: Boolean = false
    /**
     * Keeps showProgress from showing twice. hideProgress clears it in a finally block, so it is
     * reset even if hiding throws.
     */
    var progressShowing: Boolean = false

    init {
        setContentView(rootBinding.root)

        rootBinding.ivBtnClose.setOnClickListener { cancel() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            // Copies the current window attributes and then overrides only the height and gravity,
            // so the dialog spans the full screen height from the bottom edge.
            val layoutParams = WindowManager.LayoutParams().apply {
                copyFrom(window.attributes)
                height = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes = layoutParams
        }

        setCancelable(true)

        try {
            rootBinding.dialogContents.setOnClickListener { onContentsClick(it) }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        try {
            // A tap on the area around the sheet cancels the dialog, in the same way as the close
            // button.
            rootBinding.dialogOutsideLayout.setOnClickListener { cancel() }
        } catch (ex: Exception) {
            LogUtil.printStackTrace(ex)
        }

        setupBottomSheet()
    }

    fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from<View>(rootBinding.llDialogContainer)
        val displayHeight = mWeatherUtil.getDisplayHeight(context, true)
        (rootBinding.ivBtnClose.layoutParams as LinearLayout.LayoutParams).topMargin =
            (displayHeight * 0.05f).toInt()

        bottomSheetBehavior?.run {
            // The peek height is 75% of the display height, so a 2000 px display gives 1500 px.
            this.peekHeight = (displayHeight * 0.75f).toInt()
            this.isHideable = true
            // Dragging is turned off, so the sheet changes state only through state values set in
            // code.
            this.isDraggable = false
            this.state = BottomSheetBehavior.STATE_EXPANDED
            this.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A hidden sheet cancels the dialog only after adLoaded is true; before that,
                    // hiding leaves the dialog open.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        if (adLoaded) {
                            cancel()
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }

        // timer start
        handler = Handler(Looper.getMainLooper())
        timeoutRunnable = Runnable { onTimeout() }
        // If the top ad reports nothing within 2000 ms, onTimeout hides the progress and expands
        // the sheet anyway.
        handler?.postDelayed(timeoutRunnable!!, 2000)
    }

    private fun onTimeout() {
        hideProgress()
    }

    private fun onContentsClick(view: View) {}

    /**
     * A null view is ignored. The typeface is applied in a posted runnable, so it runs on a later
     * main-loop pass after the view has been added.
     */
    fun setDialogContentView(contentView: View?) {
        if (contentView != null) {
            rootBinding.dialogContents.addView(contentView)
            contentView.post { applyTypeface(contentView) }
        }
    }

    /**
     * Caches the current font in mCustomTypeface and applies it to the view tree; when no font is
     * returned, it only records Typeface.DEFAULT without applying it.
     */
    private fun applyTypeface(view: View?) {
        try {
            mCustomTypeface = FineFontManager.getInstance(context).currentTypface
            if (mCustomTypeface != null) {
                GraphicsUtil.setTypepace(view, mCustomTypeface)
            } else {
                mCustomTypeface = Typeface.DEFAULT
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Runs only when the app is not the full version; this banner has no listener, so it does not
     * affect the timeout or adLoaded.
     */
    fun loadBottomAd() {
        //광고 뷰 설정
        if (!ScreenAPI.getInstance(context).isFullVersion()) {
            rootBinding.layoutBottomAdContainer.visibility = View.VISIBLE
            FineADManager.Builder(context, rootBinding.layoutBottomAdContainer)
                .showAd(true)
                .loadBannerAd(true, 0)
                .build()
        }
    }

    /**
     * Both listener outcomes cancel the timeout and set adLoaded, so a failed top ad releases the
     * sheet just as a loaded one does. The banner corner radius is 10 dp converted to pixels.
     */
    fun loadTopAD() {
        if (!ScreenAPI.getInstance(context).isFullVersion()) {
            rootBinding.layoutTopAdContainer.visibility = View.VISIBLE
            FineADManager.Builder(context, rootBinding.layoutTopAdContainer)
                .setBannerListener(object : FineADListener.SimpleFineADListener() {
                    override fun onADLoaded(ad: FineADView) {
                        removeExpiredHandler()
                        adLoaded = true
                    }

                    override fun onADFailed(error: FineADError) {
                        removeExpiredHandler()
                        adLoaded = true
                    }
                })
                .showAd(true)
                .loadBannerAd(true, 1)
                .setBannerRadius(mWeatherUtil.convertDpToPxF(context, 10.0f))
                .build()
        }
    }

    fun hideProgress() {
        try {
            rootBinding.weatherProgress.hideProgress()
        } catch (ex: Exception) {
            LogUtil.printStackTrace(ex)
        } finally {
            progressShowing = false
        }

        //시트를 바로 보여준다.
        try {
            // The sheet is expanded here, whether this call comes from the timeout or from an ad
            // result.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            adLoaded = true
        } catch (ex: Exception) {
            LogUtil.printStackTrace(ex)
        }
    }

    /**
     * The ratio is multiplied by the display height; for example, 0.1 on a 2000 px display gives a
     * 200 px top margin. It also clears the parent's background, and a failed cast is logged.
     */
    fun setContentsViewTopMargin(topMarginRatio: Float) {
        try {
            val displayHeight = mWeatherUtil.getDisplayHeight(context, true)
            val vg = rootBinding.dialogContents.parent as ViewGroup
            vg.background = null
            (vg.layoutParams as LinearLayout.LayoutParams).topMargin =
                (displayHeight * topMarginRatio).toInt()
        } catch (ex: Exception) {
            LogUtil.printStackTrace(ex)
        }
    }

    fun hideCloseBtn() {
        rootBinding.ivBtnClose.visibility = View.GONE
    }

    fun hideSlideBtn() {
        rootBinding.btnSlide.visibility = View.GONE
    }

    fun showProgress() {
        if (!progressShowing) {
            try {
                rootBinding.weatherProgress.showProgress()
                // The flag is set only after showProgress returns, so a failed show can be
                // retried.
                progressShowing = true
            } catch (ex: Exception) {
                LogUtil.printStackTrace(ex)
            }
        }
    }

    /**
     * Hides the progress first, even when no timeout is pending, and then removes the timeout
     * callback.
     */
    fun removeExpiredHandler() {
        hideProgress()
        try {
            LogUtil.e("WeatherLibrary", "WeatherLibraryManager > removeExpiredHandler")
            if (handler != null) {
                if (timeoutRunnable != null) {
                    handler?.removeCallbacks(timeoutRunnable!!)
                }
                handler = null
            }
        } catch (ex: Exception) {
            LogUtil.printStackTrace(ex)
        }
    }
}
