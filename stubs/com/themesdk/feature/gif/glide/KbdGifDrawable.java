package com.themesdk.feature.gif.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.nio.ByteBuffer;

/**
 * Stand-in for the theme SDK's GIF drawable (com.themesdk.feature.gif.glide.KbdGifDrawable):
 * plays the frames of one GIF file, decoded by Glide's GifDecoder, with a speed factor
 * (setFrameDelay: 2.0 plays twice as fast) and a loop count (-1 = forever).
 */
public class KbdGifDrawable extends Drawable implements Animatable, Runnable {
    private static final GifDecoder.BitmapProvider BITMAPS = new GifDecoder.BitmapProvider() {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    };

    private final byte[] mData;
    private final GifHeader mHeader;
    private final GifDecoder mDecoder;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mFrame;
    private float mFrameDelay = 1f;
    private int mLoopCount = -1;
    private int mLoops;
    private boolean mRunning;

    /** Returns null when the bytes are not a readable GIF. */
    public static KbdGifDrawable create(byte[] data) {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            return null;
        }
        return new KbdGifDrawable(data, header);
    }

    private KbdGifDrawable(byte[] data, GifHeader header) {
        mData = data;
        mHeader = header;
        mDecoder = newDecoder();
        mDecoder.advance();
        mFrame = mDecoder.getNextFrame();
    }

    private GifDecoder newDecoder() {
        return new StandardGifDecoder(BITMAPS, mHeader, ByteBuffer.wrap(mData));
    }

    /** A decoder of its own over the same GIF, placed before the first frame. */
    public GifDecoder getDecoder() {
        return newDecoder();
    }

    public int getFrameCount() {
        return mHeader.getNumFrames();
    }

    public void setFrameDelay(float speed) {
        if (speed > 0) mFrameDelay = speed;
    }

    public float getFrameDelay() {
        return mFrameDelay;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    @Override
    public void start() {
        if (mRunning) return;
        mRunning = true;
        scheduleNext();
    }

    public void startFromFirstFrame() {
        stop();
        mDecoder.resetFrameIndex();
        mDecoder.advance();
        mFrame = mDecoder.getNextFrame();
        mLoops = 0;
        invalidateSelf();
        start();
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    private void scheduleNext() {
        long delay = (long) (Math.max(mDecoder.getNextDelay(), 10) / mFrameDelay);
        scheduleSelf(this, SystemClock.uptimeMillis() + delay);
    }

    @Override
    public void run() {
        if (!mRunning) return;
        mDecoder.advance();
        if (mDecoder.getCurrentFrameIndex() == 0) {
            mLoops++;
            if (mLoopCount > 0 && mLoops >= mLoopCount) {
                mRunning = false;
                return;
            }
        }
        Bitmap next = mDecoder.getNextFrame();
        if (next != null) {
            mFrame = next;
            invalidateSelf();
        }
        scheduleNext();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mFrame != null) {
            canvas.drawBitmap(mFrame, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mHeader.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeader.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        final float frameDelay = mFrameDelay;
        final int loopCount = mLoopCount;
        return new ConstantState() {
            @NonNull
            @Override
            public Drawable newDrawable() {
                KbdGifDrawable copy = new KbdGifDrawable(mData, mHeader);
                copy.mFrameDelay = frameDelay;
                copy.mLoopCount = loopCount;
                return copy;
            }

            @Override
            public int getChangingConfigurations() {
                return 0;
            }
        };
    }
}
