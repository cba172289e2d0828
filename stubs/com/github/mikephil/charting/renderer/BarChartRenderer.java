// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.BarChartRenderer): draws each
// entry as a filled bar from 0 to its value (times the animation phase), barWidth x units wide,
// one data set at a time (drawDataSet, with a BarBuffer per set), the marked bar in the highlight
// colour, and the value above each bar.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    private static final int HIGHLIGHT_ALPHA = 120;

    protected final BarChart mChart;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mBarRect = new RectF();
    protected BarBuffer[] mBarBuffers = new BarBuffer[0];
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(9f * chart.getResources().getDisplayMetrics().density);
    }

    @Override
    public void drawData(Canvas canvas) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        if (mBarBuffers.length != data.getDataSets().size()) {
            mBarBuffers = new BarBuffer[data.getDataSets().size()];
            for (int i = 0; i < mBarBuffers.length; i++) {
                // These buffers are sized but never filled or read in this stub.
                mBarBuffers[i] = new BarBuffer(data.getDataSets().get(i).getEntryCount() * 4);
            }
        }
        for (int i = 0; i < data.getDataSets().size(); i++) {
            drawDataSet(canvas, data.getDataSets().get(i), i);
        }
    }

    protected void drawDataSet(Canvas canvas, BarDataSet set, int index) {
        mRenderPaint.setColor(set.getColor());
        // Each entry is drawn in the set's one colour, with no shadow, border, gradient or
        // view-port check. Only phase y scales the bars. The library draws from filled buffers and
        // applies phase x too.
        for (int i = 0; i < set.getEntryCount(); i++) {
            canvas.drawRect(barRect(set, set.getEntryForIndex(i), mChart.getBarData().getBarWidth()), mRenderPaint);
        }
    }

    /** Puts the bar from y1 to y2 at x, in pixels, into mBarRect. */
    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        mBarRect.set(x - barWidthHalf, y1, x + barWidthHalf, y2);
        trans.rectValueToPixel(mBarRect);
    }

    /** Where a marker for the highlight would go; this chart draws no markers. */
    protected void setHighlightDrawPos(Highlight high, RectF bar) {
    }

    /** Whether the entry is among those the x animation has revealed. */
    protected boolean isInBoundsX(BarEntry e, BarDataSet set) {
        return e != null && set.getEntryIndex(e) < set.getEntryCount() * mAnimator.getPhaseX();
    }

    @Override
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        for (Highlight high : indices) {
            if (high.getDataSetIndex() < 0 || high.getDataSetIndex() >= data.getDataSets().size()) continue;
            BarDataSet set = data.getDataSets().get(high.getDataSetIndex());
            mHighlightPaint.setColor(set.getHighLightColor());
            // The library takes this alpha from the set's getHighLightAlpha. This constant equals
            // that getter's fixed value in the stub.
            mHighlightPaint.setAlpha(HIGHLIGHT_ALPHA);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() == high.getX()) canvas.drawRect(barRect(set, e, data.getBarWidth()), mHighlightPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas canvas) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        // Values are drawn for every set that has them on, without the library's check against the
        // chart's maximum visible count.
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(set, e, data.getBarWidth());
                float y = e.getY() >= 0 ? bar.top - mValuePaint.descent() : bar.bottom - mValuePaint.ascent();
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), bar.centerX(), y, mValuePaint);
            }
        }
    }

    protected RectF barRect(BarDataSet set, BarEntry e, float barWidth) {
        RectF rect = new RectF(e.getX() - barWidth / 2f, e.getY() * mAnimator.getPhaseY(), e.getX() + barWidth / 2f, 0f);
        mChart.getTransformer(set.getAxisDependency()).rectValueToPixel(rect);
        return rect;
    }
}
