/*
 * Loads imageUri through Glide as a KbdGifDrawable. A failure is passed to errorHandler as a
 * message, and a success starts playback on the main thread. Finishing runs two background stages
 * in sequence. EditBitmapFromGifDrawable first renders a list of frame bitmaps from the drawable,
 * photoView, the screen bitmap and the wallpaper. ScreenConvertGifDrawableToGif then turns that
 * list into a GIF file. Both stages feed updateLoading, and saveHistory receives the file path and
 * whether it succeeded.
 */
package com.lantatix.fineadscreensdk.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantatix.fineadscreensdk.util.EditBitmapFromGifDrawable;
import com.lantatix.fineadscreensdk.util.ScreenConvertGifDrawableToGif;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.ConvertListener;
import com.themesdk.feature.gif.listener.EditBitmapListener;

import java.util.List;

/**
 * The theme editor for a GIF: the GIF plays in the preview at the chosen speed and repeat count;
 * finish renders its frames under the screen preview and writes them as the theme's GIF
 * thumbnail, then saves the theme.
 */
public class ScreenThemeGifEditActivity extends ScreenThemeCommonEditActivity {

    @Override
    public void onLoadImage() {
        // With submit() there is no view target, so the drawable reaches the screen only through
        // this listener.
        Glide.with(this).as(KbdGifDrawable.class).load(imageUri)
                .listener(new RequestListener<KbdGifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<KbdGifDrawable> target, boolean isFirstResource) {
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        // Glide may pass a null exception; in that case "NotFound" is stored under
                        // EXTRA_GLIDE_EXCEPTION.
                        b.putString(EXTRA_GLIDE_EXCEPTION, e != null ? e.getMessage() : "NotFound");
                        msg.setData(b);
                        errorHandler.sendMessage(msg);
                        // Returning false leaves Glide's normal failure handling in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(KbdGifDrawable resource, Object model, Target<KbdGifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide may call back off the main thread, so the view and drawable
                        // changes are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            gifDrawable = resource;
                            photoView.setImageDrawable(resource);
                            // Speed becomes the frame delay and repeatCount the loop count, both
                            // set before start().
                            resource.setFrameDelay(speed);
                            resource.setLoopCount(repeatCount);
                            resource.start();
                            // Signals taskHandler with an empty message of what 0 once the GIF is
                            // playing.
                            taskHandler.sendEmptyMessage(0);
                        });
                        // True tells Glide the resource was consumed here.
                        return true;
                    }
                }).submit();
    }

    @Override
    public void onClickFinish() {
        super.onClickFinish();
        // Nothing was loaded, either because loading failed or it is not yet ready. The screen
        // closes with a false result and nothing is saved.
        if (gifDrawable == null) {
            finishWithResult(false);
            return;
        }
        new EditBitmapFromGifDrawable(gifDrawable, photoView, getScreenBitmap(), wallpaperBitmap, new EditBitmapListener() {
            @Override
            public void onFinished(boolean success, List<Bitmap> bitmaps) {
                // If frame rendering fails, no conversion runs, and history is saved with a null
                // path and false.
                if (!success) {
                    saveHistory(null, false);
                    return;
                }
                // Conversion starts only after rendering completes, and takes the rendered frame
                // list as its input.
                new ScreenConvertGifDrawableToGif(ScreenThemeGifEditActivity.this, gifDrawable, new ConvertListener() {
                    @Override
                    public void onFinished(boolean success, Uri gifUri) {
                        saveHistory(gifUri != null ? gifUri.getPath() : null, success);
                    }

                    @Override
                    public void onUpdate(double progress) {
                        updateLoading(progress);
                    }
                }).execute(bitmaps);
            }

            @Override
            public void onUpdate(double progress) {
                updateLoading(progress);
            }
        }).execute();
    }

    @Override
    protected void onDestroy() {
        if (gifDrawable != null) {
            // Stops the animation so it does not keep running after the activity is destroyed.
            gifDrawable.stop();
        }
        super.onDestroy();
    }
}
