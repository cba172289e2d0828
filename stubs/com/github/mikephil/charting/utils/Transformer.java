// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.Transformer): maps chart values
// (x, y) to pixels in the view port, for one y axis.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    /**
     * Arguments come as x minimum, x range, y minimum, y range. The library's order is x minimum,
     * x range, y range, y minimum.
     */
    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange > 0 ? xRange : 1f;
        this.yMin = yMin;
        this.yRange = yRange > 0 ? yRange : 1f;
    }

    /** Pairs of (x, y) values in place. */
    public void pointValuesToPixel(float[] points) {
        float width = viewPort.contentRight() - viewPort.contentLeft();
        float height = viewPort.contentBottom() - viewPort.contentTop();
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = viewPort.contentLeft() + (points[i] - xMin) / xRange * width;
            points[i + 1] = viewPort.contentBottom() - (points[i + 1] - yMin) / yRange * height;
        }
    }

    public void rectValueToPixel(RectF rect) {
        float[] points = {rect.left, rect.top, rect.right, rect.bottom};
        pointValuesToPixel(points);
        rect.set(Math.min(points[0], points[2]), Math.min(points[1], points[3]),
                Math.max(points[0], points[2]), Math.max(points[1], points[3]));
    }
}
