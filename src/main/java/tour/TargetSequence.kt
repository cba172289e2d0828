/*
 * Runs a guided tour over an activity by adding a full-screen TourView to the window's decor view.
 * start fades the view in and shows the first target. Each next advances the index and shows the
 * following target, and stepping past the last one calls finish, which fades the view out and
 * removes it. TourView paints the dim colour, draws the target's optional mark and then clears the
 * hole shape, with one animator opening the hole and another looping the mark.
 */
package tour

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

/**
 * A tour over an activity: dims the screen, cuts each target's shape out of the dimming with its
 * mark and overlay, one target at a time (start, next), and removes itself at the end (finish).
 */
class TargetSequence private constructor(
    private val activity: Activity,
    private val targets: List<TourTarget>,
    private val backgroundColor: Int,
    private val duration: Long,
    private val interpolator: TimeInterpolator
) {
    /**
     * Starts at -1 so that the first next, called from start, moves to target 0.
     */
    private var index = -1
    /**
     * Non-null only while the tour is on screen: start returns early while it is set, and next and
     * finish do nothing once it is null.
     */
    private var view: TourView? = null

    fun start() {
        // With an empty target list, nothing is added to the window.
        if (view != null || targets.isEmpty()) return
        val tourView = TourView(activity)
        view = tourView
        (activity.window.decorView as ViewGroup).addView(tourView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        tourView.alpha = 0f
        tourView.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
        next()
    }

    fun next() {
        val tourView = view ?: return
        // With three targets, successive calls show indices 0, 1 and 2; the fourth call sees 3 and
        // finishes.
        index++
        if (index >= targets.size) {
            finish()
            return
        }
        tourView.show(targets[index])
    }

    fun finish() {
        val tourView = view ?: return
        // Cleared before the fade, so a second finish or a next during the fade-out returns at
        // once.
        view = null
        // The animators are cancelled so that no update keeps invalidating the fading view.
        tourView.stop()
        tourView.animate().alpha(0f).setDuration(duration).withEndAction {
            (tourView.parent as? ViewGroup)?.removeView(tourView)
        }.start()
    }

    @SuppressLint("ViewConstructor")
    private inner class TourView(context: Context) : FrameLayout(context) {
        /**
         * CLEAR erases the dim colour already drawn inside the shape, and the hardware layer set
         * in init confines the erase to this view's own pixels.
         */
        private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        private val effectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var target: TourTarget? = null
        private var shapeValue = 0f
        private var effectValue = 0f
        private val animators = ArrayList<ValueAnimator>()

        init {
            // FrameLayout skips onDraw by default, and this turns drawing on.
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Clickable so that touches on the dimmed screen are consumed here and do not reach
            // the activity.
            isClickable = true
        }

        fun show(next: TourTarget) {
            // The previous target's animators are cancelled and its overlay is removed before the
            // new target starts.
            stop()
            removeAllViews()
            target = next
            next.overlay?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            animators += ValueAnimator.ofFloat(0f, 1f).apply {
                this.duration = this@TargetSequence.duration
                interpolator = this@TargetSequence.interpolator
                // The hole grows once from 0 to full size; for example, a CircleShape of radius
                // 100 is drawn at radius 50 when the value is 0.5.
                addUpdateListener { shapeValue = it.animatedValue as Float; invalidate() }
                start()
            }
            next.effect?.let { effect ->
                animators += ValueAnimator.ofFloat(0f, 1f).apply {
                    this.duration = effect.duration
                    interpolator = effect.interpolator
                    repeatMode = effect.repeatMode
                    // The mark repeats until stop cancels it, using the effect's own duration,
                    // interpolator and repeat mode.
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener { effectValue = it.animatedValue as Float; invalidate() }
                    start()
                }
            }
        }

        fun stop() {
            animators.forEach { it.cancel() }
            animators.clear()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The order matters: dim first, then the mark, then the hole, so the CLEAR paint
            // erases both the dim and any part of the mark inside the shape.
            canvas.drawColor(backgroundColor)
            // Before any target is set, only the dim colour is drawn.
            val current = target ?: return
            current.effect?.draw(canvas, current.anchor, effectValue, effectPaint)
            current.shape.draw(canvas, current.anchor, shapeValue, holePaint)
        }
    }

    class Builder(private val activity: Activity) {
        private var targets: List<TourTarget> = emptyList()
        private var backgroundColor = 0xB3000000.toInt()
        private var duration = 1000L
        private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)

        fun setTargets(targets: List<TourTarget>): Builder {
            this.targets = targets
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            backgroundColor = color
            return this
        }

        fun setDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun setAnimation(interpolator: TimeInterpolator): Builder {
            this.interpolator = interpolator
            return this
        }

        /**
         * Values are passed in at build time, so later setter calls do not change a built
         * sequence.
         */
        fun build() = TargetSequence(activity, targets, backgroundColor, duration, interpolator)
    }
}
