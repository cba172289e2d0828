/*
 * Draws line data sets with an animation split across its two halves. During the first half, n
 * draws line segments over the visible index range and calls o to fill the area under them in
 * chunks of up to 128 points; the last segment and fill edge grow with a doubled phase. Circles
 * are drawn by i from per-data-set cached bitmaps, and the last circle is scaled by a weight taken
 * from the second half of the animation. setXBounds must run before drawing, since it writes the
 * min, max and range indices that all three drawing paths read. The line and point coordinate
 * arrays are shared across calls and are grown or overwritten as needed; value labels are not
 * drawn.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import g5.h_2;

import java.util.HashMap;
import java.util.List;

import k5.f_2;

import o5.g_2;

import q5.j_2;

/**
 * 折线图渲染器，按动画进度绘制折线和填充区域，圆点使用缓存的位图绘制。
 */
public class LineChartRenderer extends g_2 {

    /**
     * Paint used only to draw the cached circle bitmaps, created without flags.
     */
    public Paint circlePaint = new Paint();
    /**
     * Holds one data set's circle bitmaps, one per circle color, plus a reusable path. cacheMap
     * keeps one instance per data set.
     */
    public class CircleCache {

        // 用于绘制带透明孔的圆
        public Path path = new Path();

        // 每种圆点颜色对应一张位图
        public Bitmap[] bitmaps;
        /**
         * Returns true only when the array is first created or its length differs from the circle
         * color count. Otherwise the existing bitmaps are kept, and the caller redraws only when
         * this returns true.
         */
        public boolean prepareBitmaps(f_2 dataSet) {
            int size = dataSet.getCircleColorCount();
            boolean changed = false;

            if (bitmaps == null) {
                bitmaps = new Bitmap[size];
                changed = true;
            } else if (bitmaps.length != size) {
                bitmaps = new Bitmap[size];
                changed = true;
            }
            return changed;
        }

        /**
         * Requires prepareBitmaps to have sized the array first, since slots are filled by color
         * index up to the color count.
         */
        public void drawCircles(f_2 dataSet, boolean drawAllCirclesCache, boolean drawTransparentCircleCache) {

            // 准备图形绘制。
            final int colorCount = dataSet.getCircleColorCount();
            final float circleRadius = dataSet.getCircleRadius();
            final float circleHoleRadius = dataSet.getCircleHoleRadius();

            // 为每种颜色生成一张圆点位图
            for (int i = 0; i < colorCount; i++) {
                // The bitmap side is 2.1 × radius, truncated; for radius 4 that is (int) 8.4 = 8.
                // The circle is drawn centred at (radius, radius).
                int width = (int) (circleRadius * 2.1);
                int height = (int) (circleRadius * 2.1);
                Bitmap.Config b4 = Bitmap.Config.ARGB_4444;
                Bitmap bitmap = Bitmap.createBitmap(width,
                        height,
                        b4);

                // 直接绘制到位图上
                Canvas canvas = new Canvas(bitmap);
                bitmaps[i] = bitmap;

                c.setColor(dataSet.getCircleColor(i));

                if (drawTransparentCircleCache) {

                    // The path is shared by all colors, so it is cleared before each one.
                    path.reset();
                    path.addCircle(circleRadius,
                            circleRadius,
                            circleRadius,
                            Path.Direction.CW);

                    // The outer circle is clockwise and the hole counter-clockwise, so under the
                    // path's default winding fill the hole cancels out and stays transparent.
                    path.addCircle(circleRadius,
                            circleRadius,
                            circleHoleRadius,
                            Path.Direction.CCW);

                    canvas.drawPath(path, c);

                } else {

                    canvas.drawCircle(circleRadius, circleRadius, circleRadius, c);

                    if (drawAllCirclesCache) {
                        // The hole color comes from getCircleHoleColor, which i sets before it
                        // prepares the cache.
                        canvas.drawCircle(circleRadius, circleRadius, circleHoleRadius, j);
                    }
                }
            }
        }

