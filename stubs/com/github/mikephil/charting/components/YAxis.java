// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis): a value axis, with
// room above (10 %) and below the data, as a share of the data's range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency dependency;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    /** Percent of the data range. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        // Zero range gets no space; MPAndroidChart widens it first.
        float range = Math.abs(dataMax - dataMin);
        super.calculate(dataMin - range / 100f * spaceBottom, dataMax + range / 100f * spaceTop);
    }
}
