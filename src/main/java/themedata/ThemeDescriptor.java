package themedata;

import android.text.TextUtils;

import photo.PhotoThemeData;

/**
 * The saved description of the current screen theme (ThemeUtil stores it as JSON): where the
 * background image comes from and how it was edited. No image means the wallpaper theme.
 */
public class ThemeDescriptor {
    public int imageType;
    public int imageIndex;
    public String imageUri;
    public PhotoThemeData screenThemePhotoData;

    public boolean isWallpaperTheme() {
        // True for null or "".
        return TextUtils.isEmpty(imageUri);
    }

    public boolean isGif() {
        // Case-sensitive, so a name ending ".GIF" does not count. Spaces around the URI are
        // ignored.
        return imageUri != null && imageUri.trim().endsWith(".gif");
    }
}
