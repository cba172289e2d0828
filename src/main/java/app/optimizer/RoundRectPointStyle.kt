/*
 * Draws a filled rounded rectangle centred on a point and fades its opacity with the animation
 * fraction. As a PointDrawer, it takes its duration and interpolator defaults from
 * PointStyleDefaults and reverses on repeat by default.
 */
package app.optimizer

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import androidx.annotation.ColorInt
import pointstyle.PointDrawer
import effect.PointStyleDefaults

class RoundRectPointStyle(private val width: Float, private val height: Float, private val radius: Float, 
                                @ColorInt private val color: Int, 
                                override val duration: Long = PointStyleDefaults.DEFAULT_DURATION, 
                                override val interpolator: TimeInterpolator = PointStyleDefaults.DEFAULT_INTERPOLATOR, 
                                override val repeatMode: Int = ValueAnimator.REVERSE): PointDrawer {

    override fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
        paint.color = color
        // A fraction from 0 to 1 maps to alpha 0 to 255, so 0.5 gives 127.
        paint.alpha = (fraction * 255).toInt()

        // Half the width and height go each side of the point: point (100,50), width 20 and height
        // 10 give 90,45 to 110,55.
        canvas.drawRoundRect(
            point.x - (width / 2),
            point.y - (height / 2),
            point.x + (width / 2),
            point.y + (height / 2),
            radius, radius,
            paint)
    }
}
