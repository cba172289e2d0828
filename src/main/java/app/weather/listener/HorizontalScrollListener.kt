/*
 * Forwards a HorizontalScrollView's new and previous scroll offsets to listeners.
 */
package app.weather.listener

import android.widget.HorizontalScrollView

interface HorizontalScrollListener {
    fun onScrollChanged(scrollView: HorizontalScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
}
