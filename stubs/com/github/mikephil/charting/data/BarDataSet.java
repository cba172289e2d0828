// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarDataSet): a labelled row of
// bars with its colours, value labels and axis.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import com.github.mikephil.charting.model.GradientColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int highLightColor = Color.BLACK;
    private boolean drawValues = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
        this.label = label;
    }

    public int getEntryCount() {
        return values.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    public int getColor() {
        return color;
    }

    /** One colour for every bar. */
    public List<Integer> getColors() {
        return Collections.singletonList(color);
    }

    public int getColor(int index) {
        return color;
    }

    /** No gradients here. */
    public List<GradientColor> getGradientColors() {
        return null;
    }

    public GradientColor getGradientColor(int index) {
        return null;
    }

    /**
     * Border colour, border width, shadow colour and highlight alpha are fixed at the library's
     * defaults here, and none can be set as they can in the library.
     */
    public int getBarBorderColor() {
        return Color.BLACK;
    }

    public float getBarBorderWidth() {
        return 0f;
    }

    public int getBarShadowColor() {
        return Color.rgb(215, 215, 215);
    }

    public boolean isHighlightEnabled() {
        return true;
    }

    public int getHighLightAlpha() {
        return 120;
    }

    public int getEntryIndex(BarEntry e) {
        return values.indexOf(e);
    }

    /** The entry at x, or null. */
    public BarEntry getEntryForXValue(float x, float closestToY) {
        // Needs an exact x match and ignores closestToY. The library searches for the closest
        // entry and rounds to it.
        for (BarEntry e : values) {
            if (e.getX() == x) return e;
        }
        return null;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : ValueFormatter.DEFAULT;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
