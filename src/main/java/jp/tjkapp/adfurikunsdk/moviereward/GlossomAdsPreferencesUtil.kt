/*
 * Reads and writes typed values in app-private SharedPreferences files through static helpers that
 * Java can call. Each Context overload resolves the named file with getSharedPreferences and then
 * hands it to the matching SharedPreferences overload, so the null handling lives in one place. A
 * blank name or null context gives no preferences object, so reads return a type default and
 * writes do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.content.SharedPreferences

object GlossomAdsPreferencesUtil {

    @JvmStatic
    fun getSharedPreferences(context: Context?, prefName: String): SharedPreferences? {
        // A blank name such as "" or "  " returns null before the context is used, so no file with
        // an empty name is ever opened.
        return if (prefName.isNotBlank()) {
            // MODE_PRIVATE limits the file to this app; a null context short-circuits to null.
            context?.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        } else {
            null
        }
    }

    @JvmStatic
    fun getBoolean(context: Context?, prefName: String, key: String, defaultValue: Boolean = false): Boolean {
        // The file is looked up again on every call, so code doing several reads can fetch it once
        // and use the overloads below.
        return getBoolean(getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun getInt(context: Context?, prefName: String, key: String, defaultValue: Int = 0): Int {
        return getInt(getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun getLong(context: Context?, prefName: String, key: String, defaultValue: Long = 0L): Long {
        return getLong(getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun getString(context: Context?, prefName: String, key: String, defaultValue: String = ""): String {
        return getString(getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun setBoolean(context: Context?, prefName: String, key: String, value: Boolean) {
        setBoolean(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun setInt(context: Context?, prefName: String, key: String, value: Int) {
        setInt(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun setLong(context: Context?, prefName: String, key: String, value: Long) {
        setLong(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun setString(context: Context?, prefName: String, key: String, value: String) {
        setString(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun getDefaultSharedPreferences(context: Context?): SharedPreferences? {
        // This fixed name makes every caller of the default store share one file.
        return getSharedPreferences(context, "GlossomAdsLibrary")
    }

    @JvmStatic
    fun getBoolean(preferences: SharedPreferences?, key: String, defaultValue: Boolean = false): Boolean {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return preferences?.getBoolean(key, defaultValue) ?: false
    }

    @JvmStatic
    fun getInt(preferences: SharedPreferences?, key: String, defaultValue: Int = 0): Int {
        return preferences?.getInt(key, defaultValue) ?: 0
    }

    @JvmStatic
    fun getLong(preferences: SharedPreferences?, key: String, defaultValue: Long = 0L): Long {
        return preferences?.getLong(key, defaultValue) ?: 0L
    }

    @JvmStatic
    fun getString(preferences: SharedPreferences?, key: String, defaultValue: String = ""): String {
        return preferences?.getString(key, defaultValue) ?: ""
    }

    @JvmStatic
    fun setBoolean(preferences: SharedPreferences?, key: String, value: Boolean) {
        // apply() updates memory at once and writes to disk in the background, so no write failure
        // is reported; a null preferences skips the whole chain.
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun setInt(preferences: SharedPreferences?, key: String, value: Int) {
        preferences?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun setLong(preferences: SharedPreferences?, key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    @JvmStatic
    fun setString(preferences: SharedPreferences?, key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

}
