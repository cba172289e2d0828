/*
 * Draws the drawable's color as a filled circle centered in its bounds, with a diameter equal to
 * the shorter side. It can then add a white ring strokeWidth pixels wide using the same paint.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class CircleDrawable extends ColorDrawable {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int strokeWidth = 5;
    public boolean withBorder = false;

    public CircleDrawable(int color) {
        this(color, false);
    }

    public CircleDrawable(int color, boolean withBorder) {
        super(color);
        this.withBorder = withBorder;
    }

    public CircleDrawable(boolean withBorder) {
        this.withBorder = withBorder;
    }

    public CircleDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(getColor());
        paint.setStyle(Paint.Style.FILL);
        Rect rect = getBounds();
        float cx = (rect.left + rect.right) / 2f;
        float cy = (rect.top + rect.bottom) / 2f;
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawCircle(cx, cy, radius, paint);

        if (withBorder) {
            paint.setColor(Color.WHITE);
            // The paint is switched to stroke mode for the border; each draw resets it to fill
            // for the body.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Strokes are centered on the path, so insetting the radius by half the width keeps
            // the ring inside the filled circle; with radius 50 and width 5, the ring spans 45 to
            // 50.
            canvas.drawCircle(cx, cy, radius - strokeWidth/2f, paint);
        }
    }
}
