/*
 * Wraps the private preferences file "weather_preferences". Each getInstance call builds a new
 * wrapper on the application context, and every wrapper reads the same file.
 */
package app.weather;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The weather library's preferences file (first-run flags, sort orders, the notify A/B flag ...).
 */
public class AppPreferences {
    public static final String PREF_NAME = "weather_preferences";

    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context.getApplicationContext());
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getPreferencesEditor() {
        // Returns a new editor on each call, and its changes stay unsaved until the caller applies
        // or commits them.
        return preferences.edit();
    }
}
