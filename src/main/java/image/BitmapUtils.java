/*
 * Static helpers for the image classes: measuring a bitmap's memory, converting drawables to
 * bitmaps, reading view sizes, trimming URLs for logs, checking for the main thread, and sampling
 * reports of oversized bitmaps. Its byte limit is the threshold that both the displayer and the
 * downloader check.
 */
package image;

import app.logging.Logger2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.taboola.android.Taboola;
import com.taboola.android.global_components.network.handlers.TBLKustoHandler;
import com.taboola.lightnetwork.protocols.http.HttpError;
import com.taboola.lightnetwork.protocols.http.HttpManager;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

import events.ErrorEvent;

public class BitmapUtils {
    public static final String tag = "d";
    public static int maxUrlLength = 64;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; sizes at or above this count as too large.
     */
    public static final int BYTES_TO_REPORT_IN_MEMORY_BITMAP_TO_KUSTO = 100 * 1024 * 1024;


    /**
     * Sends a Kusto event indicating a too large Bitmap.
     * @param imageUrl URL which gave the too large Bitmap.
     */
    static public void reportTooLargeBitmap(String imageUrl, int bitmapSize) {
        // Math.random() is in [0, 1), so this value is in [0, 10). Only draws of at most 1, about
        // one in ten, go on to send an event.
        double random = Math.random() * 10;
        if (random > 1) {
            //currently report only 10% of the too large events
            return;
        }
        ErrorEvent event = new ErrorEvent(new Throwable("TBLNative got an image that is too large (" + bitmapSize + "b) to load from url (" + imageUrl + ")."));
        TBLKustoHandler kustoHandlerInstance = Taboola.getTaboolaImpl().getNetworkManager().getKustoHandler();
        // With no handler the event is dropped. Both response callbacks only log the outcome.
        if (kustoHandlerInstance != null) {
            kustoHandlerInstance.sendEventToKusto(event, new HttpManager.NetworkResponse() {
                @Override
                public void onResponse(HttpResponse message) {
                    Logger2.d(tag, "reportTooLargeBitmapToKusto() | response: " + message);
                }

                @Override
                public void onError(HttpError error) {
                    Logger2.d(tag, "reportTooLargeBitmapToKusto() | response: " + error);
                }

            });
        }
    }

    /**
     * Returns 0 for null. From KitKat on, the allocation size is used, which can exceed the pixel
     * size when a bitmap reuses a larger buffer. The oldest path multiplies row stride by height:
     * a 1000x500 ARGB_8888 bitmap gives 4000 * 500 = 2,000,000 bytes.
     */
    public static int byteSizeOf(final Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            Logger2.d(tag, "drawableToBitmap() | Can't convert Drawable to Bitmap, drawable is null.");
            return null;
        }

        // A BitmapDrawable that already holds a bitmap returns it directly instead of drawing a
        // new one.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Any other drawable is drawn once into a new ARGB_8888 bitmap of its intrinsic size.
        // Without a positive intrinsic width and height it cannot be sized, so null is returned.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            Logger2.d(tag, "drawableToBitmap() | Can't convert Drawable to Bitmap, drawable dimensions are 0 or not set.");
            return null;
        }
    }

    public static Pair<Integer, Integer> getImageViewDimensions(ImageView imageView) {
        // A null view yields (0, 0), which the sampler treats as a request to scale to the display
        // size.
        if (imageView == null) {
            return new Pair<Integer, Integer>(0, 0);
        }
        return new Pair<Integer, Integer>(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
    }

    public static String getShortenedUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        // Keeps at most maxUrlLength characters. With the default of 64, a 100-character URL logs
        // only its first 64.
        return imageUrl.substring(0, Math.min(maxUrlLength, imageUrl.length()));
    }

    public static boolean isRunningUIThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return true;
        } else {
            return false;
        }
    }
}
