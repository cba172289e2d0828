package image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import callbacks.CallbackHelper;
import callbacks.ResultCallback;

import imagecache.ImageCache;

/**
 * This class handles Caching of Bitmaps and setting them in ImageViews.
 * It checked whether there is a Bitmap in cache, if it is then it sets that on the ImageView, if it is not then it downloads the image and then caches it.
 * Supports from down-sampling downloaded Bitmap streams to reduce memory footprint.
 */
public class ImageLoader {

    public static ImageLoader instance;
    public BitmapDisplayer bitmapDisplayer = new BitmapDisplayer();
    public ImageCache bitmapCache = new ImageCache();
    public ImageDownloader downloader = new ImageDownloader();

    /**
     * Lazy creation is unsynchronized; concurrent first calls may each build an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ImageCache getBlicacho() {
        return bitmapCache;
    }

    public void setDefaultPlaceHolder(Drawable drawable) {
        bitmapDisplayer.setDefaultPlaceHolder(drawable);
    }

    public void setUrlInImageView(final String url, final ImageView imageView) {
        setUrlInImageView(url, imageView, false, null);
    }

    public void setUrlInImageView(final String url, final ImageView imageView,
                                  boolean shouldSetPlaceHolder, @Nullable ResultCallback callback) {

        // Set Place Holder
        if (shouldSetPlaceHolder) {
            bitmapDisplayer.setPlaceHolderInImageView(imageView);
        }

        // Try to set cached Bitmap in ImageView; setBitmapInImageView reports to the callback, as on
        // the download path.
        Bitmap bitmap = bitmapCache.loadBitmapFromCache(url);
        if (bitmap != null) {
            bitmapDisplayer.setBitmapInImageView(bitmap, imageView, callback);
            return;
        }

        // Download and Cache the Bitmap
        final ResultCallback downloadCallback = new ResultCallback() {
            @Override
            public void onSuccess(Bitmap data) {
                bitmapDisplayer.setBitmapInImageView(data, imageView, callback);
                // The Bitmap is cached after display, even when display refused it as too large.
                bitmapCache.saveBitmapInCache(url, data);
            }

            @Override
            public void onFailure(String errorMessage) {
                CallbackHelper.returnResultOnUIThread(callback, false, null, errorMessage);
            }
        };
        downloader.getBitmapFromUrl(url, imageView, downloadCallback);
    }

    /**
     * Only failures reach the callback; a successful download is cached without notifying it.
     */
    public void cacheImageFromUrl(final String url, final ResultCallback callback) {
        // Download and Cache the Bitmap
        final ResultCallback downloadCallback = new ResultCallback() {
            @Override
            public void onSuccess(Bitmap data) {
                bitmapCache.saveBitmapInCache(url, data);
            }

            @Override
            public void onFailure(String errorMessage) {
                CallbackHelper.returnResultOnUIThread(callback, false, null, errorMessage);
            }
        };
        // A null view makes the sampler fall back to display size.
        downloader.getBitmapFromUrl(url, null, downloadCallback);
    }
}
