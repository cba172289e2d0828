/*
 * Fetches an image URL through the network manager's image handler and turns the bytes into a
 * down-sampled Bitmap. getBitmapFromUrl rejects empty URLs, then moves the request onto the
 * executor. downloadAndCacheImage starts the asynchronous fetch, retries once on a network error,
 * and decodes successful responses on the executor as well. Results reach the caller through
 * CallbackHelper.returnResultOnUIThread, as a bitmap or an error message. No caching happens in
 * this class.
 */
package image;

import app.logging.Logger2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taboola.android.Taboola;
import com.taboola.android.global_components.network.handlers.TBLBlicassoHandler;
import com.taboola.lightnetwork.protocols.http.HttpError;
import com.taboola.lightnetwork.protocols.http.HttpManager;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

import callbacks.CallbackHelper;
import callbacks.ResultCallback;

import executor.TaskExecutor;

public class ImageDownloader {

    public static final String tag = "f";
    /**
     * Runs both the start of each download and the decoding work, keeping them off the calling
     * thread.
     */
    public TaskExecutor executor = new TaskExecutor();
    public TBLBlicassoHandler blicassoHandler = Taboola.getTaboolaImpl().getNetworkManager().getBlicassoHandler();

    /**
     * Created in the constructor. Its display size is read once at that point, from the
     * application context.
     */
    public BitmapSampler sampler;

    public ImageDownloader() {
        sampler = new BitmapSampler();
    }

    /**
     * Downloads an image and decodes it as a down-sampled Bitmap.
     *
     * @param imageUrl The location of the remote URL.
     * @param attempt  Number of attempts already made to download this image url.
     *                 While less than 1, a failed download is retried.
     */
    public final void downloadAndCacheImage(final String imageUrl, final int attempt,
                                            final ImageView imageView, final ResultCallback callback) {

        Logger2.d(tag, "downloadAndCacheImage() | Downloading image [Shortened url=" + BitmapUtils.getShortenedUrl(imageUrl) + ", attempt#" + attempt + "]");
        blicassoHandler.getImage(imageUrl, new HttpManager.NetworkResponse() {
            @Override
            public void onError(final HttpError error) {
                // attempt starts at 0, so the first failure retries with attempt 1 and a second
                // failure reports the error. That makes at most two requests per URL.
                if (attempt < 1) {
                    Logger2.d(tag, "downloadAndCacheImage() | Error: " + error.toString() + " | Retrying..");
                    startDownload(ImageDownloader.this, imageUrl, attempt + 1, imageView, callback);
                } else {
                    CallbackHelper.returnResultOnUIThread(callback, false, null, error.toString());
                }
            }

            @Override
            public void onResponse(final HttpResponse response) {
                // A response without a body fails at once. Otherwise decoding runs on the executor
                // instead of in the network callback.
                if (response != null && response.mMessageAsBytes != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Sizes come from the view's measurement. A null view, or one not yet
                            // laid out, gives 0, and the sampler then targets the full display
                            // size.
                            try {
                                // Getting the requested image dimensions
                                final Pair<Integer, Integer> imageViewDimensions =
                                        BitmapUtils.getImageViewDimensions(imageView);

                                // Decoding and down-sampling the downloaded Bitmap
                                final Bitmap bitmap = sampler.getDownSampledBitmap(response,
                                        imageViewDimensions.first,
                                        imageViewDimensions.second);

                                // Handling failures
                                if (bitmap == null) {
                                    CallbackHelper.returnResultOnUIThread(callback, false, null, "Could not decode response as Bitmap.");
                                    return;
                                }

                                // Even after down-sampling, the result can reach the 100 MiB
                                // limit. It is then sampled for reporting (about one time in ten)
                                // and refused.
                                int bitmapSize = BitmapUtils.byteSizeOf(bitmap);
                                if (bitmapSize >= BitmapUtils.BYTES_TO_REPORT_IN_MEMORY_BITMAP_TO_KUSTO) {
                                    BitmapUtils.reportTooLargeBitmap(imageUrl, bitmapSize);
                                    CallbackHelper.returnResultOnUIThread(callback, false, null, "Server returned a too large Bitmap.");
                                    return;
                                }

                                CallbackHelper.returnResultOnUIThread(callback, true, bitmap, null);
                            } catch (Exception e) {
                                CallbackHelper.returnResultOnUIThread(callback, false, null, e.getMessage());
                            } catch (OutOfMemoryError e) {
                                // OutOfMemoryError from decoding is not an Exception, so it is
                                // caught separately to still report a failure.
                                CallbackHelper.returnResultOnUIThread(callback, false, null, e.getMessage());
                            }

                        }
                    });
                } else {
                    CallbackHelper.returnResultOnUIThread(callback, false, null, "Could not decode response as Bitmap. Server response is null.");
                }
            }
        });
    }

    public void getBitmapFromUrl(final String imageUrl, @Nullable final ImageView imageView, final ResultCallback callback) {
        // TextUtils.isEmpty covers both null and "", so no request is made for either.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger2.d(tag, "downloadImage() | imageUrl is null or empty.");
            CallbackHelper.returnResultOnUIThread(callback, false, null, "downloadImage() | imageUrl is null or empty.");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                startDownload(ImageDownloader.this, imageUrl, 0, imageView, callback);
            }
        });
    }

    /**
     * Static forwarder used both for the first attempt and for the retry, which the anonymous
     * callback makes through ImageDownloader.this.
     */
    public static void startDownload(ImageDownloader imageDownloader, String imageUrl, int attempt, ImageView imageView, ResultCallback callback) {
        imageDownloader.downloadAndCacheImage(imageUrl, attempt, imageView, callback);
    }
}
