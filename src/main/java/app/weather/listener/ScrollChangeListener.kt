/*
 * Forwards an ObservableScrollView's new and old scroll offsets to listeners.
 */
package app.weather.listener

import com.valdavia.weatherlibrary.view.ObservableScrollView

interface ScrollChangeListener {
    fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
}
