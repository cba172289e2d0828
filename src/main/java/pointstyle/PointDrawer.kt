package pointstyle

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * Animated mark drawn around a tour target's anchor; fraction runs 0..1 and back by repeatMode.
 */
interface PointDrawer {
    /**
     * Length of one pass of fraction from 0 to 1, in milliseconds.
     */
    val duration: Long
    val interpolator: TimeInterpolator
    /**
     * ValueAnimator.RESTART or ValueAnimator.REVERSE. The animator repeats without end, so REVERSE
     * sends fraction back from 1 to 0 each time.
     */
    val repeatMode: Int

    /**
     * Drawn before the target's hole is cut, so any part of the mark inside the shape is cleared.
     */
    fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint)
}
