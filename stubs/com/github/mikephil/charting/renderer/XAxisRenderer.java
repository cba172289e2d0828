// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.XAxisRenderer): draws the x
// axis's line, grid lines and labels at the top or bottom of the view port.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void renderAxisLine(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        // No stroke width is set, so the line stays hairline; the library applies the axis line
        // width.
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        float y = isBottom() ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    public void renderGridLines(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        for (float x : labelPixels()) {
            canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    public void renderAxisLabels(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // The gap is a quarter of the text size here, where the library offsets labels by the
        // axis's y offset.
        float y = isBottom() ? mViewPortHandler.contentBottom() - mAxisLabelPaint.ascent() + labelGap()
                : mViewPortHandler.contentTop() - mAxisLabelPaint.descent() - labelGap();
        float[] values = mXAxis.getLabelValues();
        float[] pixels = labelPixels();
        for (int i = 0; i < values.length; i++) {
            canvas.drawText(mXAxis.getFormattedLabel(values[i]), pixels[i], y, mAxisLabelPaint);
        }
    }

    private boolean isBottom() {
        return mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
    }

    private float labelGap() {
        return mAxisLabelPaint.getTextSize() / 4f;
    }

    private float[] labelPixels() {
        float[] values = mXAxis.getLabelValues();
        float[] points = new float[values.length * 2];
        for (int i = 0; i < values.length; i++) points[i * 2] = values[i];
        mTrans.pointValuesToPixel(points);
        float[] pixels = new float[values.length];
        for (int i = 0; i < values.length; i++) pixels[i] = points[i * 2];
        return pixels;
    }
}
