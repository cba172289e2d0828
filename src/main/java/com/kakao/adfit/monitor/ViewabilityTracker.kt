package com.kakao.adfit.monitor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import kotlin.math.max

/**
 * 지정한 기준에 따라 [targetView]의 가시성을 추적하는 유틸리티입니다.
 */
internal class ViewabilityTracker private constructor(builder: Builder) {

    private val name = builder.name

    private val targetView = builder.targetView

    /**
     * A negative duration becomes 0, so the first two qualifying checks are enough.
     */
    private val visibleDurationMs = builder.duration.coerceAtLeast(0L)

    /**
     * Ratios outside 0..1 are clamped into range, e.g. 1.5 becomes 1 and -0.2 becomes 0.
     */
    private val exposureRatio = builder.ratio.clamp()

    private val minWidth = builder.minWidth

    private val minHeight = builder.minHeight

    private val ratioFactor = builder.minRatio.clamp()

    private val onViewable = builder.onViewable

    /**
     * Polls every fifth of the duration, but no more often than every 500 ms; 1000 ms gives 500,
     * 5000 ms gives 1000.
     */
    private val checkIntervalMs = max(visibleDurationMs / 5, 500L)

    private var visibleSinceMs: Long = -1L

    private var lastRatio: Float = -1f

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                performCheck()
            }
        }
    }

    /**
     * [targetView]에 대한 가시성 추적을 시작합니다.
     */
    fun startTracking() {
        // A pending check means tracking is already running, so the state is not reset.
        if (handler.hasMessages(0)) return
        visibleSinceMs = -1L
        lastRatio = -1f
        handler.sendEmptyMessage(0)
    }

    /**
     * [targetView]에 대한 가시성 추적을 중지합니다.
     */
    fun stopTracking() {
        handler.removeMessages(0)
    }

    private fun performCheck() {
        if (isExposed()) {
            // Checks are not rescheduled after the callback, so it fires once per startTracking().
            onViewable()
        } else {
            // 추적 기준이 충족되고 유지되는지 `checkIntervalMs` 간격으로 확인합니다.
            handler.sendEmptyMessageDelayed(0, checkIntervalMs)
        }
    }

    private fun isExposed(): Boolean {
        // Losing window focus resets the state, so the visible time has to start over.
        if (!targetView.hasWindowFocus()) {
            visibleSinceMs = -1L
            lastRatio = -1f
            return false
        }

        val ratio = ExposureCalculator.calculate(targetView, minWidth, minHeight, ratioFactor)

        // Logs only on a change in ratio to avoid one log line per poll.
        if (lastRatio != ratio) {
            lastRatio = ratio

            if (ratio > 0f) {
                AdLog.verbose(
                    "$name is exposed: ratio = ${String.format("%.2f%%", ratio * 100f)}"
                )
            } else {
                AdLog.verbose(
                    "$name is not exposed"
                )
            }
        }

        // 제한된 가시성에 도달하지 못한 경우, 가시 시작 시간을 초기화하고 false를 반환합니다.
        if (ratio < exposureRatio) {
            visibleSinceMs = -1L
            return false
        }

        // 가시성 추적에 필요한 시간이 충족되었는지 확인합니다.
        val nowMs = SystemClock.elapsedRealtime()

        visibleSinceMs.let { sinceMs ->
            /*
             * 가시 시작 시간이 설정되지 않은 경우(0 이하인 경우), 구성 후 false를 반환합니다.
             *
             * 다음에 호출될 때:
             * 1) 제한된 가시성에 도달하고 2) 가시 시작 시간이 설정되어 있다면 가시성 추적 시간과 비교합니다.
             */
            if (sinceMs <= 0L) {
                // The first qualifying check only starts the timer, so success needs at least one
                // more check even when the duration is 0.
                visibleSinceMs = nowMs
                return false
            }

            /*
             * 가시 시작 시간이 설정되어 있으므로 가시 지속 시간(visibleDurationMs)을 충족하면 true, 그렇지 않으면 false를 반환합니다.
             */
            return (nowMs - sinceMs) >= visibleDurationMs
        }
    }

    /*
     * ViewabilityTracker를 구성하는 데 사용됩니다.
     */
    internal class Builder(
        val name: String,
        val targetView: View
    ) {

        /**
         * Defaults are 1 s of visibility at 50% exposure with a 200x50 dp minimum size.
         */
        var duration: Long = 1000L
        var ratio: Float = 0.5f
        var minWidth: Int = DimensionUtil.dpToPx(targetView.context, 200)
        var minHeight: Int = DimensionUtil.dpToPx(targetView.context, 50)
        val minRatio: Float = getDefaultRatio(targetView.context)

        /**
         * Must be set before build(); otherwise reading it in the constructor throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var onViewable: () -> Unit

        fun onViewable(onViewable: () -> Unit): Builder = apply {
            this.onViewable = onViewable
        }

        fun build() = ViewabilityTracker(this)
    }

    companion object {

        fun getDefaultRatio(context: Context): Float {
            return when {
                isLargeScreen(context) -> 0.72F
                else -> 0.0F
            }
        }

        private fun isLargeScreen(context: Context): Boolean {
            // Always false here, so the default minRatio is always 0.
            return false
        }

        private fun Float.clamp() = when {
            this in 0f..1f -> this
            this <= 0f -> 0f
            else -> 1f
        }
    }
}
