/*
 * Base view that carries shared weather helpers and the app's current typeface, falling back to
 * Typeface.DEFAULT when the font manager has none, and reapplies that typeface after every layout.
 */
package weather.detail

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import app.weather.ColorResolver as LifeColorManager
import app.weather.WeatherUtil
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil

open class FontAwareView constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()
    var typeface: Typeface = FineFontManager.getInstance(context).currentTypface ?: Typeface.DEFAULT
    var modeColorUtil: LifeColorManager = LifeColorManager.getInstance(context)
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Posted rather than run inline so the font change happens after the layout pass; any
        // exception it throws is logged and otherwise ignored.
        post { applyTypeface(this) }
    }

    companion object {
        fun applyTypeface(view: FontAwareView) {
            try {
                GraphicsUtil.setTypepace(view, view.typeface)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
}
