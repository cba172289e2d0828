package photoview;

import android.graphics.RectF;

/**
 * Told when PhotoView's displayed matrix changes, with the image's displayed rectangle.
 */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
