package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the todo page's guide popup is still to be shown; it stays closed once the user closes it. */
public class GuidePopupPrefs {
    private static GuidePopupPrefs instance;
    private final SharedPreferences prefs;

    /**
     * Holds only the application context, so the singleton keeps no activity alive.
     */
    public static synchronized GuidePopupPrefs getInstance(Context context) {
        if (instance == null)
            instance = new GuidePopupPrefs(context.getApplicationContext());
        return instance;
    }

    private GuidePopupPrefs(Context context) {
        prefs = context.getSharedPreferences("todo_guide_popup", Context.MODE_PRIVATE);
    }

    public boolean isShowGuidPopup() {
        // Defaults to true: the popup shows until false is stored.
        return prefs.getBoolean("show_guide_popup", true);
    }

    public void setShowGuidPopup(boolean show) {
        // apply writes to disk later; reads see the new value at once.
        prefs.edit().putBoolean("show_guide_popup", show).apply();
    }
}
