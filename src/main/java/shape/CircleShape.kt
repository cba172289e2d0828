package shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * A round hole of the given radius.
 */
class CircleShape(private val radius: Float) : TargetShape {
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // value scales the radius: radius 100 at value 0.5 draws 50.
        canvas.drawCircle(point.x, point.y, radius * value, paint)
    }
}
