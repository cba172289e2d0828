package com.lantatix.util;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The SDK's drawing helpers: dp/sp/px sizes and system bar heights, fonts and shadows for views
 * over the wallpaper, blur, resizing and cropping bitmaps, and small images for notifications.
 */
public class GraphicsUtil {

    /**
     * Rounds to the nearest pixel: 24dp at density 2.75 gives 66px.
     */
    public static int dpToPixel(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Unrounded, for drawing where fractions of a pixel count.
     */
    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest dp: 100px at density 3 gives 33dp.
     */
    public static int pixelToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales by the user's font size setting as well as by density.
     */
    public static int spToPixel(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /** The platform's standard status bar height, 24dp. */
    public static int getDefaultStatusBarHeight(Context context) {
        return dpToPixel(context, 24);
    }

    /**
     * Any orientation other than portrait reads the landscape value.
     */
    public static int getNavigationBarHeight(Context context, int orientation) {
        return getSystemDimension(context, orientation == Configuration.ORIENTATION_PORTRAIT
                ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    /**
     * Reads a framework dimension by name; 0 when this platform has no such resource.
     */
    private static int getSystemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The color with its alpha replaced, alpha from 0 to 1. */
    public static int makeAlphaColor(int color, float alpha) {
        // Alpha must stay within 0..1: 0.5 gives 0x80, while a value above 1 overflows the top
        // byte.
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }

    public static void setImageColorImageView(ImageView imageView, int color) {
        // SRC_IN keeps the image's shape and alpha and replaces its colors with the color.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Gives the views the font that the user chose for the lock screen (FineFontManager); with the
     * system default the views keep their own font.
     */
    public static void setTypepace(View view) {
        if (view != null) setTypepace(view, FineFontManager.getInstance(view.getContext()).getCurrentTypface());
    }

    /** The views take the font (the system default, id -1, leaves them their own). */
    public static void setTypepace(View view, FineFont font) {
        if (font != null && font.id != -1) setTypepace(view, font.getTypeface());
    }

    /** Every TextView under the view takes the typeface, keeping its own style (bold, italic). */
    public static void setTypepace(View view, Typeface typeface) {
        if (view == null || typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface old = textView.getTypeface();
            // A view with no typeface yet gets the NORMAL style.
            textView.setTypeface(typeface, old != null ? old.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypepace(group.getChildAt(i), typeface);
            }
        }
    }

    public static void setFont(View view, Typeface typeface) {
        setTypepace(view, typeface);
    }

    public static void setShadow(View view) {
        setShadow(view, 0);
    }

    /**
     * Texts and icons under the view get a soft dark shadow that keeps them readable over the
     * wallpaper; the darker the theme's filter (opacity 0-100), the lighter the shadow. Views
     * tagged "exclude_shadow" keep none; an icon is tagged once shadowed, so it is done once.
     */
    public static void setShadow(View view, int opacity) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Opacity 0 gives alpha 0.6 (0x99), 50 gives 0.3, and 100 gives a fully transparent
        // shadow.
        int color = makeAlphaColor(Color.BLACK, 0.6f * (100 - opacity) / 100f);
        // The id is 0 when the app defines no "exclude_shadow"; then nothing is excluded and icons
        // get no shadow.
        applyShadow(view, RManager.getID(context, "exclude_shadow"), color, dpToPixel(context, 2));
    }

    private static void applyShadow(View view, int excludeKey, int color, int radius) {
        // With key 0 no lookup is made, so every view takes part.
        if (excludeKey != 0 && Boolean.TRUE.equals(view.getTag(excludeKey))) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setShadowLayer(radius, 0, radius / 2f, color);
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // setTag(int, Object) needs a real resource id, so without one icons are skipped
            // rather than shadowed with no marker.
            if (imageView.getDrawable() != null && excludeKey != 0) {
                imageView.setImageDrawable(getShadowDrawable(view.getContext(), imageView.getDrawable(), color, radius));
                // Marks the icon so a later call does not shadow the already shadowed bitmap a
                // second time.
                imageView.setTag(excludeKey, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyShadow(group.getChildAt(i), excludeKey, color, radius);
            }
        }
    }

    /** The drawable over a blurred silhouette of itself in the shadow color, moved down a little. */
    private static Drawable getShadowDrawable(Context context, Drawable drawable, int color, int radius) {
        // May be the drawable's own bitmap, so it is only drawn from, never drawn on.
        Bitmap source = toBitmap(drawable);
        // The silhouette is the source's size, so the shadow is clipped at the source's edges.
        Bitmap silhouette = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // SRC_IN turns every pixel into the shadow color while keeping its alpha.
        new Canvas(silhouette).drawBitmap(source, 0, radius / 2f, paint);
        Bitmap result = blur(context, silhouette, radius);
        // Drawn after the blur so the image stays sharp on top of its shadow.
        new Canvas(result).drawBitmap(source, 0, 0, null);
        return new BitmapDrawable(context.getResources(), result);
    }

    /**
     * A box blur run three times each way (close to a Gaussian). The radius is kept within 1..25
     * as RenderScript's was. Returns a new bitmap of the same size.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        // 0 becomes 1 and 40 becomes 25.
        int r = Math.max(1, Math.min(25, radius));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each blurRows call writes its result transposed, so after the second call of a pass the
        // pixels are back in row order in pixels.
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three box passes each way approximate a Gaussian.
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, w, h, r);
            blurRows(turned, pixels, h, w, r);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Averages each row of src (w x h) over 2r+1 pixels (rounded, edges repeated) and writes it as a
     * column of dst (h x w).
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        // Sums stay small: at most 51 pixels times 255 per channel.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                // Fills the window for x = 0; positions past either end repeat the edge pixel.
                int p = src[row + Math.max(0, Math.min(w - 1, i))];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                int half = div / 2;
                // Adding half rounds to nearest: with r = 1, a sum of 5 gives 2. Row y of src
                // becomes column y of dst, which is h wide.
                dst[x * h + y] = (((a + half) / div) << 24) | (((red + half) / div) << 16)
                        | (((green + half) / div) << 8) | ((blue + half) / div);
                // Slides the window one pixel: the pixel at x - r leaves and the one at x + r + 1
                // enters, both clamped to the row.
                int out = src[row + Math.max(0, x - r)];
                int in = src[row + Math.min(w - 1, x + r + 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * A null drawable gives null.
     */
    public static Drawable getBlurDrawable(Context context, Drawable drawable, int radius) {
        if (drawable == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), blur(context, toBitmap(drawable), radius));
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // The aspect ratio is not kept; true turns on bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Radio buttons drawn in the app's theme color ("apps_theme_color"); null if it has none. */
    public static StateListDrawable getThemeRadioDrawable(Context context) {
        // 0 means the app defines no such color, and no drawable is made.
        int colorId = RManager.getColorID(context, "apps_theme_color");
        if (colorId == 0) {
            return null;
        }
        int size = dpToPixel(context, 20);
        int stroke = dpToPixel(context, 2);
        GradientDrawable off = new GradientDrawable();
        off.setShape(GradientDrawable.OVAL);
        off.setSize(size, size);
        off.setStroke(stroke, Color.GRAY);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setSize(size, size);
        ring.setStroke(stroke, ContextCompat.getColor(context, colorId));
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(context, colorId));
        LayerDrawable on = new LayerDrawable(new Drawable[]{ring, dot});
        // The dot sits twice the stroke inside the ring: a 20dp ring with a 2dp stroke gives a
        // 12dp dot.
        on.setLayerInset(1, stroke * 2, stroke * 2, stroke * 2, stroke * 2);
        StateListDrawable drawable = new StateListDrawable();
        // The checked state must come first, because the empty state list that follows matches
        // every state.
        drawable.addState(new int[]{android.R.attr.state_checked}, on);
        drawable.addState(new int[0], off);
        return drawable;
    }

    /**
     * Downloads and decodes an image, waiting at most timeoutMillis to connect and to read; null
     * when it fails. Call it off the main thread.
     */
    public static Bitmap getBitmap(Context context, String url, long timeoutMillis) {
        try {
            URLConnection connection = new URL(url).openConnection();
            // A timeout of 0 waits forever, and a negative one throws and ends in null.
            connection.setConnectTimeout((int) timeoutMillis);
            connection.setReadTimeout((int) timeoutMillis);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null when the data is not an image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    /** The downloaded image, center-cropped to the size and cut to a circle; null when it fails. */
    public static Bitmap getCircleBitmap(Context context, String url, int width, int height, long timeoutMillis) {
        Bitmap bitmap = getBitmap(context, url, timeoutMillis);
        if (bitmap == null) {
            return null;
        }
        Bitmap circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle's diameter is the smaller of width and height, centered.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        // With SRC_IN the image shows only where the circle was drawn, and the antialiased edge
        // softens its rim.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(centerCrop(bitmap, width, height), 0, 0, paint);
        return circle;
    }

    /** The drawable resource, center-cropped to the size; null when there is none. */
    public static Bitmap getCenterCropBitmap(Context context, int drawableId, int width, int height, long timeoutMillis) {
        // Id 0 gives null without a lookup.
        Drawable drawable = drawableId != 0 ? ContextCompat.getDrawable(context, drawableId) : null;
        if (drawable == null) {
            return null;
        }
        return centerCrop(toBitmap(drawable), width, height);
    }

    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        // The larger scale fills both sides: 200x100 into 50x50 scales by 0.5 to 100x50 and shifts
        // 25px left.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    /** A bitmap drawable's own bitmap, or the drawable drawn at its size (at least 1x1). */
    private static Bitmap toBitmap(Drawable drawable) {
        // Not a copy: the drawable's own bitmap is returned.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size (-1), such as plain colors, give a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bounds are restored afterwards so a drawable shown elsewhere keeps its layout.
        Rect bounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }
}
