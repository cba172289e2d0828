/*
 * Keeps the app's current screen theme and offers typed getters and setters over PreferenceStore.
 * The theme descriptor is saved as Gson JSON under KEY_CURRENT_THEME. getTheme decodes it once
 * through ThemeDecoder and caches the resulting ScreenTheme. setCurrentThemeInfo saves a new
 * descriptor, releases the cached theme and decodes the replacement. Booleans are stored as the
 * strings TRUE and FALSE and ints as decimal strings, while opacity goes through the store's own
 * int methods.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui2.PreferenceStore;
import app.ui2.PreferenceStore.StoredValue;
import com.lantatix.fineadscreensdk.config.theme.ScreenTheme;
import com.google.gson.Gson;

import themedata.ThemeDecoder;
import themedata.ThemeDescriptor;
import toast.ScreenToast;

/**
 * @class ThemeUtil Class
 * @brief 테마 관련 유틸 클래스
 */
public class ThemeUtil {

    private static ThemeUtil singleTone;

    /**
     * The instance is created inside the lock from the application context; later context
     * arguments are ignored.
     */
    public static ThemeUtil getInstance(Context context) {
        synchronized (ThemeUtil.class) {
            if (singleTone == null) {
                singleTone = new ThemeUtil(context.getApplicationContext());
            }
        }
        return singleTone;
    }

    public static final String KEY_CURRENT_THEME = "KEY_CURRENT_THEME";
    public static final String KEY_THEME_OPACITY = "KEY_THEME_OPACITY";
    /**
     * Opacity used when nothing is stored under KEY_THEME_OPACITY.
     */
    public static final int DEF_THEME_OPACITY = 40;

    public static final String KEY_PHOTO_EDIT_MENUAL = "KEY_PHOTO_EDIT_MENUAL";
    public static final String KEY_PHOTO_EDIT_BATTERY_WARNING = "KEY_PHOTO_EDIT_BATTERY_WARNING";

    /**
     * The only two strings getBoolean and setBoolean use to store booleans.
     */
    private static final String TRUE = "TRUE";
    private static final String FALSE= "FALSE";
    /**
     * Decoded theme cache; it stays null until a decode succeeds.
     */
    private ScreenTheme mScreenTheme;
    private Context mContext;

    public ThemeUtil(Context context) {
        mContext = context;
    }

