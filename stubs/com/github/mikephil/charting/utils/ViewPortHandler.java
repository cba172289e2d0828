// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.ViewPortHandler): the part of the
// chart view that the data is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    public boolean isInBoundsLeft(float x) {
        // The comparison is exact here; the library allows a one-pixel tolerance.
        return x >= content.left;
    }

    public boolean isInBoundsRight(float x) {
        return x <= content.right;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentBottom() {
        return content.bottom;
    }
}
