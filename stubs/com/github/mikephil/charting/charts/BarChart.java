// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.BarChart): a plain bar chart
// view. onDraw lays out the view port around the axis labels, draws the y axes' grid lines and
// labels, the x axis (through its XAxisRenderer), then the bars, the marked bar and the values
// (through its DataRenderer), and the description. Touch gestures (scaling, dragging) are not
// handled; a tap is an ordinary click.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    /**
     * Nothing here draws the legend, while MPAndroidChart draws it unless it is disabled.
     */
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private final ChartAnimator animator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postInvalidate();
        }
    });
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DataRenderer renderer;
    private XAxisRenderer xAxisRenderer;
    private BarData data;
    private Highlight[] highlights = new Highlight[0];
    private float extraBottomOffset;
    private boolean fitBars;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawBorders;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        renderer = new BarChartRenderer(this, animator, viewPortHandler);
        xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Gives the dp value as it was set, while MPAndroidChart stores and returns this offset
     * converted to pixels.
     */
    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    /** Extra room under the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /** Widens the x range by half a bar on each side, so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public DataRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) this.renderer = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        this.xAxisRenderer = xAxisRenderer;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    public boolean isDrawBarShadowEnabled() {
        // Always false here, while MPAndroidChart returns the flag set by setDrawBarShadow, which
        // is false by default.
        return false;
    }

    public boolean isHighlightFullBarEnabled() {
        // Always false here, while MPAndroidChart returns the flag set by
        // setHighlightFullBarEnabled.
        return false;
    }

    /** Whether the axis runs downwards; never here. */
    public boolean isInverted(YAxis.AxisDependency which) {
        return false;
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        highlights = new Highlight[0];
        notifyDataSetChanged();
    }

    /** Works out the axes' ranges from the data again. */
    public void notifyDataSetChanged() {
        if (data != null && data.getEntryCount() > 0) {
            float[] extent = data.getExtent();
            float pad = fitBars ? data.getBarWidth() / 2f : 0f;
            xAxis.calculate(extent[0] - pad, extent[1] + pad);
            float[] left = yExtent(YAxis.AxisDependency.LEFT);
            float[] right = yExtent(YAxis.AxisDependency.RIGHT);
            if (left == null) left = right;
            if (right == null) right = left;
            axisLeft.calculate(left[0], left[1]);
            axisRight.calculate(right[0], right[1]);
        }
        invalidate();
    }

    private float[] yExtent(YAxis.AxisDependency which) {
        float[] extent = null;
        for (BarDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != which) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float y = set.getEntryForIndex(i).getY();
                if (extent == null) extent = new float[]{y, y};
                extent[0] = Math.min(extent[0], y);
                extent[1] = Math.max(extent[1], y);
            }
        }
        return extent;
    }

    public void animateY(int durationMillis) {
        animator.animateY(durationMillis);
    }

    /** Marks the bar at x in the given data set; an unknown data set clears the mark. */
    public void highlightValue(float x, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSets().size()) {
            highlights = new Highlight[0];
        } else {
            highlights = new Highlight[]{new Highlight(x, dataSetIndex)};
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn here, while MPAndroidChart draws its no-data text when no
        // data is set.
        if (data == null || data.getEntryCount() == 0) return;
        float density = getResources().getDisplayMetrics().density;
        float gap = 5f * density;

        float leftWidth = labelWidth(axisLeft);
        float rightWidth = labelWidth(axisRight);
        float xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textHeight(xAxis.getTextSize()) + gap : 0f;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        viewPortHandler.setContent(getPaddingLeft() + leftWidth + gap,
                getPaddingTop() + gap + (bottom ? 0f : xLabels),
                getWidth() - getPaddingRight() - rightWidth - gap,
                getHeight() - getPaddingBottom() - extraBottomOffset * density - (bottom ? xLabels : gap));

        float xRange = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        leftTransformer.prepareMatrixValuePx(xAxis.getAxisMinimum(), xRange,
                axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum());
        rightTransformer.prepareMatrixValuePx(xAxis.getAxisMinimum(), xRange,
                axisRight.getAxisMinimum(), axisRight.getAxisMaximum() - axisRight.getAxisMinimum());

        drawYAxis(canvas, axisLeft, leftTransformer, true);
        drawYAxis(canvas, axisRight, rightTransformer, false);
        xAxisRenderer.renderGridLines(canvas);
        xAxisRenderer.renderAxisLine(canvas);
        xAxisRenderer.renderAxisLabels(canvas);

        renderer.drawData(canvas);
        renderer.drawHighlighted(canvas, highlights);
        renderer.drawValues(canvas);

        if (drawBorders) {
            axisPaint.setStyle(Paint.Style.STROKE);
            // Borders take the left axis line colour here, while MPAndroidChart draws them with
            // its own border paint, set by setBorderColor.
            axisPaint.setColor(axisLeft.getAxisLineColor());
            canvas.drawRect(viewPortHandler.contentLeft(), viewPortHandler.contentTop(),
                    viewPortHandler.contentRight(), viewPortHandler.contentBottom(), axisPaint);
            axisPaint.setStyle(Paint.Style.FILL);
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            axisPaint.setTextSize(description.getTextSize());
            axisPaint.setColor(description.getTextColor());
            axisPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - gap,
                    getHeight() - getPaddingBottom() - gap, axisPaint);
        }
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        axisPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float value : axis.getLabelValues()) {
            width = Math.max(width, axisPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width;
    }

    private float textHeight(float textSize) {
        axisPaint.setTextSize(textSize);
        return axisPaint.descent() - axisPaint.ascent();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, boolean left) {
        if (!axis.isEnabled()) return;
        float[] values = axis.getLabelValues();
        float[] points = new float[values.length * 2];
        for (int i = 0; i < values.length; i++) points[i * 2 + 1] = values[i];
        transformer.pointValuesToPixel(points);
        float startX = viewPortHandler.contentLeft();
        float endX = viewPortHandler.contentRight();
        if (axis.isDrawGridLinesEnabled()) {
            axisPaint.setColor(axis.getGridColor());
            axisPaint.setStrokeWidth(axis.getGridLineWidth());
            for (int i = 0; i < values.length; i++) canvas.drawLine(startX, points[i * 2 + 1], endX, points[i * 2 + 1], axisPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            axisPaint.setColor(axis.getAxisLineColor());
            float x = left ? startX : endX;
            canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), axisPaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            axisPaint.setTextSize(axis.getTextSize());
            axisPaint.setColor(axis.getTextColor());
            axisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float gap = 2.5f * getResources().getDisplayMetrics().density;
            float x = left ? startX - gap : endX + gap;
            float centre = (axisPaint.descent() + axisPaint.ascent()) / 2f;
            for (int i = 0; i < values.length; i++) {
                canvas.drawText(axis.getFormattedLabel(values[i]), x, points[i * 2 + 1] - centre, axisPaint);
            }
        }
    }
}
