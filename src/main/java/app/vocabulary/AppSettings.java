/*
 * Stores one user preference, the hide-hanja flag, in the preferences store named in the
 * constructor. It is reached through a lazily created singleton.
 */
package app.vocabulary;

import android.content.Context;
import android.content.SharedPreferences;

import base.PreferenceBase;

public class AppSettings extends PreferenceBase {
    public static Context appContext = null;

    private AppSettings() {
        super(appContext,"chunjamun_setting");
    }

    public static class InstanceHolder{
        public static final AppSettings INSTANCE = new AppSettings();
    }

    /**
     * Stores the context before touching InstanceHolder, because the first access to that class
     * constructs the singleton with it. Later calls only overwrite the static field, so the
     * instance keeps the context from the first call.
     */
    public static AppSettings getInstance(Context context) {
        appContext = context;
        return InstanceHolder.INSTANCE;
    }


    public final String hanjaHideKey = "IsHanjaHide";
    public boolean isHanjaHide() {
        // Defaults to false when the key has never been written.
        return getSharedPreferences().getBoolean(hanjaHideKey,false);
    }
    public void setIsHanjaHide(boolean isHanjaHide) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(hanjaHideKey,isHanjaHide);
        // apply commits to memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        editor.apply();
    }

    }
