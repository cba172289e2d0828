/*
 * PhotoView always draws with ImageView's MATRIX scale type. The drawn matrix is recomputed in
 * updateMatrix as the base matrix, which fits the drawable to the padded view by the recorded
 * scale type, followed by the supp matrix. The scroll and scale detectors only post translations
 * and scales onto supp and then call updateMatrix. So do setImageDrawable, onSizeChanged and
 * setSuppMatrix. A pan or zoom therefore survives a new image or a resize, and each recompute
 * reports the drawable's shown rectangle to the matrix listener.
 */
package com.lantatix.fineadscreensdk.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import photoview.OnMatrixChangedListener;

/**
 * An ImageView the user can drag and pinch-zoom. The shown matrix is the base matrix of the
 * chosen scale type times a "supp" matrix that holds the user's pan and zoom; a caller may read and
 * set the supp matrix, or set a whole image matrix (scale type MATRIX) itself.
 */
public class PhotoView extends AppCompatImageView {
    private ScaleType mScaleType;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private boolean mZoomable = true;
    private boolean mAllowParentInterceptOnEdge = true;
    private OnMatrixChangedListener mMatrixChangeListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ImageView's constructor can already set mScaleType through the overridden setScaleType,
        // so FIT_CENTER is only the default when no scale type was given.
        if (mScaleType == null) {
            mScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll distances are the previous position minus the current one, so negating
                // them moves the image with the finger. The translation is posted, so it applies
                // in view pixels whatever the zoom.
                mSuppMatrix.postTranslate(-dx, -dy);
                updateMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is posted about the pinch focus, so the point under the fingers stays
                // in place.
                mSuppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        // With MATRIX the caller's own image matrix stands, and updateMatrix returns early, so
        // base and supp are not applied.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
        } else {
            updateMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAllowParentInterceptOnEdge = allow;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void getSuppMatrix(Matrix matrix) {
        matrix.set(mSuppMatrix);
    }

    public void setSuppMatrix(Matrix matrix) {
        mSuppMatrix.set(matrix);
        updateMatrix();
    }

    /** The bitmap shown, or null when the drawable is no bitmap. */
    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * The view's picture as shown (size of the view, image placed by the current matrix). The
     * shown bitmap already carries the editor's blur, so blur is not applied again.
     */
    public Bitmap getEditedBitmap(int blur) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Drawable d = getDrawable();
        if (d != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(getImageMatrix());
            d.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            // When edge interception is disallowed, the parent is always kept from stealing the
            // gesture. Otherwise it is kept off only while two or more pointers are down.
            getParent().requestDisallowInterceptTouchEvent(!mAllowParentInterceptOnEdge || event.getPointerCount() > 1);
        }
        // Every event goes to both detectors, the scale detector first.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        // Returning true keeps the whole gesture, so later move events still arrive here.
        return true;
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        // Without a size or a drawable nothing is computed. onSizeChanged or setImageDrawable
        // calls again once both exist.
        if (mScaleType == ScaleType.MATRIX || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A drawable with no intrinsic size reports -1 here. The base matrix then stays identity,
        // and only supp moves the image.
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        if (dw > 0 && dh > 0) {
            if (mScaleType == ScaleType.CENTER_CROP) {
                // For example, a 200×100 image in a 100×100 view gives scale max(0.5, 1) = 1 and a
                // shift of (-50, 0), cropping 50 px on each side.
                float scale = Math.max(vw / dw, vh / dh);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
            } else if (mScaleType == ScaleType.CENTER) {
                mBaseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
            } else if (mScaleType == ScaleType.FIT_XY) {
                mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.FILL);
            } else {
                // For example, a 200×100 image in a 100×100 view gives scale 0.5 and a shift of
                // (0, 25). CENTER_INSIDE also caps the scale at 1, so it never enlarges.
                float scale = Math.min(vw / dw, vh / dh);
                if (mScaleType == ScaleType.CENTER_INSIDE) scale = Math.min(scale, 1f);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
            }
        }
        mDrawMatrix.set(mBaseMatrix);
        // supp is concatenated after base, so pans and zooms act in view coordinates on the
        // already fitted image.
        mDrawMatrix.postConcat(mSuppMatrix);
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(mDrawMatrix);
        if (mMatrixChangeListener != null) {
            RectF rect = new RectF(0, 0, dw, dh);
            // The drawable's own bounds are mapped through the drawn matrix, so the listener
            // receives where the image lies in the view.
            mDrawMatrix.mapRect(rect);
            mMatrixChangeListener.onMatrixChanged(rect);
        }
    }
}
