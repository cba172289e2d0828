/*
 * Stores theme settings as strings in the private preferences file "fassdk_theme_preference"
 * through one shared instance bound to the application context. Integers pass through setInt and
 * getInt, which convert them to and from decimal text.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the theme settings (ThemeUtil). Every value is kept as a string; getValue
 * returns null for a key never written.
 */
public class PreferenceStore {
    private static final String PREF_NAME = "fassdk_theme_preference";
    private static PreferenceStore instance;
    private final SharedPreferences mPref;

    public static class StoredValue {
        public final String key;
        public final String value;

        public StoredValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    private PreferenceStore(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public StoredValue getValue(String key) {
        // Checking contains first makes a key that was never written give null instead of a
        // StoredValue.
        if (!mPref.contains(key)) return null;
        return new StoredValue(key, mPref.getString(key, null));
    }

    public void setValue(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        StoredValue storedValue = getValue(key);
        // A missing key leaves storedValue null, and that exception is caught like a bad number:
        // "42" gives 42, while "4.2", "abc" or no entry give defValue.
        try {
            return Integer.parseInt(storedValue.value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public void setInt(String key, int value) {
        setValue(key, String.valueOf(value));
    }
}
