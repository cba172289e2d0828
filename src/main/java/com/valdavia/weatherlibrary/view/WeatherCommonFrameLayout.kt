/*
 * Base frame for weather views. It holds the shared WeatherUtil instance and applies the current
 * app font to itself and its descendants once construction finishes.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import app.weather.WeatherUtil

open class WeatherCommonFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var weatherUtil = WeatherUtil.getInstance()

    init {
        val typepace = FineFontManager.getInstance(context).getCurrentTypface()
        if (typepace != null) {
            // Posting defers the call until after subclass constructors run, so children a
            // subclass adds in its own init also get the typeface. Nothing is applied when there
            // is no current typeface.
            post {
                applyTypefaceSafely(this, typepace)
            }
        }
    }

    /**
     * Failures are logged and not rethrown, so a font problem never breaks construction.
     */
    private fun applyTypefaceSafely(view: WeatherCommonFrameLayout, typeface: Typeface) {
        try {
            GraphicsUtil.setTypepace(view, typeface)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
