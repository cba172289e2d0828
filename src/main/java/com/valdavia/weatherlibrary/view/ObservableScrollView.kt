/*
 * A vertical NestedScrollView with over-scroll effects disabled that forwards scroll changes to a
 * listener. Its helpers measure a descendant's position by adding the offsets of each ancestor up
 * to this view. Callers use these helpers to test whether a descendant's top or bottom has come
 * into view, and to scroll a descendant into place after a 100 ms main-thread delay.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import androidx.core.widget.NestedScrollView

import app.weather.listener.ScrollChangeListener as ScrollChangeListener2

open class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs){

    private var scrollListener: ScrollChangeListener2? = null
    var isDataComplete = false
    var isContentsLoading = false

    init {
        // No edge glow or stretch appears when scrolling past either end.
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun computeScroll() {
        super.computeScroll()
        requestLayout()
    }

    fun isViewVisible(view: View): Boolean {
        if (view.isShown) {
            val currentViewRect = Rect()
            // The drawing rect includes the scroll offset, so its bottom equals scrollY plus the
            // visible height.
            getDrawingRect(currentViewRect)

            // The bottom edge is used. With a top of 50, a height of 100 and a parent at y 300,
            // the value is 450. With scrollY 0 and a height of 500, 500 > 450 returns true. The
            // view must be a descendant of this one, or the parent cast eventually fails.
            var currentViewTop = view.top + view.height.toFloat()
            var parent = view
            while (parent !== this) {
                parent = parent.getParent() as View
                if (parent !== this) currentViewTop += parent.y
            }
            return currentViewRect.bottom > currentViewTop
        }
        return false
    }

    fun isViewVisibleTop(view: View): Boolean {
        if (view.isShown) {
            val currentViewRect = Rect()
            getDrawingRect(currentViewRect)

            // Same walk as above but from the top edge, so the method returns true as soon as the
            // view's top enters above the visible bottom.
            var currentViewTop = view.top.toFloat()
            var parent = view
            while (parent !== this) {
                parent = parent.parent as View
                if (parent !== this) currentViewTop += parent.y
            }
            return currentViewRect.bottom > currentViewTop
        }
        return false
    }

    // Sums the tops of the view and its parents up to this view, then scrolls there after a short delay
    fun scrollToView(view: View, delay: Int) {
        if (view == this){
            val offset = delay + 0
            // The `delay` argument has been added into the offset. The actual wait is always 100
            // ms on the main looper.
            Handler(Looper.getMainLooper()).postDelayed({

                this@ObservableScrollView.scrollTo(0, offset)

            }, 100)

        }else{
            // With a view whose top is 40 inside a child whose top is 200, an initial delay of 0
            // scrolls to y 240.
            val offset = delay + view.top
            scrollToView(view.parent as View, offset)
        }

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    fun setOnScrollViewListener(scrollListener: ScrollChangeListener2?) {
        this.scrollListener = scrollListener
    }
}
