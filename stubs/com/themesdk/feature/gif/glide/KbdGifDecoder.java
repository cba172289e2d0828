package com.themesdk.feature.gif.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the theme SDK's Glide decoder behind {@code Glide.with(c).as(KbdGifDrawable.class)}:
 * reads a GIF stream into a KbdGifDrawable. Registered by the SDK's Glide module (o0.a_2).
 */
public class KbdGifDecoder implements ResourceDecoder<InputStream, KbdGifDrawable> {

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        byte[] signature = new byte[3];
        return source.read(signature) == 3 && signature[0] == 'G' && signature[1] == 'I' && signature[2] == 'F';
    }

    @Override
    public Resource<KbdGifDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = source.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        final byte[] data = out.toByteArray();
        KbdGifDrawable drawable = KbdGifDrawable.create(data);
        if (drawable == null) return null;
        return new DrawableResource<KbdGifDrawable>(drawable) {
            @NonNull
            @Override
            public Class<KbdGifDrawable> getResourceClass() {
                return KbdGifDrawable.class;
            }

            @Override
            public int getSize() {
                return data.length;
            }

            @Override
            public void recycle() {
                drawable.stop();
            }
        };
    }
}
