package com.lantatix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Looks resources up by name in the app package through getIdentifier; an unknown or empty name
 * gives id 0.
 */
public class RManager {

    /**
     * Looks in the app's package, not in the framework; the name is trimmed, and null or empty
     * gives 0 without a lookup.
     */
    public static int r(Context context, String type, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name.trim(), type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return r(context, "id", name);
    }

    public static int getLayoutID(Context context, String name) {
        return r(context, "layout", name);
    }

    public static int getStringID(Context context, String name) {
        return r(context, "string", name);
    }

    public static int getDrawableID(Context context, String name) {
        return r(context, "drawable", name);
    }

    public static int getColorID(Context context, String name) {
        return r(context, "color", name);
    }

    public static int getDimenID(Context context, String name) {
        return r(context, "dimen", name);
    }

    /**
     * An unknown name gives id 0, which getString rejects with Resources.NotFoundException.
     */
    public static String getText(Context context, String name) {
        return context.getString(getStringID(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        // As with getText, an unknown name gives id 0, and the lookup throws.
        return ContextCompat.getDrawable(context, getDrawableID(context, name));
    }

    /** Inflates the named layout without a parent. */
    public static View getLayout(Context context, String name) {
        // With no parent, the layout_ attributes on the layout's root are ignored.
        return LayoutInflater.from(context).inflate(getLayoutID(context, name), null);
    }
}
