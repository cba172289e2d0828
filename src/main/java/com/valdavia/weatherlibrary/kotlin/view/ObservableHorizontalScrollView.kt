/*
 * A horizontal scroll view that, inside a WeatherContentsActivity, stops the activity's ViewPager2
 * from taking swipes while a finger is on a row wider than the view, so the drag scrolls the row
 * instead of paging. It also records in scrollState whether the row sits at its start, at its end
 * or in between. Each scroll change is forwarded to an optional HorizontalScrollListener.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import common.WeatherUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.kotlin.activity.WeatherContentsActivity
import listener.HorizontalScrollListener

class ObservableHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {

    /**
     * scrollState values: 0 at the start, 1 at the end, and 2 anywhere in between, which
     * computeScroll writes directly.
     */
    private val stateStart = 0
    private val stateEnd = 1

    private var viewPager: ViewPager2? = null
    private var scrollListener: HorizontalScrollListener? = null

    var scrollState = 0
        private set

    fun setOnScrollViewListener(scrollListener: HorizontalScrollListener?) {
        this.scrollListener = scrollListener
    }

    init {
        // The activity may be wrapped in a ContextThemeWrapper. Any other context leaves viewPager
        // null, which turns off both pager handling and scrollState updates.
        when (context) {
            is WeatherContentsActivity -> viewPager = context.viewPager
            is ContextThemeWrapper -> (context.baseContext as? WeatherContentsActivity)?.also { viewPager = it.viewPager }
        }

        if (WeatherUtil.getInstance().isRtl) {
            layoutDirection = LAYOUT_DIRECTION_RTL
        }

        ViewCompat.setNestedScrollingEnabled(this, true)
    }

    override fun computeScroll() {
        super.computeScroll()
        requestLayout()

        try {
            if (viewPager != null) {
                // scrollState changes only when the content is wider than the view; otherwise it
                // keeps its last value. For example, with width 1080, range 1500 and scrollX 420,
                // 420 + 1080 = 1500, so the state is the end.
                if (width < computeHorizontalScrollRange()) {
                    scrollState = when {
                        scrollX == 0 -> stateStart
                        scrollX + width == computeHorizontalScrollRange() -> stateEnd
                        // 양 끝이 아닌 중간 위치
                        else -> 2
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        scrollListener?.onScrollChanged(this, x, y, oldX, oldY)
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (viewPager != null) {
            if (width < computeHorizontalScrollRange()) {
                val action = ev.action
                when (action) {
                    // ACTION_DOWN disables pager swiping and ACTION_UP or ACTION_CANCEL restores
                    // it, so the pager stays enabled whenever the content fits the view.
                    MotionEvent.ACTION_DOWN -> viewPager?.isUserInputEnabled = false
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        viewPager?.isUserInputEnabled = true
                    }
                }
            }
        }

        return super.onTouchEvent(ev)
    }
}
