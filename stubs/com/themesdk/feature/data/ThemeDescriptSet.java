package com.themesdk.feature.data;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the theme SDK's descriptor helpers: parseColor resolves "@color/name" against the
 * app's color resources, or parses "#RRGGBB"; 0 when neither resolves.
 */
public class ThemeDescriptSet {
    public static int parseColor(Context context, String value) {
        String v = value.trim();
        if (v.startsWith("@color/")) {
            int id = context.getResources().getIdentifier(v.substring(7), "color", context.getPackageName());
            return id != 0 ? context.getResources().getColor(id) : 0;
        }
        try {
            return Color.parseColor(v);
        } catch (Exception e) {
            return 0;
        }
    }
}
