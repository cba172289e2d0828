package com.themesdk.feature.gif.listener;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the theme SDK's listener of EditBitmapFromGifDrawable: the edited frames, and the
 * progress (0..1) while they are made.
 */
public interface EditBitmapListener {
    void onFinished(boolean success, List<Bitmap> bitmaps);

    void onUpdate(double progress);
}
