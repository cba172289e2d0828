package com.lantatix.fineadscreensdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn with a dark outline under its text, readable over any photo (the editor's
 * filter name and battery warning).
 */
public class OutlineTextView extends AppCompatTextView {
    private static final float OUTLINE_WIDTH = 4f;

    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();
        // First pass strokes the glyphs in translucent black, wider than the fill drawn next.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(OUTLINE_WIDTH);
        setTextColor(Color.argb(160, 0, 0, 0));
        super.onDraw(canvas);
        // Second pass fills on top in the saved colour, so the outline shows only around the
        // edges.
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
