/*
 * Draws a progress ring centered in the view. onDraw turns progress over max into a sweep angle
 * and rotates the canvas so 0 degrees points up. It draws the background and progress in the
 * chosen style, then places the optional bitmap at the sweep's end in unrotated coordinates. Every
 * setter only stores its value and calls invalidate, so changes appear on the next draw.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress of the battery level, from 12 o'clock clockwise. Style 0 draws lineCount ticks,
 * style 1 a filled sector, style 2 a round-capped arc. A progress drawable (bitmap), when set, is
 * drawn at the end of the progress, twice the progress stroke wide whatever the bitmap's size.
 */
public class CircleProgressBar extends View {
    public static final int STYLE_LINE = 0;
    public static final int STYLE_SOLID = 1;
    public static final int STYLE_SOLID_LINE = 2;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    private int style = STYLE_LINE;
    private int lineCount = 45;
    private int startColor = 0xff3f51b5;
    private int endColor = 0xff3f51b5;
    private Bitmap progressDrawable;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both default strokes are 4dp converted to pixels, for example 8px at density 2.
        float density = getResources().getDisplayMetrics().density;
        progressPaint.setStrokeWidth(4 * density);
        backgroundPaint.setStrokeWidth(4 * density);
        backgroundPaint.setColor(0xfff2f2f2);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressStrokeWidth(float width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgressBackgroundStrokeWidth(float width) {
        backgroundPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgressStrokeWidth(int width) {
        setProgressStrokeWidth((float) width);
    }

    public void setProgressBackgroundStrokeWidth(int width) {
        setProgressBackgroundStrokeWidth((float) width);
    }

    public void setProgressDrawable(Bitmap bitmap) {
        progressDrawable = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the thicker stroke keeps the ring inside the view; with a bitmap the inset grows to
        // the full progress stroke, the marker's half-width, so the marker is not clipped. With
        // 8px strokes the inset is 4px, or 8px with a bitmap.
        float inset = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth()) / 2f;
        float marker = progressPaint.getStrokeWidth();
        if (progressDrawable != null) {
            inset = Math.max(inset, marker);
        }
        float radius = Math.min(cx, cy) - inset;
        // A view too small for the inset, or one not yet laid out with zero size, draws nothing.
        if (radius <= 0) {
            return;
        }
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress is clamped to max, and a max of 0 or less gives no sweep; progress 30 of 100
        // gives 108 degrees, and 150 of 100 gives the full 360.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0f;

        // The shader is given in canvas coordinates, so after the rotation below the gradient also
        // starts at 12 o'clock and runs clockwise from startColor to endColor.
        progressPaint.setShader(new SweepGradient(cx, cy, startColor, endColor));
        canvas.save();
        canvas.rotate(-90, cx, cy);
        if (style == STYLE_LINE) {
            progressPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStyle(Paint.Style.STROKE);
            // Each tick runs inward from the ring by twice the thicker stroke.
            float length = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth()) * 2f;
            for (int i = 0; i < lineCount; i++) {
                double angle = 2 * Math.PI * i / lineCount;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                // A tick takes the progress paint when its start angle is below the sweep. With 45
                // ticks each step is 8 degrees, so a 108 degree sweep colors ticks 0 to 13 (104 is
                // below 108, 112 is not).
                Paint paint = 360f * i / lineCount < sweep ? progressPaint : backgroundPaint;
                canvas.drawLine(cx + (radius - length) * cos, cy + (radius - length) * sin,
                        cx + radius * cos, cy + radius * sin, paint);
            }
        } else {
            // Any style other than STYLE_LINE lands here. Only STYLE_SOLID fills, so its useCenter
            // arc makes a pie sector; every other value draws a stroked arc with the round caps
            // set in the constructor.
            boolean solid = style == STYLE_SOLID;
            progressPaint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
            backgroundPaint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
            // The full background circle is drawn first so the progress arc paints over it.
            canvas.drawArc(rect, 0, 360, solid, backgroundPaint);
            canvas.drawArc(rect, 0, sweep, solid, progressPaint);
        }
        canvas.restore();

        if (progressDrawable != null) {
            // The canvas is restored by now, so 90 degrees are subtracted to put 0 at the top: a
            // 90 degree sweep puts the marker at 3 o'clock.
            double angle = Math.toRadians(sweep - 90);
            float x = cx + radius * (float) Math.cos(angle);
            float y = cy + radius * (float) Math.sin(angle);
            rect.set(x - marker, y - marker, x + marker, y + marker);
            canvas.drawBitmap(progressDrawable, null, rect, null);
        }
    }
}
