/*
 * Base for custom weather views. It holds the shared weather and mode-color helpers and reapplies
 * its typeface after every layout pass.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import y8.ModeColorUtil
import y8.WeatherUtil

open class WeatherCommonView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()

    /**
     * Falls back to Typeface.DEFAULT, so it is never null. It is a var, so a replacement takes
     * effect on the next layout.
     */
    var typeface: Typeface = FineFontManager.getInstance(context).getCurrentTypface() ?: Typeface.DEFAULT
    var modeColorUtil: ModeColorUtil = ModeColorUtil.getInstance(context)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Posting runs the application after the current layout completes. Every layout pass
        // queues another application.
        this.post {
            applyTypefaceSafely(this)
        }
    }

    /**
     * Any error is logged instead of propagating out of the posted task.
     */
    private fun applyTypefaceSafely(view: WeatherCommonView) {
        try {
            GraphicsUtil.setTypepace(view, typeface)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
