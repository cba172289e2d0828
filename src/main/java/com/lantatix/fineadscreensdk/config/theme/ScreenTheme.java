/*
 * Holds a theme descriptor's image settings plus the drawable built for them, and gives the theme
 * a display name and a way to free that drawable.
 */
package com.lantatix.fineadscreensdk.config.theme;

import android.content.Context;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

import themedata.ThemeDescriptor;

/**
 * The decoded current theme: the descriptor's values plus the background drawable the lock screen
 * shows.
 */
public class ScreenTheme extends ThemeDescriptor {
    public ScreenThemeDrawable backgroundDrawable;

    /**
     * Copies the descriptor's image type, index, URI and photo data; backgroundDrawable is kept as
     * given and may be null.
     */
    public ScreenTheme(ThemeDescriptor descriptor, ScreenThemeDrawable backgroundDrawable) {
        this.imageType = descriptor.imageType;
        this.imageIndex = descriptor.imageIndex;
        this.imageUri = descriptor.imageUri;
        this.screenThemePhotoData = descriptor.screenThemePhotoData;
        this.backgroundDrawable = backgroundDrawable;
    }

    /**
     * Wallpaper themes get the basic-theme name; any other gets the GIF or the photo label, chosen
     * by isGif().
     */
    public String getThemeName(Context context) {
        ResourceLoader loader = ResourceLoader.createInstance(context);
        if (isWallpaperTheme()) {
            return loader.getString("fassdk_screen_theme_basic");
        }
        return loader.getString(isGif() ? "libthm_theme_select_tab_gif_theme" : "libthm_theme_photo_search_option_photo");
    }

    /**
     * Skips a null drawable.
     */
    public void release() {
        if (backgroundDrawable != null) {
            backgroundDrawable.release();
        }
    }
}
