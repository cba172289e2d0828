/*
 * Maps color resource names to color ints and picks the dark variant when the settings database
 * reports a dark theme. One instance is shared, and each getModeColor call reads the theme setting
 * again before it chooses.
 */
package app.weather

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat
import database.SettingsDatabase

class ColorResolver
    private constructor(private val context: Context) {
        // Holds the theme flag from the latest getModeColor call, and stays false until one runs.
        var isDarkMode = false

        // getIdentifier returns 0 for an unknown name, and ContextCompat.getColor then throws
        // Resources.NotFoundException.
        fun getColorResourceId(value: String): Int = context.resources.getIdentifier(value.trim(), "color", context.packageName)

        fun getModeColor(name: String): Int = getModeColor(name, "_dk")

        fun getModeColor(
            name: String,
            suffix: String,
        ): Int {
            val lightColor = ContextCompat.getColor(context, getColorResourceId(name))
            // Falls back to the light color when no dark variant resource exists.
            val darkColor =
                try {
                    ContextCompat.getColor(context, getColorResourceId(name + suffix))
                } catch (_: Resources.NotFoundException) {
                    lightColor
                }

            isDarkMode = SettingsDatabase.getDatabase(context).isDarkTheme
            return if (isDarkMode) darkColor else lightColor
        }

        fun getModeColor(
            lightColor: Int,
            darkColor: Int,
        ): Int {
            isDarkMode = SettingsDatabase.getDatabase(context).isDarkTheme
            return if (isDarkMode) darkColor else lightColor
        }

        companion object {
            @Volatile
            private var instance: ColorResolver? = null

            @JvmStatic
            fun getInstance(context: Context): ColorResolver = instance ?: synchronized(this) { instance ?: ColorResolver(context).also { instance = it } }
        }
    }
