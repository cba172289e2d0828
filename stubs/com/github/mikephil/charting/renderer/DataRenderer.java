// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.DataRenderer): draws a chart's
// data, its marked values and its value labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The library's DataRenderer also declares initBuffers and drawExtras, which this stub leaves out.
 */
public abstract class DataRenderer {
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public abstract void drawData(Canvas canvas);

    public abstract void drawHighlighted(Canvas canvas, Highlight[] indices);

    public abstract void drawValues(Canvas canvas);
}
