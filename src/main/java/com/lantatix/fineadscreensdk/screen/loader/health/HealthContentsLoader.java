/*
 * Provides the health screen's contents without loading any data. It reports readiness right away,
 * inflates one layout into the parent it is given, and reuses that same view for theme previews.
 * It allows banner ads and curtain news, leaves back presses to its caller and offers no custom
 * settings.
 */
package com.lantatix.fineadscreensdk.screen.loader.health;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.util.ArrayList;

public class HealthContentsLoader extends ScreenContentsLoader {

    public HealthContentsLoader(Context context) {
        super(context);
    }

    @Override
    public void prepareContents(OnPreparedListener onPreparedListener) {
        // The listener is optional; when it is null nothing is reported.
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(1);
        }
    }

    @Override
    public void setView(LinearLayout linearLayout) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(mContext);
        //컨텐츠 레이아웃 추가
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        // Width and height of -1 mean MATCH_PARENT, and weight 1 lets this view take the parent's
        // leftover space.
        layoutParams.weight = 1;
        // The layout is looked up by its resource name through ResourceLoader.
        linearLayout.addView(resourceLoader.inflateLayout("fassdk_view_screen_health"), layoutParams);
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData themePreviewData) {
        // The preview fills the given parent with the same layout as the live screen, then signals
        // readiness at once; previewListener must be non-null.
        setView(themePreviewData.parentsView);
        themePreviewData.previewListener.onPreviewReady();
    }

    @Override
    public void onNativeAdRefresh() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isPrepareContents() {
        // There is nothing to load, so the contents count as prepared from the start.
        return true;
    }


    @Override
    public boolean canShowBannerAD() {
        return true;
    }

    @Override
    public boolean canShowCurtainNews() {
        return true;
    }

    @Override
    public boolean handleBackey() {
        // Returning false leaves the back key unconsumed by this loader.
        return false;
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        // This returns null rather than an empty list, so callers need a null check.
        return null;
    }
}
