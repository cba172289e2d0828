package com.lantatix.fineadscreensdk.data;

import android.widget.LinearLayout;

import preview.PreviewListener;

/**
 * What the theme editor gives a loader to draw its page into the preview: the container, the
 * shadow strength, the font and the listener to call once the page is drawn.
 */
public class ThemePreviewData {
    /**
     * Plain holder with public fields. A field never set stays null, and shadow stays 0.
     */
    public LinearLayout parentsView;
    public int shadow;
    public PreviewListener previewListener;
    public FineFont fineFont;

    public void setParentsView(LinearLayout parentsView) {
        this.parentsView = parentsView;
    }

    public void setFineFont(FineFont fineFont) {
        this.fineFont = fineFont;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }
}
