/*
 * Specializes the GIF converter so its output goes to one fixed location: the constructor asks
 * ImageStorage for the screen background GIF save URI once, and the override returns that stored
 * URI on every call.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.net.Uri;

import app.data2.ImageStorage;

import com.themesdk.feature.gif.ConvertGifDrawableToGif;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.ConvertListener;

public class ScreenConvertGifDrawableToGif extends ConvertGifDrawableToGif {
    private Uri mUri;

    public ScreenConvertGifDrawableToGif(Context context, KbdGifDrawable kbdGifDrawable, ConvertListener convertListener, Integer... forceQuality) {
        super(kbdGifDrawable, convertListener, forceQuality);
        mUri = ImageStorage.createInstance(context).createScreenBgGifSavePathUri();
    }

    @Override
    public Uri createScreenBgGifSavePathUri(){
        return mUri;
    }
}
