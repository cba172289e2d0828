/*
 * Draws a rounded rectangle centred on the anchor whose width and height scale with the animation
 * value while the corner radius stays fixed.
 */
package shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * A rounded-rectangle hole centred on the anchor.
 */
class RoundRectShape(private val height: Float, private val width: Float, private val radius: Float) : TargetShape {
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        val halfWidth = width * value / 2
        val halfHeight = height * value / 2
        canvas.drawRoundRect(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth, point.y + halfHeight,
            radius, radius, paint)
    }
}
