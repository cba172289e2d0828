package tour

import android.graphics.PointF
import android.view.View
import pointstyle.PointDrawer
import shape.CircleShape
import shape.TargetShape

/**
 * One step of a tour: the point it highlights (the anchor view's centre on screen), the hole's
 * shape, the mark drawn around it and the view laid over the dimmed screen.
 */
class TourTarget(val anchor: PointF, val shape: TargetShape, val effect: PointDrawer?, val overlay: View?) {

    class Builder {
        private var anchor = PointF()
        /**
         * Without setShape the hole is CircleShape(100f); effect and overlay stay null unless set.
         */
        private var shape: TargetShape = CircleShape(100f)
        private var effect: PointDrawer? = null
        private var overlay: View? = null

        fun setAnchor(view: View): Builder {
            // getLocationInWindow fills [x, y] of the view's top-left corner in window
            // coordinates.
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // Top-left plus half the size gives the centre: a 100x60 view at (40, 200) anchors at
            // (90, 230). Before layout, width and height are 0 and only the corner is used.
            anchor = PointF(location[0] + view.width / 2f, location[1] + view.height / 2f)
            return this
        }

        fun setShape(shape: TargetShape): Builder {
            this.shape = shape
            return this
        }

        fun setEffect(effect: PointDrawer): Builder {
            this.effect = effect
            return this
        }

        fun setOverlay(overlay: View): Builder {
            this.overlay = overlay
            return this
        }

        fun build() = TourTarget(anchor, shape, effect, overlay)
    }
}
