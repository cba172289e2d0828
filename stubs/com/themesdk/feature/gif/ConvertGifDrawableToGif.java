package com.themesdk.feature.gif;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.ConvertListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the theme SDK's GIF writer (com.themesdk.feature.gif.ConvertGifDrawableToGif):
 * encodes the given frames (equal sizes) as an animated GIF at createScreenBgGifSavePathUri(),
 * with the GIF drawable's frame delays (divided by its speed) and loop count. Colours are mapped to
 * a fixed 3-3-2 palette; forceQuality is kept for the callers and not used by this palette.
 */
public abstract class ConvertGifDrawableToGif extends AsyncTask<List<Bitmap>, Double, Uri> {
    private final KbdGifDrawable mGifDrawable;
    private ConvertListener mListener;

    public ConvertGifDrawableToGif(KbdGifDrawable gifDrawable, ConvertListener listener, Integer... forceQuality) {
        mGifDrawable = gifDrawable;
        mListener = listener;
    }

    public abstract Uri createScreenBgGifSavePathUri();

    @Override
    public Uri doInBackground(List<Bitmap>... params) {
        List<Bitmap> frames = params[0];
        Uri uri = createScreenBgGifSavePathUri();
        if (frames == null || frames.isEmpty() || uri == null) return null;
        GifDecoder decoder = mGifDrawable.getDecoder();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(uri.getPath()))) {
            int w = frames.get(0).getWidth();
            int h = frames.get(0).getHeight();
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(out, w);
            writeShort(out, h);
            out.write(0xF7);
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; i++) {
                out.write(((i >> 5) & 7) * 255 / 7);
                out.write(((i >> 2) & 7) * 255 / 7);
                out.write((i & 3) * 255 / 3);
            }
            int loops = mGifDrawable.getLoopCount();
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{0x03, 0x01});
            writeShort(out, loops > 0 ? loops - 1 : 0);
            out.write(0);
            for (int f = 0; f < frames.size(); f++) {
                Bitmap frame = frames.get(f);
                int delayMs = (int) (decoder.getDelay(f % decoder.getFrameCount()) / mGifDrawable.getFrameDelay());
                out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x04});
                writeShort(out, Math.max(2, delayMs / 10));
                out.write(new byte[]{0x00, 0x00});
                out.write(0x2C);
                writeShort(out, 0);
                writeShort(out, 0);
                writeShort(out, w);
                writeShort(out, h);
                out.write(0);
                int[] pixels = new int[w * h];
                frame.getPixels(pixels, 0, w, 0, 0, w, h);
                byte[] indexes = new byte[w * h];
                for (int p = 0; p < pixels.length; p++) {
                    int c = pixels[p];
                    indexes[p] = (byte) ((((c >> 16) & 0xFF) >> 5) << 5 | (((c >> 8) & 0xFF) >> 5) << 2 | ((c & 0xFF) >> 6));
                }
                writeLzw(out, indexes);
                publishProgress(0.5 + 0.5 * (f + 1) / frames.size());
            }
            out.write(0x3B);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onProgressUpdate(Double... values) {
        if (mListener != null) mListener.onUpdate(values[0]);
    }

    @Override
    public void onPostExecute(Uri uri) {
        if (mListener != null) mListener.onFinished(uri != null, uri);
    }

    @Override
    public void onCancelled() {
        mListener = null;
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** GIF LZW with 8-bit codes, written as 255-byte sub-blocks. */
    private static void writeLzw(OutputStream out, byte[] data) throws IOException {
        final int clear = 256, end = 257;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        int[] bits = {0, 0}; // buffer, count
        int size = 9, next = 258;
        HashMap<Integer, Integer> dict = new HashMap<>();
        writeCode(packed, bits, clear, size);
        int prefix = data[0] & 0xFF;
        for (int i = 1; i < data.length; i++) {
            int k = data[i] & 0xFF;
            Integer code = dict.get((prefix << 8) | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(packed, bits, prefix, size);
            if (next < 4096) {
                dict.put((prefix << 8) | k, next++);
                if (next > (1 << size) && size < 12) size++;
            } else {
                writeCode(packed, bits, clear, size);
                dict.clear();
                next = 258;
                size = 9;
            }
            prefix = k;
        }
        writeCode(packed, bits, prefix, size);
        writeCode(packed, bits, end, size);
        if (bits[1] > 0) packed.write(bits[0] & 0xFF);
        out.write(8);
        byte[] bytes = packed.toByteArray();
        for (int off = 0; off < bytes.length; off += 255) {
            int len = Math.min(255, bytes.length - off);
            out.write(len);
            out.write(bytes, off, len);
        }
        out.write(0);
    }

    private static void writeCode(ByteArrayOutputStream out, int[] bits, int code, int size) {
        bits[0] |= code << bits[1];
        bits[1] += size;
        while (bits[1] >= 8) {
            out.write(bits[0] & 0xFF);
            bits[0] >>>= 8;
            bits[1] -= 8;
        }
    }
}
