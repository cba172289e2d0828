package com.themesdk.feature.gif.listener;

import android.net.Uri;

/**
 * Stand-in for the theme SDK's listener of ConvertGifDrawableToGif: the written GIF (null on
 * failure), and the progress (0..1) while frames are encoded.
 */
public interface ConvertListener {
    void onFinished(boolean success, Uri gifUri);

    void onUpdate(double progress);
}
