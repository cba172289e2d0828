package shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * The hole a tour cuts around its target; value runs 0..1 while the hole opens.
 */
interface TargetShape {
    /**
     * TargetSequence passes a CLEAR paint, so whatever is drawn is erased from the dimming.
     */
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}
