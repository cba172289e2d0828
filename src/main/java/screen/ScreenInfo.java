package screen;

import android.content.Context;
import android.os.Build;

/**
 * Facts about this device and its screen.
 */
public class ScreenInfo {
    /**
     * One per process. device is fixed when the instance is built.
     */
    private static ScreenInfo instance;

    /** The device's code name (Build.DEVICE). */
    public final String device = Build.DEVICE;

    public static synchronized ScreenInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }
}
