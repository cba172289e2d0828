/*
 * Base dialog that reads theme and lock preferences from the settings database when it is built,
 * then applies them when the dialog is created and its content is set. The constructor decides
 * darkTheme and mIsLockEnable. onCreate turns the lock setting into window flags and a window
 * type. setContentView installs the view, posts a task that applies the current custom font once
 * the view is attached, and wires an outside layout to cancel the dialog. mIsFontEnable is read
 * only when that posted task runs, so setFontEnable must be called before then.
 */
package weather.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.view.ContextThemeWrapper

import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil

import app.weather.WeatherUtil

import database.SettingsDatabase

open class WeatherDialog(context: Context
                         , themeResId: Int
                         , themeDarkResId: Int
                         , ignoreLock:Boolean) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {

    val userDB: SettingsDatabase = SettingsDatabase.getDatabase(context)
    var mIsFontEnable: Boolean = true
    val mWeatherUtil: WeatherUtil = WeatherUtil.getInstance()
    var mCustomTypeface : Typeface? = null

    var mIsLockEnable = false

    private var darkTheme = false
    init {
        darkTheme = userDB.isDarkTheme()
        // When ignoreLock is true the stored lock setting is never read, so onCreate never gives
        // this dialog the overlay window type.
        mIsLockEnable = if(ignoreLock){
            false
        }else{
            userDB.isLockEnable()
        }


        // Chooses the theme id from the stored preference; for example, darkTheme true selects
        // themeDarkResId.
        val themeId = if(darkTheme){
            themeDarkResId
        }else{
            themeResId
        }
        ContextThemeWrapper(context,themeId)
    }

    /**
     * Holds the value read from the database at construction unless setDarkTheme has changed it
     * since.
     */
    val isDarkTheme: Boolean get() = darkTheme

    fun setDarkTheme(dark: Boolean) {
        darkTheme = dark
    }

    fun setFontEnable(enable: Boolean) {
        mIsFontEnable = enable
    }

    /**
     * Returns the context when it is an Activity, or the base context of one ContextWrapper layer
     * when that is an Activity; a deeper wrapper chain yields null.
     */
    val activity: Activity? get() {
        // Gather a reference to our underlying Activity
        var mContext = context;

        // Gather a reference to our underlying Activity
        var activity = if (mContext is Activity) mContext else if (mContext is ContextWrapper) mContext.baseContext as? Activity else null

        return activity
    }

    /**
     * A banner is requested only when the API reports a non-full version; full-version users load
     * no ad.
     */
    fun loadAD(){
        if(!ScreenAPI.getInstance(context).isFullVersion) {
            FineADManager.Builder(this)
                    .showAd(true)
                    .loadBannerAd(true, 1)
                    .setBannerRadius(10f)
                    .build()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts from default LayoutParams with dim behind at 0.8, so the content behind the
        // dialog is strongly darkened.
        val mWindowAttributes = WindowManager.LayoutParams()
        mWindowAttributes.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND
        mWindowAttributes.dimAmount = 0.8f
        try {
            // The dialog can show above the lock screen only when the system lock is not set to
            // take priority. Any exception from these reads or from the type lookup is logged, and
            // the dim settings made so far are kept.
            if (!userDB.isSystemLockFirst) mWindowAttributes.flags =
                    mWindowAttributes.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            if(mIsLockEnable){
                mWindowAttributes.type= CommonUtil.getSystemOverlayWindowType(context)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // Applied after the try block, so the dim settings still take effect when the lock-related
        // step failed.
        window?.attributes = mWindowAttributes
        setCancelable(true)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Posted so the typeface is applied after the view hierarchy is attached.
        view.post { applyTypeface(this, view) }
        try {
            // Both lookups are optional, so a layout without these ids gets no listener. A
            // listener on the contents consumes clicks there, so they do not reach the outside
            // layout's cancel handler.
            view.findViewById<View>(R.id.dialog_contents)?.setOnClickListener(
                    View.OnClickListener onClick@{view: View? -> onContentClick(view) })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            view.findViewById<View>(R.id.dialog_outside_layout)?.setOnClickListener(
                    View.OnClickListener onClick@{view: View? -> cancelOnOutsideClick(this, view) })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    private fun applyTypeface(dialog: WeatherDialog, view: View) {
        // update font
        // update font
        if (dialog.mIsFontEnable) {
            try {
                // mCustomTypeface records the font in use. When the manager has none, it falls
                // back to Typeface.DEFAULT and the views are left unchanged.
                var typeface = FineFontManager.getInstance(dialog.context).currentTypface
                dialog.mCustomTypeface = typeface
                if (typeface != null) {
                    GraphicsUtil.setTypepace(view, typeface)
                } else {
                    dialog.mCustomTypeface = Typeface.DEFAULT
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Ignores the clicked view and cancels, which runs any cancel listener before the dialog is
     * dismissed.
     */
    private fun cancelOnOutsideClick(dialog: WeatherDialog, view: View?) {
        dialog.cancel()
    }

    private fun onContentClick(view: View?) {
    }

}
