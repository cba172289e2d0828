package com.ralvarel.english.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts shown in the middle of the screen.
 */
public class ToastManager {
    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showCenterToast(Context context, String text, int duration) {
        // Centered with no offset; duration is passed on to Toast.makeText unchanged.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // gravity takes Gravity constants, and both offsets are 0.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
