// Stand-in for MPAndroidChart (com.github.mikephil.charting.highlight.Highlight): the marked bar, by
// its x value and data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    /** Bars here are never stacked, so the y is the entry's own. */
    public float getY() {
        // Always NaN, unlike MPAndroidChart's given y.
        return Float.NaN;
    }

    public int getStackIndex() {
        return -1;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
