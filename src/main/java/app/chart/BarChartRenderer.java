/*
 * Draws bar data sets, their shadows and highlighted bars, with optional rounded corners, on top
 * of the library's bar renderer. drawDataSet first paints a full-height shadow for each entry
 * within the animation count that lies in view, using the reused barRect. It then feeds the data
 * set through the BarBuffer, converts the result to pixels and draws each bar with a single or
 * per-bar color, an optional vertical gradient and an optional border. drawHighlighted rebuilds
 * the highlighted bar's rectangle from the entry's value or stack range and fills it. The radius
 * field is read on every draw, and any value of 0 or less gives plain rectangles.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 支持圆角和渐变色的柱状图渲染器。
 */
public class BarChartRenderer extends com.github.mikephil.charting.renderer.BarChartRenderer {

    /** 圆角半径 */
    public float radius = 0;

    /**
     * The shadow rectangle is allocated once here and reused for every shadow in every drawDataSet
     * call, so each loop iteration overwrites it.
     */
    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);

        this.barRect = new RectF();
    }

    /**
     * Scratch rectangle for shadows. Only left and right are set in chart values before the
     * transform; top and bottom are replaced afterwards with pixel content edges.
     */
    public RectF barRect;

    /**
     * 设置圆角半径
     * @param radius
     */
    public void setRadius(float radius) {
        // The radius is passed straight to drawRoundRect as both the x and y corner radius, with
        // no dp conversion, so it is in pixels.
        this.radius = radius;
    }

    /**
     * 绘制数据集的柱子，半径大于 0 时绘制圆角。
     * @param canvas
     * @param dataSet
     * @param mIndex
     */
    @Override
    public void drawDataSet(Canvas canvas, BarDataSet dataSet, int mIndex) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        // The border width is given in dp and converted to pixels for the paint. Whether a border
        // is drawn is decided from the raw dp value being above 0.
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        // phaseX limits how many entries get a shadow here. Both phases also go to the buffer,
        // which scales the bars by them.
        final float phaseX = mAnimator.getPhaseX();
        final float phaseY = mAnimator.getPhaseY();

        // 绘制柱子阴影
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            BarData barData = this.mChart.getBarData();

            final float barWidth = barData.getBarWidth();
            final float barWidthHalf = barWidth / 2.0f;
            float x;

            // Shadow count is min(ceil(entries × phaseX), entries); for example, 10 entries at
            // phaseX 0.35 give ceil(3.5) = 4 shadows.
            for (int i = 0, count = Math.min((int) Math.ceil((float) (dataSet.getEntryCount()) * phaseX), dataSet.getEntryCount());
                 i < count;
                 i++) {

                BarEntry e = dataSet.getEntryForIndex(i);

                BarEntry list = e;
                x = list.getX();

                barRect.left = x - barWidthHalf;
                barRect.right = x + barWidthHalf;

                trans.rectValueToPixel(barRect);

                // Entries left of the view are skipped and the loop stops at the first one past
                // the right edge, which relies on entries being ordered by increasing x.
                if (!mViewPortHandler.isInBoundsLeft(barRect.right))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(barRect.left))
                    break;

                // Top and bottom are set after the transform, in pixels, so the shadow always
                // spans the whole content height whatever the entry's value.
                barRect.top = mViewPortHandler.contentTop();
                barRect.bottom = mViewPortHandler.contentBottom();

                if (radius > 0) {
                    canvas.drawRoundRect(barRect, radius, radius, mShadowPaint);
                } else {
                    canvas.drawRect(barRect, mShadowPaint);
                }
            }
        }


        // 初始化缓冲区
        BarBuffer buffer = mBarBuffers[mIndex];
        // Phases, data set index, inversion and bar width must all be set before feed, because
        // feed computes every rectangle from them.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(mIndex);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        buffer.feed(dataSet);

        // The buffer is converted to pixels in place, so its values are screen coordinates from
        // here on.
        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(dataSet.getColor());
        }

        // Each bar takes four floats: left, top, right, bottom. So j / 4 is the bar's index; j = 8
        // is the third bar and uses color and gradient index 2.
        for (int j = 0; j < buffer.size(); j += 4) {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor) {
                // 每根柱子使用各自的颜色
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            // 设置渐变颜色渲染
            if (dataSet.getGradientColors() != null) {
                // The gradient runs vertically at the bar's left x, from the bottom (j + 3) with
                // the start color to the top (j + 1) with the end color, mirrored beyond those
                // ends.
                mRenderPaint.setShader(new LinearGradient(buffer.buffer[j],buffer.buffer[j + 3],
                        buffer.buffer[j],buffer.buffer[j + 1],
                        dataSet.getGradientColor(j/4).getStartColor(),
                        dataSet.getGradientColor(j/4).getEndColor(),
                        Shader.TileMode.MIRROR));
            }

            if (radius > 0) {
                // drawRoundRect needs a RectF, so a new one is built from the four buffer values
                // for each bar.
                RectF rectF = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                canvas.drawRoundRect(rectF, radius, radius, mRenderPaint);
            } else {
                canvas.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);
            }

            // The border is drawn after the fill, so it sits on top of it.
            if (drawBorder) {
                if (radius > 0) {
                    RectF rectF = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                    canvas.drawRoundRect(rectF, radius, radius, mBarBorderPaint);
                } else {
                    canvas.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                            buffer.buffer[j + 3], mBarBorderPaint);
                }
            }

        }
    }

    /**
     * 绘制高亮的柱子，半径大于 0 时绘制圆角。
     * @param canvas
     * @param indices
     */
    @Override
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {

        BarData barData = mChart.getBarData();

        for (Highlight high : indices) {

            BarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

            // Data sets that are missing or have highlighting turned off are skipped.
            if (set == null || !set.isHighlightEnabled())
                continue;

            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            mHighlightPaint.setStyle(Paint.Style.FILL);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());

            // The stack branch applies only when the highlight names a stack index and the entry
            // really holds stacked values.
            boolean isStack = (high.getStackIndex() >= 0  && e.isStacked()) ? true : false;

            final float y1;
            final float y2;

            if (isStack) {

                if (mChart.isHighlightFullBarEnabled()) {

                    // The whole stack is highlighted, from its positive sum down to its negated
                    // negative sum; for the values {3, -2, 4} that is 7 down to -2.
                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();

                } else {

                    // Only the range of the touched stack segment is highlighted.
                    Range range = e.getRanges()[high.getStackIndex()];

                    y1 = range.from;
                    y2 = range.to;
                }

            } else {
                // A plain bar is highlighted from its value to zero.
                y1 = e.getY();
                y2 = 0.f;
            }

            // prepareBarHighlight fills mBarRect in pixels from the centre x, the two y values and
            // half the bar width.
            prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2f, trans);

            // The draw position is recorded on the Highlight before the rectangle is drawn.
            setHighlightDrawPos(high, mBarRect);

            if (radius > 0) {
                canvas.drawRoundRect(mBarRect, radius, radius, mHighlightPaint);
            } else {
                canvas.drawRect(mBarRect, mHighlightPaint);
            }
        }
    }

    /**
     * 绘制数值
     * @param canvas
     */
    @Override
    public void drawValues(Canvas canvas) {
        // Values are drawn exactly as the superclass draws them.
        super.drawValues(canvas);
    }
}
