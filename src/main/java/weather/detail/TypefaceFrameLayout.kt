/*
 * Applies the font currently held by FineFontManager to this layout and its subclasses through
 * GraphicsUtil. The font is applied in a posted runnable, so the work runs after construction
 * rather than inside it. If no font is set, nothing happens.
 */
package weather.detail

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import app.weather.WeatherUtil
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil

/**
 * 테마 폰트 일괄 적용을 위한 FrameLayout
 */
open class TypefaceFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {

    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()

    /**
     * 폰트 적용하기
     *
     * @param layout 폰트를 적용할 레이아웃
     * @param typeface 폰트 데이터
     */
    private fun applyTypeface(layout: TypefaceFrameLayout, typeface: Typeface) {
        try {
            // Any failure is logged and ignored, and the views keep their existing typeface.
            GraphicsUtil.setTypepace(layout, typeface)
        } catch (ignore: java.lang.Exception) {
            LogUtil.printStackTrace(ignore)
        }
    }

    init {
        // Read once at construction; a later font change is not applied to this instance.
        val currentTypeface: Typeface? = FineFontManager.getInstance(context).currentTypface
        currentTypeface?.let { tf ->
            post {
                applyTypeface(this, tf)
            }
        }
    }
}
