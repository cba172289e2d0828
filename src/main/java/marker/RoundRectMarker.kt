/*
 * Draws a rounded rectangle centred on a point, with its width and height multiplied by a scale.
 * It uses the same half-second decelerating defaults as the circle marker.
 */
package marker

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class RoundRectMarker @JvmOverloads constructor(
    val width: Float,
    val height: Float,
    val cornerRadius: Float,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : Marker {
    override fun draw(canvas: Canvas, point: PointF, scale: Float, paint: Paint) {
        // The half extents are scaled before the box is built around the point. For example, width
        // 20 at scale 2 gives halfWidth 20, so the box spans from point.x - 20 to point.x + 20.
        val halfWidth = width / 2 * scale
        val halfHeight = height / 2 * scale

        val rect = RectF(
            point.x - halfWidth,
            point.y - halfHeight,
            point.x + halfWidth,
            point.y + halfHeight
        )
        // The corner radius is not scaled, so the corners keep their size while the box grows or
        // shrinks.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    companion object {
        val DEFAULT_DURATION: Long = TimeUnit.MILLISECONDS.toMillis(500)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }
}
