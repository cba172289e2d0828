/*
 * Scrolls content horizontally inside a ViewPager2 page and stops the pager from taking the swipe
 * while the user drags content wider than this view. The constructor finds the pager from the
 * hosting WeatherContentsActivity, directly or one ContextThemeWrapper level down. If no pager is
 * found, every pager-dependent step is skipped. Scroll changes are forwarded to the listener set
 * through setOnScrollViewListener. During scroll computation, the view records whether it sits at
 * the left edge, the right edge or between them.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2

import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity

import app.weather.WeatherUtil
import app.weather.listener.HorizontalScrollListener as ScrollChangeListener

/**
 * 내부 컨텐츠의 스크롤 체크를 위한 스크롤이 가능한 ScrollView
 */
class ObservableHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr){

    private var viewPager : ViewPager2?
    init {
        // Only this activity type exposes the pager. Other contexts, or wrappers nested more than
        // one level deep, yield null.
        viewPager = when(context) {
            is WeatherContentsActivity -> context.viewPager
            is ContextThemeWrapper -> {
                val baseContext = (context as ContextWrapper).baseContext
                if (baseContext is WeatherContentsActivity) baseContext.viewPager else null
            }
            else -> null
        }

        if(WeatherUtil.getInstance().isRtl()){
            // 1 is View.LAYOUT_DIRECTION_RTL, so scrolling starts from the right in right-to-left
            // locales.
            layoutDirection = 1
        }

        ViewCompat.setNestedScrollingEnabled(this,true)


    }

    private var scrollListener: ScrollChangeListener? = null
    private val leftEdgeState = 0
    private val rightEdgeState = 1
    /**
     * Only updated when a pager exists and the content overflows the view.
     */
    private var scrollState = 0 // 0: Left Edge, 1: Right Edge, 2: 그 사이


    override fun computeScroll() {
        super.computeScroll()
        requestLayout()
        try {
            viewPager?.let {
                // The edge state is meaningful only when content is wider than the view. For
                // example, with a width of 400 and a range of 1000, scrollX 0 gives the left edge,
                // scrollX 600 gives the right edge (400+600=1000), and scrollX 300 gives 2.
                if (this.width < computeHorizontalScrollRange()) {
                    scrollState = if (this.scrollX == 0) leftEdgeState
                    else if (width + scrollX == computeHorizontalScrollRange()) rightEdgeState
                    else 2
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // On a touch down over overflowing content, pager swiping is turned off so the drag
        // scrolls this view. It is turned back on at up or cancel. When content fits, the pager is
        // left untouched.
        viewPager?.let {
            if (this.width < computeHorizontalScrollRange()) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        it.isUserInputEnabled = false
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        it.isUserInputEnabled = true
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    fun setOnScrollViewListener(scrollListener: ScrollChangeListener?) {
        this.scrollListener = scrollListener
    }
}
