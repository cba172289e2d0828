/*
 * Draws a horizontal bar split into max equal segments: the first step segments use the done color
 * and the rest use the undone color. Every styling setter and setMax go through refresh, which
 * copies the colors into the two Paint objects, removes any child views and asks for a redraw and
 * a new layout. dispatchDraw then paints the segments straight onto the canvas, using the current
 * width and height.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.annotation.CallSuper

import com.lantatix.util.GraphicsUtil

class StepProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val defaultMargin = GraphicsUtil.dpToPixel(context, 2.0)
    private var max = 10
    public var step = 0
        set(value) {
            field = value
            refresh()
        }
    var stepDoneColor = Color.BLUE
        set(value) {
            field = value
            refresh()
        }
    var stepUndoneColor = Color.LTGRAY
        set(value) {
            field = value
            refresh()
        }
    var stepRadius = 0f
        set(value) {
            field = value
            refresh()
        }
    var stepMargin = GraphicsUtil.dpToPixel(context, 2.0)
        set(value) {
            field = value
            refresh()
        }
    /**
     * These paints are built from the starting colors only, so later color changes reach them only
     * through refresh.
     */
    val stepDonePaint = Paint().apply { color = stepDoneColor }
    val stepUnDonePaint = Paint().apply { color = stepUndoneColor }

    private var enabled = true
    fun getMax(): Int = max

    fun setMax(max: Int) {
        this.max = max
        refresh()
    }

    init {
        orientation = HORIZONTAL
    }

    fun drawStep(canvas: Canvas?, width: Int, height: Int, left: Int, done: Boolean) {
        val stepRect = RectF()
        stepRect[left.toFloat(), 0f, width + left.toFloat()] = height.toFloat()
        if (canvas != null) {
            canvas.drawRoundRect(
                stepRect,
                stepRadius,
                stepRadius,
                if (done) stepDonePaint else stepUnDonePaint
            )
        }
    }

    /**
     * Each setter calls this, and the segments are drawn rather than added as views, so the
     * invalidation is what makes a new value appear on screen.
     */
    fun refresh(width: Int = getWidth(), height: Int = getHeight()) {
        stepDonePaint.color = stepDoneColor
        stepUnDonePaint.color = stepUndoneColor
        removeAllViewsInLayout()
        postInvalidate()
        requestLayout()
    }

    @CallSuper
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // Margins sit only between segments. With width 218, margin 2 and max 10, each segment is
        // (218 - 18) / 10 = 20 wide, and any remainder from the integer division is left empty at
        // the right edge.
        val stepWidth = (width - (stepMargin * (max - 1))) / max
        val doneStep = this.step
        val leftStep = max - this.step
        for (i in 0 until doneStep) {
            val left = i * (stepMargin + stepWidth)
            drawStep(canvas, stepWidth, height, left, true)
        }
        for (i in 0 until leftStep) {
            // Undone segments continue after the done ones. With step 3 and the numbers above,
            // they start at 3 * 22 = 66, and the last one ends at 9 * 22 + 20 = 218.
            val left = (this.step + i) * (stepMargin + stepWidth)
            drawStep(canvas, stepWidth, height, left, false)
        }
    }

    companion object {
    }
}
