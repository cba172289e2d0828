/*
 * A single application-wide helper that turns a stored theme descriptor into a ScreenTheme paired
 * with its background drawable. It also fills a fresh descriptor for an image theme. getInstace
 * keeps one instance bound to the application context, and decodeThemeDescript passes that context
 * to the drawable.
 */
package themedata;

import android.content.Context;
import android.net.Uri;

import com.lantatix.fineadscreensdk.config.theme.ScreenTheme;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeDrawable;

import photo.PhotoThemeData;

/**
 * Turns a ThemeDescriptor into a ScreenTheme (its background drawable loads from the image URI),
 * and builds the descriptor of an edited photo, GIF or wallpaper theme.
 */
public class ThemeDecoder {
    private static ThemeDecoder instance;
    private final Context mContext;

    /**
     * Synchronized so that simultaneous first calls create only one instance; it keeps the
     * application context rather than the caller's.
     */
    public static synchronized ThemeDecoder getInstace(Context context) {
        if (instance == null) {
            instance = new ThemeDecoder(context.getApplicationContext());
        }
        return instance;
    }

    private ThemeDecoder(Context context) {
        mContext = context;
    }

    public ScreenTheme decodeThemeDescript(ThemeDescriptor descriptor) {
        // A null descriptor yields a null theme instead of a theme without a drawable.
        if (descriptor == null) return null;
        return new ScreenTheme(descriptor, new ScreenThemeDrawable(mContext, descriptor));
    }

    public ThemeDescriptor getEmptyImageThemeDescript(int imageType, int imageIndex, Uri imageUri, PhotoThemeData photoThemeData) {
        ThemeDescriptor descriptor = new ThemeDescriptor();
        descriptor.imageType = imageType;
        descriptor.imageIndex = imageIndex;
        // A null URI leaves imageUri null, which ThemeDescriptor treats as the wallpaper theme.
        descriptor.imageUri = imageUri != null ? imageUri.toString() : null;
        descriptor.screenThemePhotoData = photoThemeData;
        return descriptor;
    }
}
