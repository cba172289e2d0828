/*
 * Remembers which list positions had their explanation shown, in private SharedPreferences keyed
 * by the position as a string, through one shared instance.
 */
package idiomdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The list positions whose idiom explanation the user has uncovered.
 */
public class IdiomExplainStore {
    private static IdiomExplainStore instance;
    private final SharedPreferences preferences;

    private IdiomExplainStore(Context context) {
        preferences = context.getSharedPreferences("idiom_explain", Context.MODE_PRIVATE);
    }

    public static synchronized IdiomExplainStore getInstance(Context context) {
        if (instance == null) instance = new IdiomExplainStore(context.getApplicationContext());
        return instance;
    }

    public boolean isExplain(int index) {
        // Positions never marked read as false. Nothing here clears a mark.
        return preferences.getBoolean(String.valueOf(index), false);
    }

    public void addExplainList(int index) {
        // apply writes in the background, so the call returns before the disk write ends.
        preferences.edit().putBoolean(String.valueOf(index), true).apply();
    }
}
