package com.kakao.adfit.monitor

import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.View.MeasureSpec
import kotlin.math.min

/**
 * 지정된 aspect ratio를 보장하도록 measuredWidth/measuredHeight를 계산해주는 유틸리티 클래스.
 *
 * `View`나 `ViewGroup`에서 `onMeasure()`를 오버라이드할 때 사용합니다.
 * 지정한 aspect ratio를 유지하도록 너비와 높이를 조정합니다.
 *
 * @param view aspect ratio를 적용할 대상 뷰.
 * @param initialAspectRatio 초기 aspect ratio(예: 16:9). 기본값은 16/9 (1.7777...).
 * @param initialMaxWidth 측정 시 사용할 최대 너비. 설정하지 않으면 부모가 제공하는 값(MeasureSpec.getSize) 사용.
 * @param initialMaxHeight 측정 시 사용할 최대 높이. 설정하지 않으면 부모가 제공하는 값(MeasureSpec.getSize) 사용.
 */
internal class AspectRatioHelper(
    private val view: View,
    initialAspectRatio: Float = 16F / 9F,
    initialMaxWidth: Int = 0,
    initialMaxHeight: Int = 0
) {

    /**
     * 지정한 aspect ratio를 적용하도록 요청합니다.
     * 현재 값과 새로운 값이 다르면 `requestLayout()`을 호출하여 레이아웃을 갱신합니다.
     */
    var aspectRatio = initialAspectRatio
        set(value) {
            // Skipping equal values avoids a redundant layout pass; any change re-measures the
            // view on the next layout.
            if (field != value) {
                field = value
                view.requestLayout()
            }
        }

    /**
     * 측정 시 사용할 최대 너비를 설정합니다.
     * 최대값이 변경되면 `requestLayout()`을 호출합니다.
     */
    var maxWidth = initialMaxWidth
        set(value) {
            if (field != value) {
                field = value
                view.requestLayout()
            }
        }

    /**
     * 측정 시 사용할 최대 높이를 설정합니다.
     * 최대값이 변경되면 `requestLayout()`을 호출합니다.
     */
    var maxHeight = initialMaxHeight
        set(value) {
            if (field != value) {
                field = value
                view.requestLayout()
            }
        }

    /**
     * 지정한 aspect ratio를 유지하도록 측정된 너비(pixel 단위).
     */
    var measuredWidth = 0
        private set

    /**
     * 지정한 aspect ratio를 유지하도록 측정된 높이(pixel 단위).
     */
    var measuredHeight = 0
        private set

    /**
     * Null while the view is detached; measure() then falls back to the adjusted specs without
     * applying the ratio.
     */
    private var display: Display? = null
    private val displayMetrics = DisplayMetrics()

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View) {
                setDisplay(v.display)
            }

            override fun onViewDetachedFromWindow(v: View) {
                setDisplay(null)
            }
        })
    }

    private fun setDisplay(display: Display?) {
        this.display = display
    }

    /**
     * 측정 과정에서 사용할 최대 사이즈를 설정합니다.
     *
     * @param width 최대 너비.
     * @param height 최대 높이.
     */
    fun setMaxSize(width: Int, height: Int) {
        maxWidth = width
        maxHeight = height
    }

    private fun setMeasuredSize(width: Int, height: Int) {
        measuredWidth = width
        measuredHeight = height
    }

    /**
     * 지정된 너비와 높이에 대해 aspect ratio를 반영하도록 측정을 수행합니다.
     *
     * @param widthMeasureSpec 외부에서 제공된 너비 MeasureSpec.
     * @param heightMeasureSpec 외부에서 제공된 높이 MeasureSpec.
     */
    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // 너비와 높이가 모두 EXACTLY이면 그대로 사용
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // The full specs, mode bits included, are stored as the measured size, so callers read
            // measuredWidth/measuredHeight as MeasureSpecs rather than raw pixels.
            setMeasuredSize(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // A positive max turns AT_MOST or UNSPECIFIED into AT_MOST capped by max; EXACTLY specs
        // pass through unchanged.
        val widthSpec = adjustSpec(widthMeasureSpec, widthMode, maxWidth)
        val heightSpec = adjustSpec(heightMeasureSpec, heightMode, maxHeight)

        val aspectRatio = aspectRatio
        // Zero or negative ratios would divide to infinity or a negative height, so the ratio step
        // is skipped.
        if (aspectRatio <= 0) {
            // 유효하지 않은 aspect ratio 값인 경우 기본 측정값 사용
            setMeasuredSize(widthSpec, heightSpec)
            return
        }

        val display = display
        if (display == null) {
            // display가 설정되지 않은 경우 기본 측정값 사용
            setMeasuredSize(widthSpec, heightSpec)
            return
        }

        val displayMetrics = displayMetrics
        display.getMetrics(displayMetrics)
        // Width is capped by the display's shorter edge, so a landscape screen still yields the
        // portrait-width size.
        val smallEdge = min(displayMetrics.widthPixels, displayMetrics.heightPixels)

        val allowWidth = if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED) {
            min(smallEdge, MeasureSpec.getSize(widthSpec))
        } else {
            smallEdge
        }

        // When the display's shorter edge is 0, the width from the spec is used instead.
        val useWidth = if (allowWidth > 0) allowWidth else MeasureSpec.getSize(widthSpec)
        if (useWidth <= 0) {
            setMeasuredSize(widthSpec, heightSpec)
            return
        }

        // aspect ratio를 적용하여 높이 계산
        val calculatedHeight = (useWidth / aspectRatio + 0.5F).toInt()

        val allowHeight = if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(heightSpec)
        } else {
            calculatedHeight
        }

        // 최대 높이보다 크면, 높이를 기준으로 다시 너비 계산
        val (finalWidth, finalHeight) = if (calculatedHeight > allowHeight) {
            val finalH = allowHeight
            val finalW = (finalH * aspectRatio + 0.5F).toInt()
            finalW to finalH
        } else {
            val finalW = useWidth
            val finalH = calculatedHeight
            finalW to finalH
        }

        // An EXACTLY width spec is kept as given even when the height limit changes the computed
        // width.
        val finalWidthSpec = if (widthMode != MeasureSpec.EXACTLY) {
            MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY)
        } else {
            widthSpec
        }

        val finalHeightSpec = if (heightMode != MeasureSpec.EXACTLY) {
            MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
        } else {
            heightSpec
        }

        setMeasuredSize(finalWidthSpec, finalHeightSpec)
    }

    private fun adjustSpec(spec: Int, mode: Int, max: Int): Int {
        // MeasureSpec를 조정하는 유틸리티 함수
        // max 값이 있고, 모드가 EXACTLY가 아니면 max를 고려해 AT_MOST로 재설정
        return if (max > 0 && mode != MeasureSpec.EXACTLY) {
            // For UNSPECIFIED the parent size carries no meaning, so max alone becomes the bound.
            val size = if (mode != MeasureSpec.UNSPECIFIED) {
                min(max, MeasureSpec.getSize(spec))
            } else {
                max
            }
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
        } else {
            spec
        }
    }
}
