/*
 * Polls, on the main thread, how much of a target view is viewable and pushes each sample to
 * subscribed observers. Subscribing returns a disposable; the first observer added while enabled
 * posts the first poll, and each poll re-posts itself after checkInterval while enabled and
 * observers remain. Turning enabled off, or disposing an observer when the tracker is disabled or
 * no observers remain, pushes 0 to every remaining observer and drops all pending polls. The
 * stored ratio only decides whether a change is logged; observers receive every sample.
 */
package com.kakao.adfit.monitor

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

internal class ViewableTracker(
    private val name: String,
    private val targetView: View,
    private val minRatio: Float = 0.5f,
    private val overlayMaxAlpha: Float = ViewabilityTracker.getDefaultRatio(targetView.context),
    private val checkInterval: Long = 500L
) {

    /**
     * Bound to the main looper so every poll and view query runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val observers = CopyOnWriteArrayList<ViewableDisposable>()

    /**
     * -1 marks "no sample yet", so the first sample after a reset is logged as a change.
     */
    private var viewableRatio = -1f

    var enabled = false
        set(value) {
            // With no observers only the flag changes; polling starts later when an observer is
            // added.
            if (field != value) {
                field = value
                if (observers.isNotEmpty()) {
                    if (value) {
                        updateViewable()
                    } else {
                        cancelUpdate()
                    }
                }
            }
        }

    fun observeViewableRatio(onNext: (Float) -> Unit): Disposable {
        val observer = ViewableDisposable(this, onNext)
        addObserver(observer)
        return observer
    }

    private fun addObserver(observer: ViewableDisposable) {
        // Posted rather than called directly, so the check is repeated when it runs in case
        // enabled or observers changed meanwhile.
        if (enabled && observers.isEmpty()) {
            // reset the last ratio and start updating asynchronously
            viewableRatio = -1f
            handler.post {
                if (enabled && observers.isNotEmpty()) {
                    updateViewable()
                }
            }
        }
        observers.add(observer)
    }

    private fun removeObserver(observer: ViewableDisposable) {
        if (observers.isEmpty()) {
            return
        }
        observers.remove(observer)
        // Observer is removed before cancelUpdate, so the disposed one does not receive the final
        // 0.
        if (!enabled || observers.isEmpty()) {
            cancelUpdate()
        }
    }

    private fun updateViewable() {
        getViewableRatio().let { ratio ->
            if (viewableRatio != ratio) {
                viewableRatio = ratio

                if (ratio > 0f) {
                    AdLog.verbose("$name is exposed: ratio = ${String.format("%.2f%%", ratio * 100)}")
                } else {
                    AdLog.verbose("$name is not exposed")
                }
            }

            observers.forEach {
                it.onNext(ratio)
            }
        }

        // Self-rescheduling loop; it ends when enabled is false or no observers remain at the end
        // of a poll.
        if (enabled && observers.isNotEmpty()) {
            // repeat after the check interval
            handler.postDelayed(::updateViewable, checkInterval)
        }
    }

    private fun cancelUpdate() {
        observers.forEach { it.onNext(0f) }
        // A null token removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    private fun getViewableRatio(): Float {
        if (targetView.context.let {
            // Counts as hidden only when the screen is reported off and also locked; only a false
            // screen result counts as off.
            DeviceUtils.isScreenOn(it) == false && DeviceUtils.isLocked(targetView.context)
        }) {
            return 0f
        }

        if (!targetView.hasWindowFocus()) {
            return 0f
        }

        return ExposureCalculator.getViewableRatio(targetView, overlayMaxAlpha)
    }

    class ViewableDisposable(
        private val parent: ViewableTracker,
        private val downStream: (Float) -> Unit
    ) : Disposable {

        private var disposed = false

        override val isDisposed: Boolean
            get() = disposed

        override fun dispose() {
            if (isDisposed) {
                return
            }

            disposed = true
            parent.removeObserver(this)
        }

        /**
         * Checked per call, so an observer disposed during a forEach over the list snapshot gets
         * no further values.
         */
        fun onNext(viewableRatio: Float) {
            if (isDisposed) {
                return
            }

            downStream.invoke(viewableRatio)
        }

    }

}
