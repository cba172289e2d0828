package screenlock.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads resource values by id for the lock views.
 */
public class ResourceUtil {
	public static float getDimensionInPx(Context context, int dimenRes) {
		// Pixels as an unrounded float.
		return context.getResources().getDimension(dimenRes);
	}

	public static int getColor(Context context, int colorRes) {
		// ContextCompat picks the call that suits the device's API level.
		return ContextCompat.getColor(context, colorRes);
	}
}
