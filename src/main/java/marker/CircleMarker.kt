/*
 * Draws a circle centred on a point, with its radius multiplied by a scale and a half-second
 * decelerating animation by default.
 */
package marker

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class CircleMarker @JvmOverloads constructor(
    val radius: Float,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : Marker {
    override fun draw(canvas: Canvas, point: PointF, scale: Float, paint: Paint) {
        // Only the radius is scaled and the centre stays put. For example, radius 10 at scale 1.5
        // gives a circle of radius 15.
        canvas.drawCircle(point.x, point.y, radius * scale, paint)
    }

    companion object {
        /**
         * Converting milliseconds to milliseconds leaves 500 as it is.
         */
        val DEFAULT_DURATION: Long = TimeUnit.MILLISECONDS.toMillis(500)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }
}
