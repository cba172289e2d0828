package app.logging;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimensionUtils {

    public static final String logTag = "n";

    /**
     * Converts dips to pixels
     *
     * @param dipValue a dip value as a float
     * @param context  a context object
     * @return pixel value as an int
     */
    public static int getValueInDP(Context context, float dipValue) {

        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // The cast truncates, so 1.5 px becomes 1; despite its name this returns pixels.
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
            } else {
                Logger2.d(logTag, "Unable to get dp, resources is null");
            }
        } else {
            Logger2.d(logTag, "Unable to get dp, context is null");
        }

        // 0 is returned when no context or resources are available, indistinguishable from a real
        // zero result.
        return 0;
    }
}
