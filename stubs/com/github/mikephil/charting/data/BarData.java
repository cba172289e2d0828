// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarData): the data sets of a bar
// chart, the width of a bar in x units, and the extent of all entries.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        // A fixed-size list, unlike MPAndroidChart's, which grows as sets are added.
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public int getEntryCount() {
        int count = 0;
        for (BarDataSet set : dataSets) count += set.getEntryCount();
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; only meaningful when there is an entry. */
    public float[] getExtent() {
        float[] extent = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (BarDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                extent[0] = Math.min(extent[0], e.getX());
                extent[1] = Math.max(extent[1], e.getX());
                extent[2] = Math.min(extent[2], e.getY());
                extent[3] = Math.max(extent[3], e.getY());
            }
        }
        return extent;
    }
}
