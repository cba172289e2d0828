/*
 * Sets height and width size tokens in an image URL: it splits at the last slash, edits only the
 * part before it, and rejoins the two parts unchanged otherwise.
 */
package app.logging;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ImageUrlUtils {

    public static final String logTag = "o";

    @Nullable
    public static String replaceImageSizeInUrl(String imgUrl, int imageHeight, int imageWidth) {

        if (TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }

        int sepPos = imgUrl.lastIndexOf("/");
        // A URL with no slash, like an empty or null one, comes back unchanged.
        if (sepPos == -1) {
            return imgUrl;
        }

        String before = imgUrl.substring(0, sepPos);
        String after = imgUrl.substring(sepPos + 1);

        // Each token is appended when absent, otherwise its first existing value is replaced; e.g.
        // "x%2Ch_10/a.jpg" with height 200 and width 300 becomes "x%2Ch_200%2Cw_300/a.jpg".
        boolean heightAppendedSuccessfully = false;
        if (!before.contains("%2Ch_")) {
            before += "%2Ch_" + imageHeight;
            heightAppendedSuccessfully = true;
        }

        boolean widthAppendedSuccessfully = false;
        if (!before.contains("%2Cw_")) {
            before += "%2Cw_" + imageWidth;
            widthAppendedSuccessfully = true;
        }

        if (!widthAppendedSuccessfully) {
            before = before.replaceFirst("%2Cw_\\d*", "%2Cw_" + imageWidth);
        }

        if (!heightAppendedSuccessfully) {
            before = before.replaceFirst("%2Ch_\\d*", "%2Ch_" + imageHeight);
        }

        String finalUrl;

        try {
            finalUrl = String.format("%s/%s", before, after);
        } catch (Exception ex) {
            finalUrl = imgUrl;
            Logger2.e(logTag, "replaceImageSizeInUrl() : Unable to format final Url. Returning original image url: " + finalUrl);
        }

        return finalUrl;
    }
}
