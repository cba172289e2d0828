package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Device facts the SDK's screens lay themselves out by.
 */
public class AndroidUtils {
    /** Height of the system navigation bar in pixels, 0 when the device reports none. */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform defines no such dimension, so that case gives
        // 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
