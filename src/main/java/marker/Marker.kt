/*
 * Describes a shape that draws itself at a point and scale, and carries its animation duration and
 * interpolator.
 */
package marker

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface Marker {
    val duration: Long
    val interpolator: TimeInterpolator
    fun draw(canvas: Canvas, point: PointF, scale: Float, paint: Paint)
}
