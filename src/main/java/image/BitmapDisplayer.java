/*
 * Shows a placeholder or a decoded bitmap in an ImageView. A PlaceHolder holds the placeholder
 * bitmap, and bitmap results reach the caller through CallbackHelper.
 */
package image;

import app.logging.Logger2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import callbacks.CallbackHelper;
import callbacks.ResultCallback;

public class BitmapDisplayer {

    /**
     * Evaluates to "ImageLoader$BitmapDisplayer", so log lines read as coming from a nested part
     * of the loader.
     */
    public static final String tag = ImageLoader.class.getSimpleName() + '$' + BitmapDisplayer.class.getSimpleName();

    public PlaceHolder placeHolder = new PlaceHolder();

    //region Set Place Holder Image
    public void setPlaceHolderInImageView(final ImageView imageView) {
        placeHolder.displayPlaceHolder(imageView);
    }

    public void setDefaultPlaceHolder(final Drawable drawable) {
        placeHolder.setDefaultPlaceHolder(drawable);
    }
    //endregion

    //region Set Bitmap in ImageView
    public void setBitmapInImageView(final Bitmap bitmap, final ImageView imageView, @Nullable final ResultCallback callback) {
        // Views may only be touched on the main thread. From any other thread this logs an error
        // and returns without calling the callback.
        if (BitmapUtils.isRunningUIThread()) {
            final int bitmapSize = BitmapUtils.byteSizeOf(bitmap);
            Logger2.d(tag, "setBitmapInImageView() | Expected Bitmap size in memory = " + bitmapSize);

            // Bitmaps of 100 MiB (104,857,600 bytes) or more are refused before being handed to
            // the view.
            if (bitmapSize >= BitmapUtils.BYTES_TO_REPORT_IN_MEMORY_BITMAP_TO_KUSTO) {
                CallbackHelper.returnResultOnUIThread(callback, false, null, "setBitmapInImageView can't set too large bitmap" + " (" + bitmapSize + ").");
            } else {
                try {
                    imageView.setImageBitmap(bitmap);
                    CallbackHelper.returnResultOnUIThread(callback, true, bitmap, null);
                } catch (Exception e) {
                    CallbackHelper.returnResultOnUIThread(callback, false, null, e.getMessage());
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                    // still reach the callback as a failure.
                    CallbackHelper.returnResultOnUIThread(callback, false, null, e.getMessage());
                }
            }
        } else {
            Logger2.e(tag, "Please use UI Thread to set Bitmap in ImageView.");
        }
    }
    //endregion
}