        public Bitmap getBitmap(int index) {
            // Entry indices wrap around the colors; with 3 colors, entry 7 uses bitmap 1.
            return bitmaps[index % bitmaps.length];
        }
    }

    // 每个数据集对应的圆点位图缓存
    public HashMap<k5.e_2, CircleCache> cacheMap = new HashMap<k5.e_2, CircleCache>();

    // 绘制线段用的坐标缓冲
    public float[] lineBuffer = new float[4];

    // 绘制圆点用的坐标缓冲
    public float[] pointBuffer = new float[2];

    public LineChartRenderer(j5.d_2 chartInterface, c5.a_2 animator,
                             j_2 viewPortHandler) {
        super(chartInterface, animator, viewPortHandler);
    }

    /**
     * Draws each visible data set's circles over its visible index range, placing the cached
     * bitmaps at pixel positions.
     */
    @Override
    public void i(Canvas canvas) {
        // 圆点使用填充样式
        c.setStyle(Paint.Style.FILL);
        // 动画后半段的进度，范围 [0, 1]
        float sumVaule = (b.getPhaseX() - 0.5f) * 2;

        // Clamped to [0, 1]; for example, a raw phase of 0.75 gives 0.5, and any raw phase up to
        // 0.5 gives 0.
        float phaseX = Math.min(1.0f, Math.max(0.0F, sumVaule));

        float phaseY = b.getPhaseY();

        pointBuffer[0] = 0;
        pointBuffer[1] = 0;

        List<f_2> dataSets = this.i.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            f_2 dataSet = dataSets.get(i);
            boolean visible = dataSet.isVisible();
            boolean pointsEnabled = dataSet.isDrawCirclesEnabled();
            // Hidden sets, sets without circles and empty sets are skipped.
            if(!visible || !pointsEnabled || dataSet.getEntryCount() == 0){
                continue;
            }

            j.setColor(dataSet.getCircleHoleColor());
            q5.g_2 trans = this.i.getTransformer(dataSet.getAxisDependency());

            // Must run before the loop below, which reads min and range.
            setXBounds(this.i, dataSet);

            float circleRadius = dataSet.getCircleRadius();
            float circleHoleRadius = dataSet.getCircleHoleRadius();

            // A hole is drawn only when it is enabled and its radius is strictly between 0 and the
            // circle radius.
            boolean b = dataSet.isDrawCircleHoleEnabled() &&
                    circleHoleRadius < circleRadius &&
                    circleHoleRadius > 0.f;
            // 孔的颜色为 COLOR_NONE (1122867) 时绘制透明孔
            boolean drawTransparentCircleInHole = b  &&
                    dataSet.getCircleHoleColor() == 1122867;

            CircleCache cache;
            // The cache is found by the data set key; a new set gets an empty cache, which
            // prepareBitmaps then fills on first use.
            if (cacheMap.containsKey(dataSet)) {
                cache = cacheMap.get(dataSet);
            } else {
                cache = new CircleCache();
                cacheMap.put(dataSet, cache);
            }

            // 数据集的颜色数变化时重新生成圆点位图
            if (cache.prepareBitmaps(dataSet)) {
                cache.drawCircles(dataSet,b ,drawTransparentCircleInHole);
            }

            float valueWeight;
            // The loop below is inclusive, so range + 1 entries are visited from min.
            int toIndex = g.min + g.range;
            for(int j = g.min; j <= toIndex; j++) {
                Entry circle = dataSet.getEntryForIndex(j);
                if (circle == null) {
                    break;
                }

                pointBuffer[0] = circle.getX();
                // y is scaled by phaseY before the pixel transform, so circles rise with the
                // animation.
                pointBuffer[1] = circle.getY() * phaseY;

                trans.pointValuesToPixel(pointBuffer);

                // Points past the right edge end the loop; points left of the view or outside y
                // are skipped.
                if(!a_5.isInBoundsRight(pointBuffer[0])){
                    break;
                }
                if(!a_5.isInBoundsLeft(pointBuffer[0]) || !a_5.isInBoundsY(pointBuffer[1])){
                    continue;
                }

                Bitmap circleBitmap = cache.getBitmap(j);
                // Only the last visited point is scaled, and only when its index is above 0.
                boolean disappearCircle = j == toIndex && j > 0;

                canvas.save();

                float ratio;

                float startLeft = pointBuffer[0] - circleRadius;
                float startTop = pointBuffer[1] - circleRadius;

                // 最后一个圆点随动画进度缩放
                if (disappearCircle) {
                    if (phaseX == 0) {
                        valueWeight = 0f;
                    } else {
                        // The clamped phase folds to 1 − 2p below 0.5 and 2(p − 0.5) above, and
                        // the weight is 2 minus that. p = 0.25 or 0.75 gives 0.5 and weight 1.5,
                        // and p = 1 gives weight 1.
                        if (phaseX < 0.5f) {
                            phaseX = 1f - (phaseX * 2);
                        } else {
                            phaseX = (phaseX - 0.5f) * 2f;
                        }
                        valueWeight = 2f - phaseX;
                    }

                    Matrix matrix = new Matrix();
                    matrix.postScale(valueWeight, valueWeight);

                    ratio = valueWeight;
                    // With a weight of 0 the start stays at radius offsets, but the drawn rect has
                    // zero size.
                    if (valueWeight != 0.0f) {
                        startLeft = pointBuffer[0] - (circleRadius * valueWeight);
                        startTop = pointBuffer[1] - (circleRadius * valueWeight);
                    }
                }else {
                    ratio = 1.0f;
                }

                if (circleBitmap != null) {
                    // The destination rect is the bitmap size times the ratio; an 8 px bitmap at
                    // weight 1.5 becomes 12 px wide.
                    float width = circleBitmap.getWidth() * ratio;
                    float height = circleBitmap.getHeight() * ratio;
                    float endLeft = width + startLeft;
                    float endTop = height + startTop;

                    canvas.drawBitmap(circleBitmap,null,new RectF(startLeft,startTop, endLeft, endTop),circlePaint);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Finds the entries at the lowest and highest visible x, rounding down and up to include
     * points just outside the view, and stores their indices. A null lookup gives index 0.
     */
    public final void setXBounds(j5.d_2 chart, f_2 dataSet){
        float proveXPhase = Math.max(1f,Math.min(1f, b.getPhaseX()));

        float fromXPhase = proveXPhase;

        // 取可见 X 范围两端的数据点
        float minX = chart.getLowestVisibleX();
        float maxX = chart.getHighestVisibleX();

        Entry entryFrom = dataSet.getEntryForXValue(minX, Float.NaN, h_2.a_2.DOWN);
        Entry entryTo = dataSet.getEntryForXValue(maxX, Float.NaN, h_2.a_2.UP);

        g.min = (entryFrom == null) ? 0 : dataSet.getEntryIndex(entryFrom);
        g.max = (entryTo == null) ? 0 : dataSet.getEntryIndex(entryTo);

        // 按动画进度计算绘制的点数
        g.range = (int) ((g.max - g.min) * fromXPhase);
    }

    @Override
    public void n(Canvas canvas, f_2 dataSet){

        int entryCount = dataSet.getEntryCount();

        final boolean isDrawSteppedEnabled = dataSet.getMode() == g5.j_2.a_2.STEPPED;
        // A stepped pair needs two segments, horizontal then vertical, so four points instead of
        // two.
        final int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        q5.g_2 trans = this.i.getTransformer(dataSet.getAxisDependency());

        // Doubled and clamped, so lines finish at half the animation; 0.3 gives 0.6, and 0.5 or
        // more gives 1.
        final float phaseX = Math.min(1f, b.getPhaseX() * 2);
        final float phaseY = b.getPhaseY();

         c.setStyle(Paint.Style.STROKE);

        // When dashing is enabled the lines go to a different canvas than the one passed in.
        Canvas canvasPath = null;
        if (dataSet.isDashedLineEnabled()) {
            canvasPath = this.l;
        } else {
            canvasPath = canvas;
        }

        setXBounds(this.i, dataSet);

        // The fill is drawn before the lines, so the lines appear on top of it.
        if(dataSet.isDrawFilledEnabled() && entryCount > 0) {
            o(canvas, dataSet, trans, g);
        }

        // 多种颜色时逐段绘制，每段使用对应点的颜色
        if(dataSet.getColors().size() > 1) {
            // Grows the buffer to four times the pair size, which always fits the eight floats a
            // stepped pair needs.
            if (lineBuffer.length <= pointsPerEntryPair * 2) {
                lineBuffer = new float[pointsPerEntryPair * 2 * 2];
            }

            for (int j = g.min; j <= g.min + g.range; j ++) {

                Entry e = dataSet.getEntryForIndex(j);
                if (e == null) {
                    continue;
                }

                lineBuffer[0] = e.getX();
                lineBuffer[1] = e.getY() * phaseY;

                // Every point but the last is paired with the next entry; the last becomes a
                // zero-length segment onto itself.
                if (j < g.max) {

                    e = dataSet.getEntryForIndex(j + 1);

                    if (e == null) {
                        break;
                    }

                    // For (1,5) to (2,8) this gives (1,5)–(2,5) and then (2,5)–(2,8).
                    if (isDrawSteppedEnabled) {
                        lineBuffer[2] = e.getX();
                        lineBuffer[3] = lineBuffer[1];
                        lineBuffer[4] = lineBuffer[2];
                        lineBuffer[5] = lineBuffer[3];
                        lineBuffer[6] = e.getX();
                        lineBuffer[7] = e.getY() * phaseY;
                    } else {
                        lineBuffer[2] = e.getX();
                        lineBuffer[3] = e.getY() * phaseY;
                    }
                } else {
                    lineBuffer[2] = lineBuffer[0];
                    lineBuffer[3] = lineBuffer[1];
                }

                // 坐标变换
                trans.pointValuesToPixel(lineBuffer);

                if (!a_5.isInBoundsRight(lineBuffer[0])) {
                    break;
                }

                // 跳过不在视口内的线段
                if (!a_5.isInBoundsLeft(lineBuffer[2])
                        || (!a_5.isInBoundsTop(lineBuffer[1]) && !a_5.isInBoundsBottom(lineBuffer[3]))) {
                    continue;
                }

                // 使用该点的颜色
                c.setColor(dataSet.getColor(j));

                canvasPath.drawLines(lineBuffer, 0, pointsPerEntryPair * 2, c);
            }
        } else { // 正常的单色途径 (更快)

            // The buffer needs entries × pointsPerEntryPair × 2 floats and is reallocated with
            // twice that; 50 plain entries need 200 and get 400.
            if (lineBuffer.length < Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 2) {
                lineBuffer = new float[Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 4];
            }

            Entry e1;
            e1 = dataSet.getEntryForIndex(g.min);

            if (e1 != null) {

                int j = 0;
                for (int x = g.min; x <= g.range + g.min; x++) {

                    // Each index is paired with the previous one; index 0 is paired with itself,
                    // which gives a zero-length segment.
                    e1 = dataSet.getEntryForIndex(x == 0 ? 0 : (x - 1));
                    Entry e2 = dataSet.getEntryForIndex(x);

                    if (e1 == null || e2 == null) continue;

                    lineBuffer[j++] = e1.getX();
                    lineBuffer[j++] = e1.getY() * phaseY;

                    if (isDrawSteppedEnabled) {
                        lineBuffer[j++] = e2.getX();
                        lineBuffer[j++] = e1.getY() * phaseY;
                        lineBuffer[j++] = e2.getX();
                        lineBuffer[j++] = e1.getY() * phaseY;
                    }

                    // The last segment is cut by phaseX; from x 4 to 6 at phase 0.5 it ends at 5.
                    lineBuffer[j++] = (x == g.range + g.min
                            ? (e1.getX() + (e2.getX() - e1.getX()) * phaseX)
                            : e2.getX());
                    lineBuffer[j++] = (x == g.range + g.min
                            ? (e1.getY() + (e2.getY() - e1.getY()) * phaseX) * phaseY
                            : e2.getY() * phaseY);

                }

                if (j > 0) {
                    trans.pointValuesToPixel(lineBuffer);

                    // (range + 1) pairs × points × 2 coordinates, which covers every pair written
                    // above.
                    final int size = Math.max((g.range + 1) * pointsPerEntryPair, pointsPerEntryPair) * 2;
                    c.setColor(dataSet.getColor());
                    canvasPath.drawLines(lineBuffer, 0, size, c);
                }

            }
        }
        // Clears any path effect so later drawing is not dashed.
        c.setPathEffect(null);
    }

    /**
     * Builds and draws the fill chunk by chunk. Adjacent chunks share an endpoint so no gap
     * appears; min 0 and range 300 give [0,128], [128,256] and [256,300], and then x = 384 ends
     * the loop.
     */
    @Override
    public void o(Canvas canvas, f_2 dataSet, q5.g_2 trans, o5.c_2.a_2 bounds) {

        final int max = bounds.min + bounds.range;
        final int from = bounds.min;
        final int increment = 128;

        Path filled = q;
        int k = 0;
        int x;
        int y;

        // 按每块最多 128 个点分块生成并绘制填充路径
        do {
            x = from + (k * increment);
            y = x + increment;
            y = (y <= max) ? y : max;

            if (x <= y) {
                // 成立路径,然后它转变为像素
                generateFilledPath(dataSet, x, y, filled);

                // 绘制填充
                trans.pathValueToPixel(filled);

                final Drawable drawable = dataSet.getFillDrawable();
                // A fill drawable, when present, is used instead of the fill color and alpha.
                if (drawable != null) {
                    h(canvas, filled, drawable);
                } else {
                    g(canvas, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
                }
            }

            k++;
        } while (x <= y);
    }

    /**
     * Starts on the fill line at the first x, rises to the first point, follows each point (with a
     * horizontal step first when stepped), drops back to the fill line at the last x and closes.
     */
    private void generateFilledPath(f_2 dataSet, int startXBounds, int calcYBounds, Path outFilled) {
        final int mIndex = dataSet.getMode() == g5.j_2.a_2.STEPPED ? 1 : 0;
        final float phaseX = b.getPhaseX();
        final float phaseY = b.getPhaseY();
        final float xmphaseX = Math.min(1f, phaseX * 2);
        final float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, i);

        outFilled.reset();

        Entry e = dataSet.getEntryForIndex(startXBounds);
        outFilled.moveTo(e.getX(), fillMin);
        outFilled.lineTo(e.getX(), e.getY() * phaseY);

        // 创建填充
        Entry currentEntry = null;
        Entry previousEntry = e;
        for (int j = startXBounds + 1; j <= calcYBounds; j++) {
            currentEntry = dataSet.getEntryForIndex(j);

            if (mIndex != 0) {
                outFilled.lineTo(currentEntry.getX(), previousEntry.getY() * phaseY);
            }

            // 最后一段按动画进度插值
            final boolean stepped = (j == calcYBounds);
            // Only the last x is interpolated, using the same doubled phase as the line, so the
            // fill edge follows the growing line.
            outFilled.lineTo(
                    stepped ? previousEntry.getX() + (currentEntry.getX() - previousEntry.getX()) * xmphaseX
                            : currentEntry.getX(),
                    currentEntry.getY() * phaseY);
            previousEntry = currentEntry;
        }

        // 收敛线底部
        if (currentEntry != null) {
            outFilled.lineTo(currentEntry.getX(), fillMin);
        }
        outFilled.close();
    }
    /**
     * Left empty, so no value labels are drawn for line charts.
     */
    @Override
    public void drawValues(Canvas canvas) {

    }
}
