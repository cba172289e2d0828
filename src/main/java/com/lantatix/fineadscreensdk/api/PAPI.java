/*
 * Writes the full-version flag into ScreenPreference's preferences file. getInstance builds a new
 * object on every call, holding only the application context.
 */
package com.lantatix.fineadscreensdk.api;

import android.content.Context;

import com.ralvarel.english.util.ScreenPreference;

/**
 * Purchase state set from outside the SDK (billing); ScreenPreference.getFullVersion reads it back.
 */
public class PAPI {
    public Context context;

    public PAPI(Context context) {
        this.context = context;
    }

    public static PAPI getInstance(Context context) {
        return new PAPI(context.getApplicationContext());
    }

    public void setFullVersion(boolean fullVersion) {
        // apply writes to disk in the background, but a reader in the same process sees the value
        // at once from memory.
        context.getSharedPreferences(ScreenPreference.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(ScreenPreference.KEY_FULL_VERSION, fullVersion).apply();
    }
}
