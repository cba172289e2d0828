// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase): an axis's range,
// labels, line and grid. The range is worked out from the data unless a minimum is set.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int axisLineColor = Color.GRAY;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = dp(1f);
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;
    private boolean customAxisMin;
    protected float axisMinimum;
    protected float axisMaximum;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /** Width in dp. */
    public void setGridLineWidth(float width) {
        gridLineWidth = dp(width);
    }

    public float getGranularity() {
        return granularity;
    }

    /** Also turns the granularity on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public ValueFormatter getValueFormatter() {
        // Null when no formatter was set, unlike the library, whose getter then creates and
        // returns a default axis formatter.
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Sets the range from the data's extent, keeping a set minimum; an empty range becomes 1 wide. */
    public void calculate(float dataMin, float dataMax) {
        float min = customAxisMin ? axisMinimum : dataMin;
        // The stub raises the maximum to at least the minimum, and it has no custom maximum or
        // extra space; the library takes the maximum from the data as it is.
        float max = Math.max(dataMax, min);
        if (max == min) {
            max += 1f;
            // When a minimum was set, the stub keeps it and only raises the maximum. The library
            // lowers the minimum by 1 in every such case.
            if (!customAxisMin) min -= 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /** Values at which labels (and grid lines) go. */
    public float[] getLabelValues() {
        float range = axisMaximum - axisMinimum;
        if (forceLabels) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) values[i] = axisMinimum + range * i / (labelCount - 1);
            return values;
        }
        float step = roundToOneDigit(range / labelCount);
        if (granularityEnabled && step < granularity) step = granularity;
        if (step <= 0) return new float[0];
        float first = (float) Math.ceil(axisMinimum / step) * step;
        int n = (int) Math.floor((axisMaximum - first) / step + 1e-4) + 1;
        float[] values = new float[Math.max(0, n)];
        for (int i = 0; i < values.length; i++) values[i] = first + i * step;
        return values;
    }

    /** The step rounded to one significant digit, e.g. 1.08 to 1 and 17 to 20. */
    private static float roundToOneDigit(float value) {
        if (value <= 0 || Float.isInfinite(value) || Float.isNaN(value)) return 0f;
        double magnitude = Math.pow(10, 1 - (int) Math.ceil(Math.log10(value)));
        return (float) (Math.round(value * magnitude) / magnitude);
    }

    /**
     * Takes a value here, not an index. The library's getFormattedLabel(int) reads the axis's
     * stored entries at that index.
     */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : ValueFormatter.DEFAULT.getFormattedValue(value);
    }
}
