/*
 * Passes a touch MotionEvent on a view to the receiver.
 */
package app.weather.listener

import android.view.MotionEvent
import android.view.View

interface ScrollTouchCallback {
    fun onScrollViewTouch(v: View, event: MotionEvent)
}
