/*
 * Thin wrappers that build a platform Toast from text or a string resource id and return it
 * unshown, so the caller must call show.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the screen SDK (ThemeUtil's memory warning).
 */
public class ScreenToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
