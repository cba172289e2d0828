package com.lantatix.fineadscreensdk.screen.loader;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.data.ThemePreviewData;

/**
 * A page built at once from its category's config (humor, domestic travel, English): always
 * prepared, and the preview is the page itself.
 */
public abstract class ConfigContentsLoader extends ScreenContentsLoader {
    public final String config;
    public View contentsView;

    public ConfigContentsLoader(Context context, String config) {
        super(context);
        this.config = config;
    }

    /** The page's view, filled from the config. */
    public abstract View createView();

    @Override
    public void prepareContents(OnPreparedListener listener) {
        // There is nothing to load, so it reports 1 (ready) at once.
        if (listener != null) listener.onPrepared(1);
    }

    @Override
    public void setView(LinearLayout container) {
        // -1 is MATCH_PARENT both ways; weight 1 lets the page take the container's free space.
        container.addView(createView(), new LinearLayout.LayoutParams(-1, -1, 1));
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        // The preview is the same view as the page, so the editor is told it is ready right after
        // adding it.
        setView(previewData.parentsView);
        if (previewData.previewListener != null) previewData.previewListener.onPreviewReady();
    }
}
