package settings;

import android.content.Context;

import com.lantatix.util.RManager;

/**
 * The Lottie animation (res/raw) shown while a theme is being applied.
 */
public class ProgressFileHelper {
    public static int getProgressFileRes(Context context) {
        return RManager.r(context, "raw", "fassdk_theme_progress");
    }
}
