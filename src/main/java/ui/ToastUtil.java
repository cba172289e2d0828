package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain toasts of the theme editor (short unless a length is given).
 */
public class ToastUtil {
    /**
     * Always LENGTH_SHORT.
     */
    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * length is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }
}
