/*
 * Applies the stored dark-theme preference as the app-wide night mode and reports whether a
 * context's current configuration is in night mode.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import database.SettingsDatabase;

public class DarkThemeUtil {

    public static void apply(Context context) {
        if (SettingsDatabase.getDatabase(context).isDarkTheme()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }
    }

    /**
     * Reads the context's current configuration, not the stored setting, so the two can differ
     * until the night mode set by apply reaches that context.
     */
    public static boolean isEnabled(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