    /** 테마 파일을 로딩하는중 메모리 오류 발생시 Notify 로 알리도록한다. **/
    private void showMemoryWarning(Context context){
        try {
            // Passes the string resource ID resolved by name to ScreenToast; any failure is only
            // printed.
            ResourceLoader loader = ResourceLoader.createInstance(context);
            ScreenToast.makeText(context.getApplicationContext(), loader.string.get("fassdk_warning_memory_theme"), Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 지정한 KEY에 대한 boolean 값을 리턴한다.
     * @param keyVal : 키값
     * @return
     */
    public synchronized boolean getBoolean(String keyVal, boolean defValue){
        boolean retValue = defValue;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
        StoredValue storedValue = preferenceStore.getValue(keyVal);
        if(storedValue != null) {
            try {
                retValue = TRUE.equals(storedValue.value);
            }catch(Exception e){
                retValue = defValue;
                e.printStackTrace();
            }
        }
        return retValue;
    }

    /**
     * Returns null when nothing is stored or when the JSON does not parse into a ThemeDescriptor.
     */
    public ThemeDescriptor getCurrentThemeInfo(){
        ThemeDescriptor ret = null;

        String json = getString(KEY_CURRENT_THEME, "");
        if(!TextUtils.isEmpty(json)){
            final Gson gson = new Gson();
            try {
                ret = gson.fromJson(json, ThemeDescriptor.class);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 지정한 KEY에 대한 int 값을 리턴한다.
     * @param keyVal : 키값
     * @return
     */
    public synchronized int getInt(String keyVal, int defValue){
        int retValue = defValue;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
        StoredValue storedValue = preferenceStore.getValue(keyVal);
        try {
            retValue = Integer.parseInt(storedValue.value);
        }catch(Exception e){
            retValue = defValue;
        }
        return retValue;
    }

    /**
     * 지정한 KEY에 대한 문자열 값을 읽어 온다.
     * @param keyVal : 키값
     * @param defaultValue : 기본 리턴 문자열
     * @return
     */
    public String getString(String keyVal, String defaultValue){
        String retValue = defaultValue;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
        StoredValue storedValue = preferenceStore.getValue(keyVal);
        try {
            if (storedValue != null) {
                retValue = storedValue.value;
            }
        }catch(Exception e){
            retValue = defaultValue;
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * 테마 정보를 리턴한다.
     * @return
     */
    public ScreenTheme getTheme(){
        if(mScreenTheme == null){
            try {
                ThemeDescriptor td = getCurrentThemeInfo();
                if (td != null) {
                    mScreenTheme = ThemeDecoder.getInstace(mContext).decodeThemeDescript(td);
                }

                // A null theme here means either nothing is stored or decoding failed; only a
                // failed decode with a stored descriptor shows the memory warning.
                if(mScreenTheme == null) {
                    if(td != null){
                        showMemoryWarning(mContext);
                    }
                    setCurrentThemeInfo(mScreenTheme);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return mScreenTheme;
    }

    /**
     * Falls back to the fassdk_screen_theme_basic string when no theme can be loaded.
     */
    public String getThemeName(){
        ScreenTheme screenTheme = getTheme();
        ResourceLoader resourceLoader = ResourceLoader.createInstance(mContext);
        String ret = resourceLoader.getString("fassdk_screen_theme_basic");
        if(screenTheme != null){
            ret = screenTheme.getThemeName(mContext);
        }
        return ret;
    }

    public int getThemeOpacity(){
        return PreferenceStore.getInstance(mContext).getInt(KEY_THEME_OPACITY, DEF_THEME_OPACITY);
    }

    /**
     * 지정한 키에 대한 boolean 값을 세이브한다.
     * @param keyVal : 키값
     * @param value
     */
    public synchronized void setBoolean(String keyVal, boolean value){
        if(keyVal == null || keyVal.length() < 1) return;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
        preferenceStore.setValue(keyVal, value?TRUE:FALSE);
    }

    /**
     * A null descriptor is ignored. Otherwise the steps run in order: save the JSON, release the
     * previously cached theme, then decode the new descriptor into the cache. Failures are only
     * printed.
     */
    public void setCurrentThemeInfo(ThemeDescriptor o){
        if(o == null){
            return;
        }
        try {
            final Gson gson = new Gson();
            String json = gson.toJson(o, ThemeDescriptor.class);
            if (json != null && json.length() > 0) {
                PreferenceStore.getInstance(mContext).setValue(KEY_CURRENT_THEME, json);
            }

            ThemeDecoder decoder = ThemeDecoder.getInstace(mContext);
            if (mScreenTheme != null) {
                mScreenTheme.release();
            }
            mScreenTheme = decoder.decodeThemeDescript(o);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 지정한 키에 대한 int 값을 세이브한다.
     * @param keyVal : 키값
     * @param value
     */
    public synchronized void setInt(String keyVal, int value){
        if(keyVal == null || keyVal.length() < 1) return;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
        preferenceStore.setValue(keyVal, String.valueOf(value));
    }

    /**
     * 지정한 키에 대한 문자열 값을 세이브한다.
     * @param keyVal : 키값
     * @param value : 값
     */
    public synchronized void setString(String keyVal, String value){
        if(keyVal == null || keyVal.length() < 1) return;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
        preferenceStore.setValue(keyVal, value);
    }

    /**
     * Stored with the store's own int setter, the same one getThemeOpacity reads with.
     */
    public void setThemeOpacity(int opacity){
        PreferenceStore.getInstance(mContext).setInt(KEY_THEME_OPACITY, opacity);
    }
}
