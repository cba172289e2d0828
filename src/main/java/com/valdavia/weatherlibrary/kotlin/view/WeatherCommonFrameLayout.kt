/*
 * Base frame for the weather widgets that applies the font manager's current typeface to the
 * layout and its contents. With no current typeface nothing happens, and errors from GraphicsUtil
 * are logged instead of thrown.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import weather.WeatherUtil
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil

open class WeatherCommonFrameLayout : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()

    init {
        val currentTypface = FineFontManager.getInstance(context).currentTypface
        // Posting defers the call to a later UI-thread pass, so children a subclass adds after
        // this init block also get the typeface.
        currentTypface?.let { post { applyTypeface(this, it) } }
    }

    private fun applyTypeface(layout: WeatherCommonFrameLayout, typeface: Typeface) = try {
        GraphicsUtil.setTypepace(layout, typeface)
    } catch (e: Exception) {
        LogUtil.printStackTrace(e)
    }
}
