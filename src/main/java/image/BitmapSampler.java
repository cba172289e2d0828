package image;

import app.logging.Logger2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taboola.android.utils.TBLSdkDetailsHelper;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

import appcontext.AppContextHolder;

public class BitmapSampler {

    /**
     * The tag nests this class under ImageLoader in log output.
     */
    public static final String tag = ImageLoader.class.getSimpleName() + '$' + BitmapSampler.class.getSimpleName();

    public int displayWidth;
    public int displayHeight;

    public BitmapSampler() {
        initDisplaySize();
    }

    /**
     * Display size is read once here; call again after rotation or resize to refresh the fallback
     * target.
     */
    public final void initDisplaySize() {
        final Context context = AppContextHolder.getInstance().getApplicationContext();
        displayHeight = TBLSdkDetailsHelper.getDisplayHeight(context);
        displayWidth = TBLSdkDetailsHelper.getDisplayWidth(context);
    }

    /**
     * Decodes a HttpResponse and returns a Bitmap.
     *
     * @param httpResponse The HttpResponse has the {@link HttpResponse#mMessageAsBytes} update from the Blicasso server.
     * @param targetWidth  Expected width of the target ImageView.
     * @param targetHeight Expected height of the target ImageView.
     * @return A down sampled Bitmap.
     */
    public Bitmap getDownSampledBitmap(final HttpResponse httpResponse, final int targetWidth, final int targetHeight) {
        Bitmap bitmap = null;
        try {
            // A first bounds-only pass fills outWidth and outHeight without allocating pixels,
            // which the sample size needs.
            final BitmapFactory.Options options = decodeBounds(new BitmapFactory.Options(), httpResponse);

            //Set the down sampling scale.
            if ((targetWidth == 0) || (targetHeight == 0)) {
                Logger2.d(tag, "getDownSampledBitmap() | Target dimensions require scaling down to full screen.");
                options.inSampleSize = calculateInSampleSize(options, displayWidth, displayHeight);
            } else {
                Logger2.d(tag, "getDownSampledBitmap() | Target ImageView width = " + targetWidth + ", height = " + targetHeight);
                options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
            }

            //Set this to decode the full Bitmap
            options.inJustDecodeBounds = false;

            //Decode the Bitmap for real... showtime!
            bitmap = BitmapFactory.decodeByteArray(httpResponse.mMessageAsBytes, 0, httpResponse.mMessageAsBytes.length, options);

        } catch (Exception e) {
            // Any failure yields null, not an original-size Bitmap as the log text says; callers
            // must handle null.
            Logger2.e(tag, "Could not down sample Bitmap, returning original downloaded size. Exception: " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * @param httpResponse The HttpResponse has the {@link HttpResponse#mMessageAsBytes} update from the Blicasso server.
     * @param options      The original options used to decode the Bitmap.
     * @return The options holding the decoded Bitmap dimensions.
     */
    public BitmapFactory.Options decodeBounds(final BitmapFactory.Options options,
                                              final HttpResponse httpResponse) throws IllegalArgumentException {
        //Decode the Bitmap dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(httpResponse.mMessageAsBytes, 0, httpResponse.mMessageAsBytes.length, options);
        Logger2.d(tag, "downloadAndCacheImage() | Got image dimensions (" + options.outWidth + ", " + options.outHeight + ")");
        return options;
    }

    /**
     * @param options      Bitmap Image size options.
     * @param targetWidth  Expected width of the target ImageView.
     * @param targetHeight Expected height of the target ImageView.
     * @return The inSampleSize Bitmap scaling factor.
     */
    public int calculateInSampleSize(final BitmapFactory.Options options, final int targetWidth, final int targetHeight) {
        // Raw height and width of image
        final int rawWidth = options.outWidth;
        final int rawHeight = options.outHeight;

        Logger2.d(tag, "calculateInSampleSize() | Dimensions: source(" + rawWidth + ", " + rawHeight + "), target(" + targetWidth + ", " + targetHeight + ")");

        int inSampleSize = 1;

        //If the bitmap is larger than the Target.
        if (rawHeight > targetHeight || rawWidth > targetWidth) {

            //Calculate by how much we need to scale the bitmap
            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;

            // Doubles while the halved image still covers the target, so the result stays at least
            // target size. Example: 4000x3000 into 500x500 gives 1, 2, 4 and stops at 4 because
            // 1500/8 is below 500, decoding to 1000x750.
            while ((halfHeight / inSampleSize) >= targetHeight && (halfWidth / inSampleSize) >= targetWidth) {
                inSampleSize *= 2;
            }
        }

        Logger2.d(tag, "calculateInSampleSize() | inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

}
