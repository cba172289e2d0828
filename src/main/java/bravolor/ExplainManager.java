package bravolor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The list positions whose bravolor explanation the user has uncovered.
 */
public class ExplainManager {
    private static ExplainManager instance;
    private final SharedPreferences preferences;

    private ExplainManager(Context context) {
        preferences = context.getSharedPreferences("bravolor_explain", Context.MODE_PRIVATE);
    }

    public static synchronized ExplainManager getInstance(Context context) {
        if (instance == null) instance = new ExplainManager(context.getApplicationContext());
        return instance;
    }

    public boolean isExplain(int index) {
        return preferences.getBoolean(String.valueOf(index), false);
    }

    public void addExplainList(int index) {
        preferences.edit().putBoolean(String.valueOf(index), true).apply();
    }
}
