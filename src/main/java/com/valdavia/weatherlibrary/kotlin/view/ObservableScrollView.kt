/*
 * A nested scroll view with overscroll effects turned off. It forwards scroll changes to an
 * optional ScrollListener and reports whether a descendant's bottom or top edge lies above the
 * visible bottom. It can also scroll so that a descendant lands at the top after a short delay.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import listener.ScrollListener

open class ObservableScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    private var scrollListener: ScrollListener? = null
    var isContentsLoading: Boolean = false
    var isDataComplete: Boolean = false

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * Adds v.top plus its height to the y of every ancestor between v and this, giving v's bottom
     * in content coordinates. It then compares that with the drawing rect bottom, which is scrollY
     * plus height. v must be a descendant, since the loop climbs parents until it reaches this
     * view. Example: top 300, height 100 and one parent at y 1200 give 1600; with scrollY 700 and
     * height 1000 the bottom is 1700, so the result is true. A view scrolled off the top also
     * returns true.
     */
    fun isViewVisible(v: View): Boolean {
        var flag = false
        if (v.isShown) {
            val r = Rect()
            this.getDrawingRect(r)
            var y = (v.top + v.height).toFloat()
            var targetView: View = v
            while (targetView != this) {
                targetView = targetView.parent as View
                if (targetView != this) y += targetView.y
            }
            if (r.bottom > y) {
                flag = true
            }
        }

        return flag
    }

    /**
     * This uses the same walk with v.top alone, so it is true as soon as the top edge passes above
     * the visible bottom.
     */
    fun isViewVisibleTop(v: View): Boolean {
        var flag = false
        if (v.isShown) {
            val r = Rect()
            this.getDrawingRect(r)
            var y = v.top.toFloat()
            var targetView: View = v
            while (targetView != this) {
                targetView = targetView.parent as View
                if (targetView != this) y += targetView.y
            }
            if (r.bottom > y) {
                flag = true
            }
        }

        return flag
    }


    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        scrollListener?.onScrollChanged(this, x, y, oldX, oldY)
    }


    /**
     * Recurses up the parents, adding each view's top, until it reaches this view. For example, a
     * child at top 200 inside a container at top 500 gives offset 700. The scroll then runs 100 ms
     * later on the main looper.
     */
    fun scrollToView(v: View, offset: Int) {
        if (v != this) {
            scrollToView(v.parent as View, offset + v.top)
        } else {
            val so = offset
            Handler(Looper.getMainLooper()).postDelayed({ scrollToOffset(this@ObservableScrollView, so) }, 100L)
        }
    }

    private fun scrollToOffset(v: ObservableScrollView, offset: Int) {
        v.scrollTo(0, offset)
    }

    fun setOnScrollViewListener(scrollListener: ScrollListener?) {
        this.scrollListener = scrollListener
    }

    override fun computeScroll() {
        super.computeScroll()
        this.requestLayout()
    }
}
