package com.lantatix.fineadscreensdk.config.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The screen's font. No font download or choice is in the build yet, so the system font stands
 * (null).
 */
public class FineFontManager {
    private static FineFontManager instance;

    public static synchronized FineFontManager getInstance(Context context) {
        if (instance == null) instance = new FineFontManager();
        return instance;
    }

    public Typeface getCurrentTypface() {
        return null;
    }
}
