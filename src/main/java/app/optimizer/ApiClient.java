/*
 * Persists string settings by key in the private preferences file "optimizer_settings".
 * getInstance creates one shared ApiClient on the first call, bound to the application context,
 * and later calls return that same object whatever context they pass.
 */
package app.optimizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key/value store behind OptimizerPrefs, kept in the app's SharedPreferences.
 */
public class ApiClient {
    private static ApiClient instance;
    /**
     * Opened once in the private constructor, so every read and write goes through this single
     * handle.
     */
    private final SharedPreferences preferences;

    public static class Value {
        public final String value;

        Value(String value) {
            this.value = value;
        }
    }

    private ApiClient(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("optimizer_settings", Context.MODE_PRIVATE);
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /** null when the key was never set */
    public Value getValue(String key) {
        String value = preferences.getString(key, null);
        return value == null ? null : new Value(value);
    }

    public void setValue(String key, String value) {
        // apply saves to disk in the background, but the new value is readable at once through
        // this same handle.
        preferences.edit().putString(key, value).apply();
    }
}
