/*
 * Animates one bounce of a marker on the given handler: about every 16 ms its vertical anchor
 * moves from 1.2 toward 1.0 along the interpolator. When the offset reaches 0, it waits one second
 * and asks the map view to start a new bounce.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.os.Handler
import android.os.SystemClock
import android.view.animation.Interpolator

import com.google.android.gms.maps.model.Marker

public class MarkerBounceTask(
    private val startTime: Long,
    private val interpolator: Interpolator,
    private val duration: Long,
    private val marker: Marker?,
    private val handler: Handler,
    private val fineDustMapView: FineDustMapView,
    ): Runnable {
    private fun restartBounce(fineDustMapView: FineDustMapView, marker: Marker?) {
        fineDustMapView.setMarkerBounce(marker)
    }
    override fun run() {
        val elapsed = SystemClock.uptimeMillis() - startTime
        val t = elapsed.toFloat() / duration
        // The clamp keeps the anchor at 1.0 once the interpolation passes 1.
        val offset = (1 - interpolator.getInterpolation(t)).coerceAtLeast(0f)
        marker!!.setAnchor(0.5f, 0.2f * offset + 1.0f)

        if (offset > 0) {
            handler.postDelayed(this, 16L)
        } else {
            // 애니메이션이 끝난 후 1초 대기한 뒤 다시 호출
            handler.postDelayed({ restartBounce(fineDustMapView, marker) }, 1000L)
        }
    }
}
