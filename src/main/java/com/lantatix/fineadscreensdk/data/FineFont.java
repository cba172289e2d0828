package com.lantatix.fineadscreensdk.data;

import android.graphics.Typeface;

/**
 * One font of the screen's font list (FineFontManager). id -1 is the system default, which needs
 * no file; the others name a system font family.
 */
public class FineFont extends GSONData {
    public int id;
    public String name;
    public String family;
    /**
     * transient: left out of the stored JSON and of toString comparisons.
     */
    public transient boolean isLoading;

    public FineFont(int id, String name, String family) {
        this.id = id;
        this.name = name;
        this.family = family;
    }

    /** The downloaded font file's name; a system family (or the default) has none. */
    public String getFontFileName() {
        return null;
    }

    public Typeface getTypeface() {
        // Gives Typeface.DEFAULT here, while FineFontManager.getCurrentTypface gives null for -1.
        if (id == -1 || family == null) return Typeface.DEFAULT;
        return Typeface.create(family, Typeface.NORMAL);
    }
}
