/*
 * Holds one settled child at a time. setAdapter shows the row at the current position; each roll
 * adds the next row offset by the view's size, slides it in while the old row slides out, and
 * removes the old row at the end. Rolling is a self-reposting Runnable, which stopRolling and
 * detaching cancel.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.view.rollinglayout

import android.content.Context
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.FrameLayout

/**
 * Shows an adapter's rows one at a time and, while rolling, slides to the next row after each
 * pause (upwards for ORIENTATION_VERTICAL, leftwards for ORIENTATION_HORIZONTAL).
 */
class RollingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        const val ORIENTATION_HORIZONTAL = 1000
        const val ORIENTATION_VERTICAL = 1001
        private const val SLIDE_DURATION = 400L
    }

    private var orientation = ORIENTATION_VERTICAL
    private var pauseTime = 3000L
    private var adapter: BaseAdapter? = null
    /**
     * Index of the row on screen; it is kept across setAdapter calls unless it falls outside the
     * new adapter's count.
     */
    private var position = 0
    private var rolling = false
    private val rollNext = Runnable { roll() }

    fun setRollingOrientation(orientation: Int) {
        this.orientation = orientation
    }

    fun setRollingPauseTime(pauseTime: Int) {
        this.pauseTime = pauseTime.toLong()
    }

    fun setAdapter(adapter: BaseAdapter) {
        this.adapter = adapter
        if (position >= adapter.count) position = 0
        removeAllViews()
        if (adapter.count > 0) addView(adapter.getView(position, null, this))
    }

    fun startRolling() {
        // A second call while rolling does not start a second chain of posts.
        if (rolling) return
        rolling = true
        postDelayed(rollNext, pauseTime)
    }

    fun stopRolling() {
        rolling = false
        removeCallbacks(rollNext)
    }

    private fun roll() {
        val adapter = adapter ?: return
        // Fewer than two rows leave nothing to roll to, and this return also ends the chain, since
        // the repost below is skipped.
        if (!rolling || adapter.count < 2) return
        // Wraps at the end: with 3 rows, position 2 goes back to 0.
        position = (position + 1) % adapter.count
        val old = if (childCount > 0) getChildAt(0) else null
        // Rows are built anew each time, with no view passed for reuse.
        val next = adapter.getView(position, null, this)
        addView(next)
        val vertical = orientation == ORIENTATION_VERTICAL
        // Any orientation other than ORIENTATION_VERTICAL slides horizontally, by the width.
        val distance = (if (vertical) height else width).toFloat()
        if (vertical) next.translationY = distance else next.translationX = distance
        next.animate().translationX(0f).translationY(0f).setDuration(SLIDE_DURATION).start()
        old?.animate()?.translationY(if (vertical) -distance else 0f)?.translationX(if (vertical) 0f else -distance)
            ?.setDuration(SLIDE_DURATION)?.withEndAction { removeView(old) }?.start()
        // The slide time is added so the pause counts from the end of the slide: 3000 plus 400
        // gives 3400 ms between rolls.
        postDelayed(rollNext, pauseTime + SLIDE_DURATION)
    }

    override fun onDetachedFromWindow() {
        // Drops a pending roll so no slide starts while the view is off the window.
        removeCallbacks(rollNext)
        super.onDetachedFromWindow()
    }
}
