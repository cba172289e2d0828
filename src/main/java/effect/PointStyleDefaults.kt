package effect

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import pointstyle.PointDrawer

/**
 * A circle around the anchor that flickers with the animation fraction; its defaults are the
 * defaults of every point style.
 */
class PointStyleDefaults(
    private val radius: Float,
    @ColorInt private val color: Int,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    override val repeatMode: Int = ValueAnimator.REVERSE
) : PointDrawer {

    override fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
        // The paint is shared, so colour and alpha are set on every draw.
        paint.color = color
        // Fraction 0..1 maps to alpha 0..255; for example, 0.5 gives 127. Under REVERSE the circle
        // fades in and out.
        paint.alpha = (fraction * 255).toInt()
        canvas.drawCircle(point.x, point.y, radius, paint)
    }

    companion object {
        /**
         * In milliseconds.
         */
        const val DEFAULT_DURATION = 1000L
        val DEFAULT_INTERPOLATOR: TimeInterpolator = LinearInterpolator()
    }
}
