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
    public transient boolean isLoading;

    public FineFont(int id, String name, String family) {
        this.id = id;
        this.name = name;
        this.family = family;
    }

    public Typeface getTypeface() {
        if (id == -1 || family == null) return Typeface.DEFAULT;
        return Typeface.create(family, Typeface.NORMAL);
    }

    /** The downloaded font file's name; the fonts here are system families, which have none. */
    public String getFontFileName() {
        return null;
    }
}
