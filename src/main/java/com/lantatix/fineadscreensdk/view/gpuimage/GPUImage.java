package com.lantatix.fineadscreensdk.view.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * GPUImage (jp.co.cyberagent.android:gpuimage) with the two reads the editor and the lock screen
 * make: the image and the filter last set.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {
    private Bitmap currentBitmap;
    private GPUImageFilter currentFilter;

    public GPUImage(Context context) {
        super(context);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // getCurrentBitmap returns this reference as the caller passed it.
        currentBitmap = bitmap;
        super.setImage(bitmap);
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        // getFilter returns this reference, null included.
        currentFilter = filter;
        super.setFilter(filter);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public GPUImageFilter getFilter() {
        return currentFilter;
    }
}
